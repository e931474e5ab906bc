package com.selsatec.iken.extensions.sync

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.selsatec.iken.extensions.GlobalClass

/**
 * Sends what was stored offline to the server. Started at every launch (and from chat) through
 * ApplicationClass.startService, as a foreground service that stops itself when its work is done.
 */
class LocalToServerSync : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(SYNC_NOTIFICATION_ID, GlobalClass(this).serviceNotification)
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val SYNC_NOTIFICATION_ID = 1001
    }
}
