/*
 * Suspends while OneSignal requests notification permission, passing false as its one argument.
 */
package com.torbetec.download

import com.onesignal.OneSignal

suspend fun onesignalAndPermission() {
    OneSignal.Notifications.requestPermission(false)
}
