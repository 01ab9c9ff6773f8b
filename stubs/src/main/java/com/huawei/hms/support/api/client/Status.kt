// Stand-in for HMS's call status: a status with a resolution opens the screen that resolves it.
package com.huawei.hms.support.api.client

import android.app.Activity
import android.content.Intent

class Status(val statusCode: Int, private val resolution: Intent? = null) {
    fun hasResolution() = resolution != null

    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(resolution, requestCode)
    }
}
