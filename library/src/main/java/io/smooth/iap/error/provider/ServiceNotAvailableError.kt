/*
 * Provider error with the fixed message "Service not available" and a null cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class ServiceNotAvailableError() : IAPProviderError("Service not available", null)
