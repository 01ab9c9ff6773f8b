/*
 * Marks an API or call failure whose cause could not be identified.
 */
package io.smooth.way.common.android.retrofit.error

class UnknownApiError(cause: Throwable?) : Throwable("Unknown error", cause)
