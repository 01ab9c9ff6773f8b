// Stand-in for HMS's Huawei ID sign-in service: its sign-in intent opens the sign-in screen, and
// signing out clears the device's signed-in account.
package com.huawei.hms.support.hwid.service

import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams

class HuaweiIdAuthService internal constructor(val params: HuaweiIdAuthParams) {
    val signInIntent: Intent
        get() = Intent(SIGN_IN_ACTION)

    fun signOut(): Task<Void?> {
        AccountAuthManager.signOut()
        return Task.succeeded(null)
    }

    companion object {
        const val SIGN_IN_ACTION = "com.huawei.hms.account.SIGN_IN"
    }
}
