/*
 * Provider error with the fixed message "Service disconnected" and no cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class ServiceDisconnectedError() : IAPProviderError("Service disconnected", null)
