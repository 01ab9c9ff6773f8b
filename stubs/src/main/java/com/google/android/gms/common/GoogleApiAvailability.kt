// Stand-in for Play services' availability check: Play services count as there when the device
// has their package installed, which a Robolectric device has only when a test installs it.
package com.google.android.gms.common

import android.content.Context
import android.content.pm.PackageManager

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}

class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: Context): Int = try {
        context.packageManager.getPackageInfo(PLAY_SERVICES_PACKAGE, 0)
        ConnectionResult.SUCCESS
    } catch (missing: PackageManager.NameNotFoundException) {
        ConnectionResult.SERVICE_MISSING
    }

    companion object {
        const val PLAY_SERVICES_PACKAGE = "com.google.android.gms"

        @JvmStatic
        fun getInstance() = GoogleApiAvailability()
    }
}
