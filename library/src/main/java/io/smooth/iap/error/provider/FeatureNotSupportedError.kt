/*
 * Provider error with the fixed message "Feature not supported" and no cause.
 */
package io.smooth.iap.error.provider

import io.smooth.iap.error.IAPProviderError

class FeatureNotSupportedError() : IAPProviderError("Feature not supported", null)
