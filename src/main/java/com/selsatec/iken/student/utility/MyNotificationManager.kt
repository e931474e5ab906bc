/*
 * Posts one notification per call on MyFirebaseMessagingService's channel and group: the given
 * intent is wrapped in a PendingIntent that a tap fires, and the system NotificationManager shows
 * the built notification under an id taken from the clock.
 */
package com.selsatec.iken.student.utility

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.selsatec.iken.R

/**
 * Posts the push messages' notifications on the channel MyFirebaseMessagingService creates; a tap
 * opens the given intent.
 */
class MyNotificationManager(private val context: Context) {

    fun showSmallNotification(title: String, message: String, ticker: String, intent: Intent) {
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
        // FLAG_UPDATE_CURRENT gives a matching existing PendingIntent this intent's extras.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, MyFirebaseMessagingService.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setTicker(ticker)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setGroup(MyFirebaseMessagingService.iken_group)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id is the current time in milliseconds cut to its low 32 bits, so each call normally
        // posts beside earlier notifications instead of replacing them.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }
}
