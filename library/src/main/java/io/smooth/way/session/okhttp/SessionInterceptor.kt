/*
 * Adds the active session to each outgoing OkHttp request: the first session emission is read
 * synchronously and, if it is a Success, the caller's modifier edits a copy of the request before
 * it proceeds.
 */
package io.smooth.way.session.okhttp

import io.smooth.way.common.Success
import io.smooth.way.session.Session
import io.smooth.way.session.SessionService
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.firstOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class SessionInterceptor<SID, S : Session<SID>>(
  private val sessionService: SessionService<SID, S>,
  private val requestModifier: (Request.Builder, S) -> Unit
) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    return chain.request().newBuilder().apply {
      // runBlocking holds the calling thread until the first emission arrives; if the flow is
      // empty or that value isn't a Success, the request goes out unchanged.
      runBlocking { (sessionService.getActiveSession().firstOrNull() as? Success<S>)?.result }?.let {
        requestModifier(this, it)
      }
    }.build().let(chain::proceed)
  }
}
