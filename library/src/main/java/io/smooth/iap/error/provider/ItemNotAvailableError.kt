/*
 * Provider error with the fixed message "Item not available" and no cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class ItemNotAvailableError() : IAPProviderError("Item not available", null)
