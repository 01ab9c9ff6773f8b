/*
 * Error with a fixed message and no cause or extra detail.
 */
package io.smooth.way.iap.error.provider

class UnknownError() : Throwable("Unknown")
