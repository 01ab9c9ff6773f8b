/*
 * Provider error with the fixed message "User cancelled" and no cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class UserCancelledError() : IAPProviderError("User cancelled", null)
