/*
 * Reports whether Huawei Mobile Services is usable on the device, by requiring a SUCCESS
 * availability result.
 */
package io.smooth.way.auth.android.huawei

import android.content.Context

import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability

object HmsUtils {
    fun isHmsAvailable(context: Context): Boolean =
        HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == ConnectionResult.SUCCESS
}
