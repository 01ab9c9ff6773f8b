/*
 * Sends Retrofit calls through SmoothCallAdapterFactory to a MockWebServer and checks that every
 * outcome arrives as an OpState body. Successes carry their body, or null for a 204. Error
 * statuses come through the converter or as UnknownApiError, and a dropped connection comes as
 * NetworkError. Only enqueue is used; execute is expected to throw.
 */
package io.smooth.way.common.android.retrofit

import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.common.android.retrofit.error.NetworkError
import io.smooth.way.common.android.retrofit.error.UnknownApiError
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class ApiError(val code: Int, message: String) : Throwable(message)

interface Api {
    @GET("items")
    fun items(): Call<OpState<ResponseBody>>
}

class SmoothCallAdapterTest {
    private val server = MockWebServer().apply { start() }
    /**
     * Retries are off on the client, so OkHttp does not retry the disconnected request and the
     * drop reaches the adapter.
     */
    private val api = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .client(OkHttpClient.Builder().retryOnConnectionFailure(false).build())
        .addCallAdapterFactory(SmoothCallAdapterFactory(object : ApiErrorConverter<ApiError> {
            // Wraps the status code and the error body text, which the 404 case reads back.
            override fun convertError(errorBody: ResponseBody, errorCode: Int) = ApiError(errorCode, errorBody.string())
        }))
        .build()
        .create(Api::class.java)

    @After
    fun close() = server.shutdown()

    /**
     * Blocks up to 5 seconds for one callback and returns the OpState body; a call that ends in
     * onFailure throws from get instead.
     */
    private fun answer(response: MockResponse): OpState<ResponseBody> {
        server.enqueue(response)
        val state = CompletableFuture<OpState<ResponseBody>>()
        api.items().enqueue(object : Callback<OpState<ResponseBody>> {
            override fun onResponse(call: Call<OpState<ResponseBody>>, response: Response<OpState<ResponseBody>>) {
                state.complete(response.body())
            }

            override fun onFailure(call: Call<OpState<ResponseBody>>, t: Throwable) {
                state.completeExceptionally(t)
            }
        })
        return state.get(5, TimeUnit.SECONDS)
    }

    @Test
    fun everyOutcomeArrivesAsAnOpState() {
        assertEquals("[1,2]", (answer(MockResponse().setBody("[1,2]")) as Success).result.string())
        assertNull((answer(MockResponse().setResponseCode(204)) as Success).result)

        val apiError = (answer(MockResponse().setResponseCode(404).setBody("no items")) as Failure).error as ApiError
        assertEquals(404, apiError.code)
        assertEquals("no items", apiError.message)
        // A 500 without a body is expected as UnknownApiError, not as the converter's ApiError.
        assertTrue((answer(MockResponse().setResponseCode(500)) as Failure).error is UnknownApiError)
        // Even this network failure is expected through onResponse as a Failure body, not through
        // onFailure.
        val dropped = answer(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)) as Failure
        assertTrue(dropped.error is NetworkError)
    }

    @Test
    fun executeIsNotSupported() {
        assertThrows(UnsupportedOperationException::class.java) { api.items().execute() }
    }
}
