/*
 * Provider error whose message is always "Developer error" and whose cause is null.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class DeveloperError() : IAPProviderError("Developer error", null)
