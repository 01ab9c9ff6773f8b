// Stand-in for Play services' availability check: Play services count as there when the device
// has their package installed, which a Robolectric device has only when a test installs it.
package com.google.android.gms.common

import android.content.Context
import standin.hasPackage

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}

class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: Context): Int =
        if (context.hasPackage(PLAY_SERVICES_PACKAGE)) ConnectionResult.SUCCESS else ConnectionResult.SERVICE_MISSING

    companion object {
        const val PLAY_SERVICES_PACKAGE = "com.google.android.gms"

        @JvmStatic
        fun getInstance() = GoogleApiAvailability()
    }
}
