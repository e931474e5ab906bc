/*
 * Turns incoming Firebase Cloud Messaging pushes into local notifications and, for chat pushes,
 * into stored conversation and message rows. onMessageReceived first makes sure the default
 * channel exists and builds a fresh GlobalClass, then copies the data payload into a Bundle.
 * Payloads that CleverTap recognises are handed to CleverTap to display. Every other payload goes
 * to sendPushNotification, which picks a notification target by the "key" field. For "key" =
 * "chat", it also reads and writes the local database on the io scheduler through RxJava 1
 * Observables.
 */
package com.selsatec.iken.student.utility

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selsatec.iken.R
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.ConversionsEntity
import com.selsatec.iken.extensions.database.entity.MessagesEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.ui.chat.MessageActivity
import com.selsatec.iken.student.homeScreen.ui.notifications.NotificationsActivity
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * CHANNEL_ID is the channel that createNotificationChannel registers, and it is also the
     * fallback channel for CleverTap pushes that carry no "wzrk_cid".
     */
    companion object {
        var iken_group = "iKen_group"
        var CHANNEL_ID = "fcm_default_channel"
    }

    /**
     * Assigned at the start of every onMessageReceived call, before sendPushNotification reads
     * userId and openChatId from it, so it must not be used before a message has arrived.
     */
    lateinit var globalClass: GlobalClass

    val TAG: String = "FCM"

    /**
     * Runs for each incoming push. Any exception thrown synchronously while routing the payload,
     * such as a missing JSON field or a non-numeric id, is caught and logged, and no notification
     * is shown.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        createNotificationChannel()
        globalClass = GlobalClass(applicationContext)

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.e(TAG, "Notification Body: ${it.body}")
        }

        // Check if message contains a data payload.
        if (remoteMessage.data != null) {
            Log.e(TAG, "Data Payload: " + remoteMessage.data.toString())
            try {
                val bundle = Bundle()
//Put all the key-value pairs
                for ((key, value) in remoteMessage.data) {
                    bundle.putString(key, value)
                }
                // When CleverTap marks the payload as its own, CleverTap builds the notification
                // and the app's own routing below is skipped.
                if (CleverTapAPI.getNotificationInfo(bundle).fromCleverTap) {
// Notification raised from CleverTap
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The channel id comes from the payload's "wzrk_cid" entry if present,
                        // otherwise CHANNEL_ID. The channel is created only on SDK 24 and above.
                        CleverTapAPI.createNotificationChannel(
                            applicationContext,
                            bundle.getString("wzrk_cid")
                                ?: MyFirebaseMessagingService.CHANNEL_ID,
                            "Channel Name",
                            "Channel Description",
                            NotificationManager.IMPORTANCE_MAX,
                            true
                        );
                    }
                    CleverTapAPI.createNotification(applicationContext, bundle,2)

                } else {

                    // Any payload not raised by CleverTap is shown through MyNotificationManager.
                    sendPushNotification(remoteMessage.data)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception: ${e.message}")
            }
        }
    }

    /**
     * Only writes a debug log line.
     */
    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Chooses a notification target from the "key" field. With flag set, a payload without "key"
     * is read from "nt" and "nm" instead of "title" and "message".
     */
    private fun sendPushNotification(msgData: MutableMap<String, String>, flag: Boolean = false) {
        Log.e("sendPushNotification", "" + msgData)

        // Every value in the payload is a String, so the numeric ids below are parsed with toInt.
        val obj = JSONObject(msgData.toMap())

        // This is shared between the doOnNext and doOnCompleted callbacks. It stays 0 unless the
        // lookup returned at least one conversation.
        var conversionIDFromFirebase = 0

        when {
            obj.has("key") -> {
                when {
                    obj.getString("key") == "chat" -> {

                        val title = obj.getString("title")
                        val messageId = obj.getString("message_id")
                        val message = obj.getString("message")
                        val senderId = obj.getString("sender_id").toInt()
                        val receiverId = obj.getString("receiver_id").toInt()

                        val databaseDB = ikenDB.getDatabase(applicationContext)

                        // Observable.fromCallable emits the lookup result once and then completes.
                        // So doOnNext runs first and may set conversionIDFromFirebase, and
                        // doOnCompleted checks it afterwards. Both callbacks run on the io thread
                        // because of subscribeOn.
                        Observable.fromCallable {
                            databaseDB.conversationDao()
                                .getConversationID(
                                    receiverId,
                                    senderId
                                )
                        }.doOnCompleted {

                            // No existing conversation was found, so create a pending one
                            if (conversionIDFromFirebase == 0) {
                                // Reached only when the lookup yielded no rows, or yielded null.
                                // The new row pairs the current user with the sender and has
                                // status "Pending".
                                val conversionsEntity1 = ConversionsEntity(
                                    globalClass.userId,
                                    senderId,
                                    "Pending",
                                    message.toString(),
                                    "",
                                    "Parent",
                                    0,
                                    0,
                                    "",
                                    0
                                )
                                Observable.fromCallable {
                                    databaseDB.conversationDao()
                                        .insertConversations(conversionsEntity1)
                                }.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe()
                            }
                        }.doOnNext { conversionsEntity ->
                            conversionsEntity?.map {
                                // When the lookup returns several rows, each one repeats the
                                // notify and insert steps below with its own conversation id.
                                conversionIDFromFirebase = it.conversionID
                                // The notification is skipped when the user already has the chat
                                // with this sender open. The message is still stored below either
                                // way.
                                if (globalClass.openChatId != senderId) {

                                    val mNotificationManager =
                                        MyNotificationManager(applicationContext)

                                    // MessageActivity is opened addressed to the sender of this
                                    // message, so the sender's id is passed as the "receiverId"
                                    // extra.
                                    val pushNotification = Intent(applicationContext, MessageActivity::class.java)
                                    pushNotification.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                                    pushNotification.putExtra(
                                        "receiverId",
                                        senderId
                                    )  //receiver id
                                    pushNotification.putExtra(
                                        "chat_status",
                                        ""
                                    )
                                    pushNotification.putExtra(
                                        "name",
                                        title
                                    )
                                    pushNotification.putExtra(
                                        "conversionID",
                                        conversionIDFromFirebase
                                    )
                                    // A time-based action makes each intent distinct under
                                    // Intent.filterEquals, so it is not treated as equal to an
                                    // earlier chat intent.
                                    pushNotification.action =
                                        "action_${System.currentTimeMillis()}"

                                    mNotificationManager.showSmallNotification(
                                        title,
                                        message,
                                        "New Notification",
                                        pushNotification
                                    )
                                }

                                // Stored in whole seconds. For example, 5_250 ms becomes 5.
                                val timeStamp: Long = System.currentTimeMillis() / 1000
                                val messagesEntity = MessagesEntity(
                                    conversionIDFromFirebase,
                                    messageId.toInt(),
                                    message,
                                    senderId,
                                    receiverId,
                                    false,
                                    true,
                                    null,
                                    timeStamp
                                )

                                // Store the message only if it is not already saved
                                Observable.fromCallable {
                                    // This duplicate check runs on the io thread before the
                                    // insert. It prevents a redelivered push with the same
                                    // message_id from being stored twice.
                                    val messageIdExists: Boolean =
                                        databaseDB.messageDao()
                                            .messageIdExists(messageId.toInt())
                                    if (!messageIdExists) {
                                        // The insert is a separate Observable subscribed from
                                        // inside the check, so it runs as its own io task after
                                        // the check has returned false.
                                        Observable.fromCallable {
                                            databaseDB.messageDao()
                                                .insertMessages(messagesEntity)
                                        }.subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe()
                                    }
                                }.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe()
                            }
                        }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()

                    }
                    // A challenge push opens NotificationsActivity. All of these getString calls
                    // throw if a field is absent, which prevents the notification from showing.
                    obj.getString("key") == "challenge" -> {

                        val title = obj.getString("title")
                        val message = obj.getString("message")
                        val type = obj.getString("type")

                        val challengeId = obj.getString("challenge_id")
                        val subject = obj.getString("subject")
                        val difficulty = obj.getString("difficulty")
                        val time = obj.getString("time")
                        val noOfQuestions = obj.getString("no_of_questions")

                        val mNotificationManager =
                            MyNotificationManager(applicationContext)

                        val pushNotification =
                            Intent(applicationContext, NotificationsActivity::class.java)
                        pushNotification.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                        pushNotification.action =
                            "action_${System.currentTimeMillis()}"

                        mNotificationManager.showSmallNotification(
                            title,
                            message,
                            "New Notification",
                            pushNotification
                        )

                    }
                    else -> {
                        // Any other "key" value shows the title and message and opens
                        // MainActivity.
                        val title = obj.getString("title")
                        val message = obj.getString("message")


                        val mNotificationManager =
                            MyNotificationManager(applicationContext)

                        val pushNotification =
                            Intent(applicationContext, MainActivity::class.java)
                        pushNotification.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)

                        mNotificationManager.showSmallNotification(
                            title,
                            message,
                            "New Notification",
                            pushNotification
                        )

                    }
                }


            }
            else -> {
                // For payloads with no "key" field, the text fields are chosen by flag. Called
                // from onMessageReceived, flag is false, so "title" and "message" are read.
                val title = if (flag) obj.getString("nt") else obj.getString("title")
                val message = if (flag) obj.getString("nm") else obj.getString("message")

                val mNotificationManager = MyNotificationManager(applicationContext)
                val pushNotification = Intent(applicationContext, MainActivity::class.java)
                pushNotification.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                mNotificationManager.showSmallNotification(
                    title,
                    message,
                    "New Notification",
                    pushNotification
                )
            }
        }

    }
    /**
     * Calls the superclass first, then asks FirebaseInstanceId for the current instance
     * asynchronously. The token is read inside the success listener.
     */
    override fun onNewToken(p0: String) {
        super.onNewToken(p0)
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            val token = instanceIdResult.token
        }
    }

    /**
     * This is called on every message, so it must be cheap to repeat. Registering an existing
     * channel id again does not create a second channel.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val descriptionText = "iKen" + " Notification"
            // High importance lets notifications on this channel make sound and appear as heads-up
            // alerts on API 26 and above.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel(CHANNEL_ID, name, importance)
                    .apply {
                        description = descriptionText
                        this.enableVibration(true)
                    }
            // Register the channel with the system
            val notificationManager: NotificationManager? =
                getSystemService(NotificationManager::class.java)
            // If getSystemService returns null, the channel is silently not created.
            notificationManager?.createNotificationChannel(channel)
        }
    }

}
