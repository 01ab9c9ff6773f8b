/*
 * Provider error with the fixed message "Item not owned" and a null cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class ItemNotOwnedError() : IAPProviderError("Item not owned", null)
