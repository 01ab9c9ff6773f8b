/*
 * Parameterless error that carries only its fixed message and no cause.
 */
package io.smooth.way.iap.error.provider

class BillingNotAvailableError() : Throwable("Billing not available")
