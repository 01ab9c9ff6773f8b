// Stand-in for HMS's availability check: HMS counts as there when the device has the HMS Core
// package installed, which a Robolectric device has only when a test installs it.
package com.huawei.hms.api

import android.content.Context
import standin.hasPackage

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}

class HuaweiApiAvailability private constructor() {
    fun isHuaweiMobileServicesAvailable(context: Context): Int =
        if (context.hasPackage(HMS_CORE_PACKAGE)) ConnectionResult.SUCCESS else ConnectionResult.SERVICE_MISSING

    companion object {
        const val HMS_CORE_PACKAGE = "com.huawei.hwid"

        @JvmStatic
        fun getInstance() = HuaweiApiAvailability()
    }
}
