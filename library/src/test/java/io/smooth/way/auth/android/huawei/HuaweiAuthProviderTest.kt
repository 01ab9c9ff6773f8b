/*
 * Drives the Huawei ID provider through a Robolectric activity and a hand-driven
 * LifecycleRegistry, with the provider registered in AuthService and added as a lifecycle
 * observer. The first test makes HMS core appear installed and fires ON_CREATE. It then checks
 * that authenticate starts the Huawei sign-in activity, and feeds results back through
 * onActivityResult to get success, cancellation and failure states. The second test leaves HMS out
 * and checks that the provider reports itself unsupported and is dropped.
 */
package io.smooth.way.auth.android.huawei

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService
import io.smooth.way.auth.AuthService
import io.smooth.way.auth.SignedIn
import io.smooth.way.auth.error.AuthCancelledError
import io.smooth.way.auth.error.AuthProviderError
import io.smooth.way.auth.error.AuthProviderNotSupportedError
import io.smooth.way.auth.error.ProviderNotExistsError
import io.smooth.way.auth.nextOf
import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.iap.android.installPackage
import io.smooth.way.session.android.jwt.room.RoomSessions
import io.smooth.way.session.jwt.JwtSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HuaweiAuthProviderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * This registry checks that it is used on the main thread, which the Robolectric test thread
     * is.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }
    private val scope = CoroutineScope(Job() + Dispatchers.Unconfined)
    private val sessions = RoomSessions()
    private val authService = AuthService<Int, JwtSession<Int>, SignedIn>(sessions.service, scope)
    private val provider = HuaweiAuthProvider(HuaweiIdAuthParams(), true, activity, owner.lifecycle, scope)

    init {
        // The use case turns the account's openId into the session's provider field, which the
        // first test reads back.
        authService.addProvider(provider) { account: AuthAccount ->
            flowOf<OpState<SignedIn>>(Success(SignedIn(RoomSessions.session(1, account.openId))))
        }
        // Without this observer, ON_CREATE would not reach the provider's init.
        owner.lifecycle.addObserver(provider)
    }

    @After
    fun close() {
        scope.cancel()
        sessions.database.close()
    }

    private suspend fun next(action: () -> Unit) = nextOf(authService.listenToAuthResult(), action)

    @Test
    fun signsInWithHuaweiIdAndOut() = runBlocking {
        // The provider counts as supported only with this package present; the second test omits
        // it.
        activity.installPackage(HuaweiApiAvailability.HMS_CORE_PACKAGE)
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

        authService.authenticate(HuaweiAuthProvider.NAME)
        // Reads the activity that authenticate started for result, with the request code to answer
        // it with.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HuaweiIdAuthService.SIGN_IN_ACTION, signIn.intent.action)
        val account = AuthAccount("open-id-1", "Ann")
        val signedIn = next {
            provider.onActivityResult(
                signIn.requestCode, Activity.RESULT_OK, Intent().putExtra(AccountAuthManager.EXTRA_ACCOUNT, account)
            )
        }
        assertEquals("open-id-1", (signedIn as Success).result.getSession().provider)

        // The same request code is answered twice more, with a cancelled result and then an OK
        // result without an account; each gives a failure wrapped in AuthProviderError.
        val cancelled = next { provider.onActivityResult(signIn.requestCode, Activity.RESULT_CANCELED, Intent()) }
        assertTrue(((cancelled as Failure).error as AuthProviderError).cause is AuthCancelledError)
        val failed = next { provider.onActivityResult(signIn.requestCode, Activity.RESULT_OK, Intent()) }
        assertTrue(((failed as Failure).error as AuthProviderError).cause is IllegalStateException)

        // The later failed results left the signed-in account in place; signing out through the
        // service clears it.
        assertEquals(account, AccountAuthManager.getAuthResult())
        authService.signOutFromProvider(HuaweiAuthProvider.NAME)
        assertNull(AccountAuthManager.getAuthResult())
    }

    @Test
    fun withoutHmsTheProviderIsDropped() = runBlocking {
        // Without HMS core, ON_CREATE itself emits the failure, from the not-supported branch of
        // init.
        val unsupported = next { owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE) }
        assertTrue(((unsupported as Failure).error as AuthProviderError).cause is AuthProviderNotSupportedError)

        val dropped = next { authService.authenticate(HuaweiAuthProvider.NAME) }
        assertTrue((dropped as Failure).error is ProviderNotExistsError)
        // Null means the dropped provider never started the sign-in activity.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
