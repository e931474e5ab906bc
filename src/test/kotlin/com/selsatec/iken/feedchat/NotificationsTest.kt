/*
 * Tests the notifications screen and push handling against the test backend. The list tests launch
 * NotificationsActivity and read its grouped rows. The token test launches it without signing in
 * and checks the screen that is started next. The push tests call
 * MyFirebaseMessagingService.onMessageReceived with a hand-built RemoteMessage and read what the
 * shadow NotificationManager holds. The chat push first stores the conversation with its sender,
 * so the notification can open that chat.
 */
package com.selsatec.iken.feedchat

import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.entity.ConversionsEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.ui.chat.MessageActivity
import com.selsatec.iken.student.homeScreen.ui.notifications.NotificationsActivity
import com.selsatec.iken.student.utility.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notifications list, and push messages shown as notifications. */
class NotificationsTest : FeedChatTestCase() {
    @Test
    fun notificationsAreListedByDay() {
        signIn()
        val screen = launch(NotificationsActivity::class.java)
        val groups = screen.findViewById<RecyclerView>(R.id.recyclerViewNotification)
        // Notifications are grouped by day, and the backend's notifications all fall under one
        // group, "Today".
        waitUntil { groups.adapter?.itemCount == 1 }
        assertEquals(listOf("Today"), groups.texts(R.id.textViewTitle))
        // Each day group holds its own nested list, which texts lays out before reading.
        val items = groups.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerviewSublist)
        // A challenge's row, with its answers, is in ChallengeTest.
        assertEquals(listOf("New term"), items.texts(R.id.notificationTitle))
        // A plain notification's row keeps its challenge part hidden.
        assertEquals(View.GONE, items.row(R.id.notificationTitle, "New term").findViewById<View>(R.id.linearChallenge).visibility)
        // The progress indicator is gone once loading finishes.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.notificationProgress).visibility)
    }

    @Test
    fun aRefusedTokenSendsTheStudentBackToTheStart() {
        // Sets a user id with no signIn, so the screen calls the backend without a token it
        // accepts.
        globalClass.userId = 100
        val screen = launch(NotificationsActivity::class.java)
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    /**
     * Sends a push the way Firebase delivers one: the pairs become the data bundle of a
     * RemoteMessage, and idle lets the handling finish.
     */
    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))
        idle()
    }

    /**
     * Read again on each access, so every check sees the notifications posted so far.
     */
    private val notifications get() = shadowOf(
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
    ).allNotifications

    @Test
    fun aPushMessageShowsANotification() {
        signIn()
        push("title" to "Holiday", "message" to "School is closed tomorrow.")
        // single() also checks the push posted exactly one notification.
        val shown = notifications.single()
        assertEquals("Holiday", shown.extras.getString("android.title"))
        assertEquals("School is closed tomorrow.", shown.extras.getCharSequence("android.text").toString())
        // Notifications are posted on the service's own channel.
        assertEquals(MyFirebaseMessagingService.CHANNEL_ID, shown.channelId)
    }

    @Test
    fun aChatPushOpensTheChatWithItsSender() {
        signIn()
        // The chat with the teacher is already on the phone.
        onDb {
            ikenDB.getDatabase(RuntimeEnvironment.getApplication()).conversationDao().insertConversations(
                ConversionsEntity(100, 9001, "Asha Menon", "", "", "Teacher", 0L, 0, "accepted", 0L)
            )
        }
        // A "chat" key marks this push as a chat message; sender_id 9001 matches the stored
        // conversation.
        push("key" to "chat", "title" to "Asha Menon", "message" to "See you in class", "message_id" to "41",
            "sender_id" to "9001", "receiver_id" to "100")
        // The chat push is handled asynchronously, so the test waits for the notification to
        // appear.
        waitUntil { notifications.isNotEmpty() }
        val shown = notifications.single()
        assertEquals("See you in class", shown.extras.getCharSequence("android.text").toString())
        // The pending intent is unwrapped to the intent it would start.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MessageActivity::class.java.name, opens.component!!.className)
        // The chat opens with its sender, teacher 9001, as the receiver.
        assertEquals(9001, opens.getIntExtra("receiverId", 0))
    }

    @Test
    fun aPushWithoutTitleShowsNothing() {
        // Sent without a session, and without a title no notification is posted.
        push("message" to "no title")
        assertTrue(notifications.isEmpty())
    }
}
