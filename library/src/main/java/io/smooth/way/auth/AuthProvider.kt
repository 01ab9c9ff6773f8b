/*
 * Declares what a named auth provider must offer: a flow of auth-data states, plus commands to
 * authenticate, sign out, re-authenticate, delete the linked account and clear.
 */
package io.smooth.way.auth

import io.smooth.way.common.OpState
import kotlinx.coroutines.flow.Flow

abstract class AuthProvider<ProviderAuthData>(val name: String) {
    abstract fun listenToAuthDataState(): Flow<OpState<ProviderAuthData>>

    abstract fun authenticate()

    abstract fun signOut()

    abstract fun reAuthenticate()

    abstract fun deleteLinkedAccount()

   abstract fun clear()
}
