/*
 * Routes authentication through named providers and reports every outcome on one shared result
 * flow. Each registered provider's auth-data stream is watched in the given scope, and each
 * successful value is fed to that provider's use case. Every state the use case produces, each
 * provider failure and each unknown-name error is emitted on the same flow. Commands look
 * providers up by name in a shared map and run as coroutines in the scope, while the "active"
 * variants first ask the session service which provider owns the active session.
 */
package io.smooth.way.auth

import io.smooth.way.auth.error.AuthProviderError
import io.smooth.way.auth.error.AuthProviderNotSupportedError
import io.smooth.way.auth.error.ProviderNotExistsError
import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.session.Session
import io.smooth.way.session.SessionService
import io.smooth.way.usecases.UseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class AuthService<SID : Any, S : Session<SID>, AuthResult : HasSession<SID, S>>(
    private val sessionService: SessionService<SID, S>,
    private val coroutineScope: CoroutineScope
) {

    /**
     * No replay buffer is set, so results emitted while nobody collects are lost, and late
     * subscribers see only later results.
     */
    private val authResultFlow = MutableSharedFlow<OpState<AuthResult>>()
    fun listenToAuthResult(): Flow<OpState<AuthResult>> = authResultFlow

    private val authProviders = mutableMapOf<String, AuthProvider<*>>()
    fun <AuthProviderData> addProvider(
        provider: AuthProvider<AuthProviderData>,
        providerAuthUseCase: UseCase<AuthProviderData, AuthResult>
    ) {
        // A second provider with the same name replaces the first in the map, so by-name commands
        // reach only the newest one.
        authProviders[provider.name] = provider
        provider.listenToAuthDataState()
            .onEach { state ->
                if (state is Success) {
                    onAuthDataReady(providerAuthUseCase, state.result)
                } else if (state is Failure) {
                    // A provider that is not supported on this device is dropped
                    if (state.error is AuthProviderNotSupportedError) {
                        // After removal, any by-name command for this provider emits
                        // ProviderNotExistsError, although this failure is still reported below.
                        authProviders.remove(provider.name)
                    }
                    authResultFlow.emit(
                        Failure(
                            AuthProviderError(provider, state.error),
                            state.resolution
                        )
                    )
                }
            }
            .launchIn(coroutineScope)
    }

    /**
     * Clears each provider before emptying the map. Until providers are added again, every by-name
     * command reports ProviderNotExistsError.
     */
    fun clear() {
        authProviders.forEach { it.value.clear() }
        authProviders.clear()
    }

    /**
     * collectLatest cancels a still-suspended emit when the use case produces a newer state, so a
     * slow collector may miss intermediate states.
     */
    private suspend fun <AuthProviderData> onAuthDataReady(
        providerAuthUseCase: UseCase<AuthProviderData, AuthResult>,
        authProviderData: AuthProviderData
    ) = providerAuthUseCase.execute(authProviderData)
        .collectLatest(authResultFlow::emit)

    /**
     * Reads only the first session state, so a first state that is not Success yields null.
     */
    private suspend fun getActiveProviderName() = sessionService.getActiveSession()
        .map { if (it is Success) it.result.provider else null }
        .firstOrNull()

    fun authenticate(providerName: String) {
        coroutineScope.launch {
            authProviders[providerName]
                ?.authenticate()
                ?: authResultFlow.emit(Failure(ProviderNotExistsError(providerName), null))
        }
    }

    /**
     * Each list emitted by the session service triggers a sign-out for every session's provider.
     * Each sign-out is its own coroutine, so they run in no fixed order.
     */
    fun signOutFromAllProviders() {
        sessionService
            .getAllSessions()
            .onEach { it.forEach { signOutFromProvider(it.provider) } }
            .launchIn(coroutineScope)
    }

    fun deleteLinkedAccountFromAllProviders() {
        sessionService
            .getAllSessions()
            .onEach { it.forEach { deleteLinkedAccountFromProvider(it.provider) } }
            .launchIn(coroutineScope)
    }

    fun signOutFromActiveProvider() {
        // With no active provider this does nothing and emits no error, unlike the by-name
        // commands.
        coroutineScope.launch { getActiveProviderName()?.let { signOutFromProvider(it) } }
    }

    fun reAuthenticateActiveProvider() {
        coroutineScope.launch { getActiveProviderName()?.let { reAuthenticateProvider(it) } }
    }

    fun deleteLinkedAccountFromActiveProvider() {
        coroutineScope.launch { getActiveProviderName()?.let { deleteLinkedAccountFromProvider(it) } }
    }

    fun signOutFromProvider(providerName: String) {
        coroutineScope.launch {
            authProviders[providerName]
                ?.signOut()
                ?: authResultFlow.emit(Failure(ProviderNotExistsError(providerName), null))
        }
    }

    fun reAuthenticateProvider(providerName: String) {
        coroutineScope.launch {
            authProviders[providerName]
                ?.reAuthenticate()
                ?: authResultFlow.emit(Failure(ProviderNotExistsError(providerName), null))
        }
    }

    fun deleteLinkedAccountFromProvider(providerName: String) {
        coroutineScope.launch {
            authProviders[providerName]
                ?.deleteLinkedAccount()
                ?: authResultFlow.emit(Failure(ProviderNotExistsError(providerName), null))
        }
    }
}
