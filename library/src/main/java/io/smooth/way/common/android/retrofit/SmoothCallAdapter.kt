/*
 * Retrofit uses this adapter to wrap each raw call in a SmoothCall with the shared error
 * converter. responseType makes Retrofit convert successful bodies to the inner success type
 * rather than to OpState.
 */
package io.smooth.way.common.android.retrofit

import io.smooth.way.common.OpState
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

internal class SmoothCallAdapter<Result : Any, APIError : Throwable>(
    private val successType: Type,
    private val apiErrorConverter: ApiErrorConverter<APIError>
) : CallAdapter<Result, Call<OpState<Result>>> {

    override fun responseType(): Type = successType

    override fun adapt(call: Call<Result>): Call<OpState<Result>> {
        return SmoothCall(call, apiErrorConverter)
    }
}
