/*
 * Open error that records which IAPProvider failed and optionally wraps the underlying cause.
 */
package io.smooth.way.iap.error

import io.smooth.way.iap.IAPProvider

open class IAPProviderError(
    val provider: IAPProvider<*, *>,
    cause: Throwable?,
) : Throwable(cause = cause)
