/*
 * Adds Huawei ID sign-in to the AndroidAuthProvider base class. doInit builds the HMS sign-in
 * service from the given params, and doAuthenticate launches its sign-in intent for a result.
 * onActivityResult then parses the returned intent into either onAuthSuccess with the AuthAccount
 * or onError. doInit must run before doAuthenticate or signOut, because both read a lateinit
 * service.
 */
package io.smooth.way.auth.android.huawei

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Lifecycle

import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService

import io.smooth.way.auth.android.AndroidAuthProvider
import io.smooth.way.auth.error.AuthCancelledError

import kotlinx.coroutines.CoroutineScope

/**
 * @param checkIfSessionsAlreadyExists Use this value to disable checking an existing session during initialization.
 */
class HuaweiAuthProvider(
    // settings for the hms library
    private val authParams: HuaweiIdAuthParams,
    checkIfSessionsAlreadyExists: Boolean,
    // related activity
    activity: Activity,
    // related Lifecycle
    lifecycle: Lifecycle,
    // related CoroutineScope
    coroutineScope: CoroutineScope,
) : AndroidAuthProvider<AuthAccount>(NAME, checkIfSessionsAlreadyExists, activity, lifecycle, coroutineScope) {

    companion object {
        const val NAME = "Huawei"

        private const val HUAWEI_LOGIN_RC = 555
    }

    /**
     * Assigned only in doInit; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var authManager: HuaweiIdAuthService

    override fun doInit() {
        authManager = HuaweiIdAuthManager.getService(activity, authParams)
    }

    override fun isProviderSupported() = HmsUtils.isHmsAvailable(activity)

    /**
     * No stored session is looked up, even when checkIfSessionsAlreadyExists is true.
     */
    override fun checkExistingSessions() = Unit

    override fun doAuthenticate() {
        activity.startActivityForResult(authManager.signInIntent, HUAWEI_LOGIN_RC)
    }

    override fun signOut() {
        authManager.signOut()
    }

    /**
     * Re-authentication and account deletion both report false, and their do-methods below are
     * empty.
     */
    override fun isReAuthenticateSupported() = false

    override fun isDeleteLinkedAccountSupported() = false

    override fun doReAuthenticate() = Unit

    override fun doDeleteLinkedAccount() = Unit

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Only RESULT_OK and RESULT_CANCELED are handled; any other resultCode produces no
        // callback.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // A RESULT_OK can still carry a failed task, whose exception goes to onError.
                val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)
                when {
                    authAccountTask.isSuccessful -> onAuthSuccess(authAccountTask.result)
                    else -> onError(authAccountTask.exception)
                }
            }

            // Cancellation is reported as an error, not as a separate callback.
            Activity.RESULT_CANCELED -> onError(AuthCancelledError())
        }
    }

    override fun clear() = Unit
}
