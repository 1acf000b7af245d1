package com.dormevo.callshow.dazzle

import android.app.Application
import android.content.Context
import com.dormevo.callshow.dazzle.app.XYMyApplication
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication

/**
 * The host's part: on a phone /proc/self/cmdline gives the app's process name, under Robolectric
 * the java command line. The platform's own answer stands in for it here. A shadow of an Application
 * extends ShadowApplication.
 */
@Implements(XYMyApplication::class)
class ShadowXYMyApplication : ShadowApplication() {
    @Implementation
    fun currentProcessName(context: Context): String? = Application.getProcessName()
}
