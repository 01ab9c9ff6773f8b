/*
 * Marks a failure caused by an I/O problem while reaching the server.
 */
package io.smooth.way.common.android.retrofit.error

class NetworkError(cause: Throwable) : Throwable("Network error", cause)
