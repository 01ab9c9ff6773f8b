/*
 * Provider error with the fixed message "Service timeout" and no wrapped cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class ServiceTimeoutError() : IAPProviderError("Service timeout", null)
