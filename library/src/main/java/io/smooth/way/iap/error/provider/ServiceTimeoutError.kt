/*
 * Parameterless error that holds only a fixed message and no cause.
 */
package io.smooth.way.iap.error.provider

class ServiceTimeoutError() : Throwable("Service timeout")
