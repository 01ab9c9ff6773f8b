/*
 * Contract for deciding which introductory offer a product qualifies for.
 */
package io.smooth.iap

interface EligibilityChecker<ProviderProduct> {
    suspend fun checkEligibility(product: ProviderProduct): EligibilityType
}
