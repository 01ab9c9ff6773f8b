/*
 * Adapts a Retrofit call so callers get one OpState result instead of separate success and failure
 * paths. enqueue forwards to the wrapped call and maps each outcome: a 2xx response becomes
 * Success, a non-2xx response becomes Failure with an error from the ApiErrorConverter, and a
 * transport failure becomes Failure with NetworkError or UnknownApiError. Every result reaches the
 * caller's onResponse inside Response.success. The remaining methods pass straight through to the
 * wrapped call.
 */
package io.smooth.way.common.android.retrofit

import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.common.android.retrofit.error.NetworkError
import io.smooth.way.common.android.retrofit.error.UnknownApiError
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Wraps a call so that every outcome, including API and network errors,
 * is delivered to the callback as a successful response carrying an [OpState].
 */
internal class SmoothCall<Result, APIError : Throwable>(
    private val delegate: Call<Result>,
    private val apiErrorConverter: ApiErrorConverter<APIError>
) : Call<OpState<Result>> {
    override fun enqueue(callback: Callback<OpState<Result>>) {
        delegate.enqueue(object : Callback<Result> {
            override fun onResponse(call: Call<Result>, response: Response<Result>) {
                val body = response.body()
                val code = response.code()
                val errorBody = response.errorBody()

                if (response.isSuccessful) {
                    // A successful response with no body, such as a 204, still yields Success,
                    // carrying null as its value.
                    if (null != body) {
                        callback.onResponse(
                            this@SmoothCall,
                            Response.success(Success(body))
                        )
                    } else {
                        callback.onResponse(
                            this@SmoothCall,
                            Response.success(Success(null as Result))
                        )
                    }
                } else {
                    // The converter runs only when an error body is present and non-empty, so a
                    // 404 with a zero-length body skips it and ends as UnknownApiError(null).
                    val apiError: Throwable? = when {
                        errorBody == null -> null
                        errorBody.contentLength() == 0L -> null
                        else -> try {
                            apiErrorConverter.convertError(errorBody, code)
                        } catch (ex: Exception) {
                            // If the converter throws, the callback does not crash; the
                            // converter's exception becomes the Failure's error.
                            ex
                        }
                    }
                    if (apiError != null) {
                        callback.onResponse(this@SmoothCall, Response.success(Failure(apiError, null)))
                    } else {
                        callback.onResponse(
                            this@SmoothCall,
                            Response.success(Failure(UnknownApiError(null), null))
                        )
                    }
                }
            }

            // IOException covers transport problems such as timeouts or lost connections. The
            // caller's onFailure is never called, because this failure also arrives through
            // onResponse.
            override fun onFailure(call: Call<Result>, throwable: Throwable) {
                val error = when (throwable) {
                    is IOException -> NetworkError(throwable)
                    else -> UnknownApiError(throwable)
                }
                callback.onResponse(this@SmoothCall, Response.success(Failure(error, null)))
            }
        })
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    /**
     * The clone keeps the same converter but wraps a fresh copy of the underlying call, so the
     * clone can be enqueued again.
     */
    override fun clone(): Call<OpState<Result>> {
        return SmoothCall(delegate.clone(), apiErrorConverter)
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    /**
     * Only asynchronous use through enqueue is supported.
     */
    override fun execute(): Response<OpState<Result>> {
        throw UnsupportedOperationException("SmoothCall doesn't support execute")
    }
}
