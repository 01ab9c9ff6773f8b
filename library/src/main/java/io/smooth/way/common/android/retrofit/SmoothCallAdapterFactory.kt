/*
 * Registered with Retrofit, this factory claims only service methods that return
 * Call<OpState<Foo>>. It extracts Foo as the body type and returns a SmoothCallAdapter for it. Any
 * other return type gets null, so Retrofit tries its other factories.
 */
package io.smooth.way.common.android.retrofit

import io.smooth.way.common.OpState
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.CallAdapter.Factory
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class SmoothCallAdapterFactory<APIError : Throwable>(
    private val apiErrorConverter: ApiErrorConverter<APIError>
) : Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (Call::class.java != getRawType(returnType)) {
            return null
        }
        // A raw Call with no type argument fails here with IllegalStateException instead of being
        // passed to other factories.
        check(returnType is ParameterizedType) {
            "return type must be parameterized" +
                    " as Call<OpState<<Foo>> or Call<OpState<out Foo>>"
        }

        val responseType = getParameterUpperBound(0, returnType)
        if (OpState::class.java != getRawType(responseType)) {
            return null
        }
        check(responseType is ParameterizedType) {
            "Response must be parameterized" +
                    " as OpState<Foo> or OpState<out Foo>"
        }

        // For Call<OpState<out User>>, the upper bound of the wildcard gives User as the type
        // Retrofit converts bodies into.
        val successBodyType = getParameterUpperBound(0, responseType)
        return SmoothCallAdapter<Any, APIError>(successBodyType, apiErrorConverter)
    }
}
