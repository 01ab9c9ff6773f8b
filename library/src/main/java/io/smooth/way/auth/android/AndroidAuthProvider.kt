/*
 * Ties an auth provider to an Android Lifecycle. On ON_CREATE it asks the subclass whether the
 * provider is supported. If so, it runs doInit and, when asked to, checkExistingSessions; if not,
 * it reports the not-supported error. On ON_DESTROY it calls clear. The annotated callbacks fire
 * only once the provider is added as an observer of a lifecycle. Subclasses fill in the abstract
 * hooks and cannot override authenticate.
 */
package io.smooth.way.auth.android

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.smooth.way.auth.BaseAuthProvider
import io.smooth.way.auth.error.AuthProviderNotSupportedError
import io.smooth.way.auth.error.support.ProviderNotSupportedError
import kotlinx.coroutines.CoroutineScope

/**
 * An auth provider driven by the Activity's lifecycle; the Activity forwards its activity results
 * to onActivityResult.
 *
 * @param checkIfSessionsAlreadyExists whether checkExistingSessions runs after initialization.
 */
abstract class AndroidAuthProvider<ProviderAuthData>(
    name: String,
    private val checkIfSessionsAlreadyExists: Boolean,
    protected val activity: Activity,
    protected val lifecycle: Lifecycle,
    coroutineScope: CoroutineScope
) : BaseAuthProvider<ProviderAuthData>(name, coroutineScope), LifecycleObserver {
    protected abstract fun doInit()
    protected abstract fun isProviderSupported(): Boolean
    protected abstract fun checkExistingSessions()
    protected abstract fun doAuthenticate()
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected fun init() {
        // An unsupported provider reports AuthProviderNotSupportedError, so AuthService drops it.
        when (isProviderSupported()) {
            true -> {
                doInit()
                // Runs only after doInit, so the session check sees an initialized provider.
                if (checkIfSessionsAlreadyExists) checkExistingSessions()
            }
            false -> onError(AuthProviderNotSupportedError(ProviderNotSupportedError()))
        }
    }

    /**
     * The supported check in init does not guard this call.
     */
    final override fun authenticate() = doAuthenticate()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected fun onDestroy() {
        clear()
    }
}
