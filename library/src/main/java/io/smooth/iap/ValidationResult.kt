/*
 * Wraps a use case result, typed with Any, whose output is a ProductPurchaseResult.
 */
package io.smooth.iap

import io.smooth.iap.logic.ProductPurchaseResult
import io.smooth.use_cases.UseCaseResult

data class ValidationResult(val useCaseResult: UseCaseResult<Any, ProductPurchaseResult<Any>>): IAPResult()
