/*
 * Parameterless error; its only content is a constant message string.
 */
package io.smooth.way.iap.error.provider

class ItemNotOwnedError() : Throwable("Item not owned")
