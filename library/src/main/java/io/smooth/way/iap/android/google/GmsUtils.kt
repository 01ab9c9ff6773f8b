package io.smooth.way.iap.android.google

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object GmsUtils {
    /**
     * Only ConnectionResult.SUCCESS counts; any other status, such as Play services missing or
     * outdated, reports unavailable.
     */
    fun isGmsAvailable(context: Context): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
            context,
        ) == ConnectionResult.SUCCESS
    }
}
