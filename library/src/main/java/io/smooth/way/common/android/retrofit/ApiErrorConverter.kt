/*
 * Turns a failed response's error body and HTTP status code into a typed error.
 */
package io.smooth.way.common.android.retrofit

import okhttp3.ResponseBody

interface ApiErrorConverter<APIError : Throwable> {
    fun convertError(errorBody: ResponseBody, errorCode: Int): APIError
}
