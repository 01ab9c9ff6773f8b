package io.smooth.way.iap.android

import android.app.Activity
import android.content.pm.PackageInfo
import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.iap.IAPService
import io.smooth.way.iap.error.IAPProviderError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** An IAPService on an unconfined scope and the states that it emits, as the IAP tests use them. */
class PurchaseStates {
    val scope = CoroutineScope(Job() + Dispatchers.Unconfined)
    val iapService = IAPService<String>(scope)
    val states = CopyOnWriteArrayList<OpState<String>>()

    init {
        scope.launch { iapService.listenToPurchaseState().collect { states += it } }
    }

    fun lastError() = (states.last() as Failure).error

    fun lastCause() = (lastError() as IAPProviderError).cause
}

/** Installs a package on the Robolectric device, as a vendor's services app is installed. */
fun Activity.installPackage(name: String) {
    shadowOf(packageManager).installPackage(PackageInfo().apply { packageName = name })
}
