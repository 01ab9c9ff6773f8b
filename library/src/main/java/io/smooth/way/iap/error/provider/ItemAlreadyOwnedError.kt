/*
 * Parameterless error that holds nothing beyond its fixed message text.
 */
package io.smooth.way.iap.error.provider

class ItemAlreadyOwnedError() : Throwable("Item already owned")
