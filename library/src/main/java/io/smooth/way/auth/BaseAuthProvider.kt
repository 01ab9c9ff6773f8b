/*
 * Supplies the shared plumbing for auth providers. Results go into one shared flow, which callers
 * read through listenToAuthDataState. Subclasses report outcomes through onAuthSuccess and
 * onError, wrapped as Success or Failure with no extra data. Two support checks decide whether
 * re-authentication and account deletion run or only emit a failure.
 */
package io.smooth.way.auth

import io.smooth.way.auth.error.support.DeleteLinkedAccountNotSupportedError
import io.smooth.way.auth.error.support.ReAuthenticateNotSupportedError
import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

abstract class BaseAuthProvider<ProviderAuthData>(
    name: String,
    protected val coroutineScope: CoroutineScope
) : AuthProvider<ProviderAuthData>(name) {

    /**
     * Built with no replay and no buffer, so a state emitted while nobody collects is dropped, and
     * late collectors never see past states.
     */
    private val authDataState = MutableSharedFlow<OpState<ProviderAuthData>>()

    final override fun listenToAuthDataState(): Flow<OpState<ProviderAuthData>> {
        return authDataState
    }

    /**
     * An unsupported call does not throw. It emits a Failure holding a support error instead.
     */
    final override fun reAuthenticate() = if (isReAuthenticateSupported()) doReAuthenticate() else {
        onError(ReAuthenticateNotSupportedError())
    }

    final override fun deleteLinkedAccount() = if (isDeleteLinkedAccountSupported()) doDeleteLinkedAccount() else {
        onError(DeleteLinkedAccountNotSupportedError())
    }

    /**
     * Emission runs in a launched coroutine, so both helpers return before any collector receives
     * the state.
     */
    protected fun onAuthSuccess(authData: ProviderAuthData) {
        coroutineScope.launch {
            authDataState.emit(Success(authData))
        }
    }

    protected fun onError(error: Throwable) {
        coroutineScope.launch {
            authDataState.emit(Failure(error, null))
        }
    }

    protected abstract fun doReAuthenticate()

    protected abstract fun isReAuthenticateSupported(): Boolean

    protected abstract fun isDeleteLinkedAccountSupported(): Boolean

    protected abstract fun doDeleteLinkedAccount()
}
