// Stand-in for HMS's account manager and the device's Huawei ID sign-in state. The sign-in screen
// answers with a result Intent that carries the AuthAccount under the extra EXTRA_ACCOUNT; reading
// it signs that account in.
package com.huawei.hms.support.account

import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.support.account.result.AuthAccount

object AccountAuthManager {
    const val EXTRA_ACCOUNT = "com.huawei.hms.support.account.AUTH_ACCOUNT"

    private var signedIn: AuthAccount? = null

    @JvmStatic
    fun getAuthResult(): AuthAccount? = signedIn

    @JvmStatic
    fun parseAuthResultFromIntent(data: Intent?): Task<AuthAccount> {
        @Suppress("DEPRECATION")
        val account = data?.getSerializableExtra(EXTRA_ACCOUNT) as AuthAccount?
            ?: return Task.failed(IllegalStateException("The sign-in result carries no account"), false)
        signedIn = account
        return Task.succeeded(account)
    }

    internal fun signOut() {
        signedIn = null
    }
}
