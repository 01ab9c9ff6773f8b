/*
 * Catch-all provider error with a fixed message and a null cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class UnknownError() : IAPProviderError("Unknownn", null)
