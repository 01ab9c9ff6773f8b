/*
 * Abstract use case that turns provider purchase data into a ProductPurchaseResult with Extras.
 */
package io.smooth.iap.logic

import io.smooth.use_cases.UseCase

abstract class HandlePurchasedProductUseCase<ProviderPurchaseData, Extras>
    : UseCase<ProviderPurchaseData, ProductPurchaseResult<Extras>>()
