// Stand-in for HMS's entry point to the Huawei ID sign-in service.
package com.huawei.hms.support.hwid

import android.app.Activity
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService

object HuaweiIdAuthManager {
    @JvmStatic
    fun getService(activity: Activity, params: HuaweiIdAuthParams) = HuaweiIdAuthService(params)
}
