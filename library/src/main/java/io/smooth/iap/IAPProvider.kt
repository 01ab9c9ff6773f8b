/*
 * Defines what a store integration implements: fetching product details, starting checkout and
 * rechecking pending purchases. Outcomes are reported through the two flows rather than as return
 * values.
 */
package io.smooth.iap

import io.smooth.iap.error.IAPProviderError
import io.smooth.iap.logic.HandlePurchasedProductUseCase
import io.smooth.iap.product.ProductDetails
import io.smooth.iap.product.dto.ProductDetailsRequest
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

interface IAPProvider<ProviderPurchaseData, ProviderProduct> {

    suspend fun getItemDetails(productDetailsRequest: ProductDetailsRequest): ProductDetails<ProviderProduct>

    fun initiateCheckout(productDetails: ProductDetails<ProviderProduct>)

    suspend fun checkPendingPurchases()

    /**
     * Only the class is returned, and IAPService runs it through UseCasesService.
     */
    fun getItemPurchaseUseCase(): KClass<out HandlePurchasedProductUseCase<ProviderPurchaseData, *>>

    fun eligibilityChecker(): EligibilityChecker<ProviderProduct>

    fun clear()

    fun purchasesFlow(): Flow<ProviderPurchaseData>

    fun providerErrors(): Flow<IAPProviderError>


}
