/*
 * Provider error with the fixed message "Item already owned" and a null cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class ItemAlreadyOwnedError() : IAPProviderError("Item already owned", null)
