/*
 * Stand-in for OneSignal (not served by Maven Central): a push service, so nothing is sent. It keeps
 * the app id, and requestPermission answers whether POST_NOTIFICATIONS is granted.
 */
package com.onesignal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

object OneSignal {
    var appId: String? = null
        private set
    private var context: Context? = null

    fun initWithContext(context: Context, appId: String) {
        this.context = context.applicationContext
        this.appId = appId
    }

    object Notifications {
        suspend fun requestPermission(fallbackToSettings: Boolean): Boolean =
            context?.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }
}
