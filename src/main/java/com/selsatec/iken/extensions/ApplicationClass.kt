/*
 * Registers CleverTap lifecycle callbacks when the app starts. It also offers a helper that starts
 * a service in the way the running Android version requires.
 */
package com.selsatec.iken.extensions

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import com.clevertap.android.sdk.ActivityLifecycleCallback

class ApplicationClass : Application() {

    companion object {
        fun startService(context: Context, i: Intent?) {
            // On Android 8.0 and later, starts from the background must use
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i)
            } else {
                context.startService(i)
            }
        }
    }

    override fun onCreate() {
        // Initialize the activity lifecycle callback. Use this if ActivityLifecycle events are required.
        ActivityLifecycleCallback.register(this)
        super.onCreate()
    }
}
