// Stand-in for RxPermissions (com.github.tbruyelle), which no registry serves. Only the members the
// app calls: request() asks the platform for the permissions that are missing and emits one
// Permission whose `granted` is true only when every one of them is granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable

class RxPermissions private constructor(private val host: () -> ComponentActivity) {

    constructor(activity: ComponentActivity) : this({ activity })

    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun request(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val activity = host()
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            emitter.onNext(Permission(permissions.joinToString(), true))
            emitter.onComplete()
            return@create
        }
        // Registered outside the lifecycle's creation steps, so the launcher is unregistered by hand.
        val key = "rxpermissions#" + System.nanoTime()
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            key, ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            val granted = missing.all { result[it] == true }
            emitter.onNext(Permission(permissions.joinToString(), granted))
            emitter.onComplete()
        }
        launcher.launch(missing.toTypedArray())
    }
}

class Permission(val name: String, val granted: Boolean)
