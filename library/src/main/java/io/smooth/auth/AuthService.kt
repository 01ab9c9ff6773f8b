/*
 * Routes authentication requests to one of the configured providers, validates them, runs that
 * provider's use case and broadcasts every outcome. The name-based and class-based onAuthRequest
 * overloads look up a provider and delegate to the instance overload, which does the work.
 * Validation failures, errors from the use-case flow and each use-case result are emitted to one
 * shared flow, which listeners read through listenForAuthResult. A Success result has its session
 * saved before it is emitted. A process-wide instance must be set with init before getInstance is
 * called.
 */
package io.smooth.auth

import io.smooth.auth.provider.AuthProvider
import io.smooth.constraint.Constraint
import io.smooth.session.Session
import io.smooth.session.SessionService
import io.smooth.use_cases.Success
import io.smooth.use_cases.UseCaseResult
import io.smooth.use_cases.UseCasesService
import io.smooth.use_cases.executor.UseCaseExecutor
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

class AuthService<SID, S : Session<SID>>(
    private val supportedProviders: Set<AuthProvider<SID, S, *, *>>,
    private val useCaseExecutorClass: KClass<out UseCaseExecutor<*>>,
    private val constraints: List<Constraint<*>>
) {

    companion object {
        /**
         * Holds the one shared service; getInstance throws NullPointerException if init has not
         * run yet.
         */
        private var instance: AuthService<*, *>? = null

        fun getInstance(): AuthService<*, *> {
            return instance!!
        }

        fun <SID, S : Session<SID>> init(authService: AuthService<SID, S>) {
            instance = authService
        }
    }

    /**
     * With no replay or buffer, events emitted while nobody collects are dropped, and emit
     * suspends until every active collector has taken the value.
     */
    internal val authResultFlow = MutableSharedFlow<AuthContract<SID, S>>(0)

    fun getProviders() = supportedProviders

    /**
     * first throws NoSuchElementException when no provider has this name; if names repeat, the
     * first in the set's iteration order wins.
     */
    private fun getProviderByName(authProviderName: String) =
        supportedProviders.first { it.providerName == authProviderName }

    suspend fun <Data> onAuthRequest(authProviderName: String, authRequest: Data) {
        val authProvider = getProviderByName(authProviderName) as AuthProvider<SID, S, Data, *>
        onAuthRequest(authProvider, authRequest)
    }

    suspend fun <AuthRequest> onAuthRequest(
        authProviderClass: KClass<out AuthProvider<SID, S, *, *>>,
        authRequest: AuthRequest,
    ) {
        // Compares the exact runtime class, so a subclass of the requested class is not matched,
        // and first throws if nothing matches.
        val authProvider = getProviders()
            .first { it::class == authProviderClass } as AuthProvider<SID, S, AuthRequest, *>
        onAuthRequest(authProvider, authRequest)
    }

    suspend fun <AuthRequest> onAuthRequest(
        authProvider: AuthProvider<SID, S, AuthRequest, *>,
        authRequest: AuthRequest
    ) {
        // A validator that throws stops the request: the error is emitted as ValidationFailed and
        // the method returns before any use case runs.
        kotlin.runCatching {
            authProvider.authRequestValidator
                .validate(authRequest)
        }.fold(
            onSuccess = { },
            onFailure = { authResultFlow.emit(ValidationFailed(authRequest, it)); return }
        )

        // Exceptions from the result flow upstream of catch are emitted as AuthProviderFailed
        // under this provider's name instead of reaching the caller.
        UseCasesService.getInstance().execute(
            useCaseExecutorClass as KClass<out UseCaseExecutor<Any>>,
            authProvider.authUseCaseClass as KClass<out AuthUseCase<SID, S, AuthRequest>>,
            authRequest,
            null,
            constraints = constraints
        ).catch { onAuthProviderError(authProvider.providerName, it) }.collect {
            // The save finishes before the success is emitted, so listeners never get a success
            // whose session is still unsaved.
            if (it is Success<AuthResult<SID, S>>) saveSession(it.res.session)
            authResultFlow.emit(AuthUseCaseResult(it as UseCaseResult<*, AuthResult<SID, S>>))
        }
    }

    private suspend fun saveSession(session: S) {
        (SessionService.instance as SessionService<SID, S>).save(session)
    }

    suspend fun onAuthProviderError(authProviderName: String, error: Throwable) {
        authResultFlow.emit(AuthProviderFailed(authProviderName, error))
    }

    fun listenForAuthResult(): Flow<AuthContract<SID, S>> = authResultFlow

}
