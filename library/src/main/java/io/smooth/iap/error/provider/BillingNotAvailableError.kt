/*
 * Provider error with the fixed message "Billing not available" and a null cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class BillingNotAvailableError() : IAPProviderError("Billing not available", null)
