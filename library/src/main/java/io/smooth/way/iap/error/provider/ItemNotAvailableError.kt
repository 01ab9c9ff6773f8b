package io.smooth.way.iap.error.provider

/**
 * Every instance carries the same fixed message and a null cause.
 */
class ItemNotAvailableError() : Throwable("Item not available")
