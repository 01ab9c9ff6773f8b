/*
 * Wraps an IAPProviderError as an IAPResult, reporting a failed provider call.
 */
package io.smooth.iap

import io.smooth.iap.error.IAPProviderError

data class ProviderFailed(val providerError: IAPProviderError) : IAPResult()
