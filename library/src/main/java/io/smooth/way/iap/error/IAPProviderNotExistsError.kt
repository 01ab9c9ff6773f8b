package io.smooth.way.iap.error

/**
 * When this error is emitted:
 *
 * `IAPService.initiateCheckout(providerName = "nonExistent", ...)` when provider list doesn't have `nonExistent`
 *
 */
class IAPProviderNotExistsError(val providerName: String) : Throwable("Provider not exists")
