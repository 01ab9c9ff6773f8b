/*
 * Reports whether Huawei Mobile Services can be used on this device by checking that the
 * availability query returns SUCCESS.
 */
package io.smooth.way.iap.android.huawei

import android.content.Context

import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability

object HmsUtils {
    fun isHmsAvailable(context: Context): Boolean {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(
            context,
        ) == ConnectionResult.SUCCESS
    }
}
