// Part of the stand-ins: what the stand-in device services ask of the device.
package standin

import android.content.Context
import android.content.pm.PackageManager

/** Whether the device has this package installed. */
internal fun Context.hasPackage(name: String) = try {
    packageManager.getPackageInfo(name, 0)
    true
} catch (missing: PackageManager.NameNotFoundException) {
    false
}
