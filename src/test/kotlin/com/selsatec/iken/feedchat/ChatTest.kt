/*
 * Tests the student's chat screens under Robolectric against the test backend, with the student
 * signed in before each test. Most tests launch ChatActivity, take its one TeacherChatFragment and
 * wait for the teacher list to hold two rows before clicking one. openAshaChat carries this
 * through to the MessageActivity the click starts, so the message tests begin from the same
 * accepted chat. Requests the screens send are checked in the backend's log, and the screens they
 * open are checked through the shadow activity's started intents. The last test starts
 * MessageActivity directly with a waiting status to check the screen without a message box.
 */
package com.selsatec.iken.feedchat

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.chat.ChatActivity
import com.selsatec.iken.student.homeScreen.ui.chat.MessageActivity
import com.selsatec.iken.student.homeScreen.ui.chat.fragments.TeacherChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The chat list with its teacher request, and the messages of one chat. */
class ChatTest : FeedChatTestCase() {
    /**
     * Every test here needs a session, so it is set up before each one rather than inside the
     * tests.
     */
    @Before
    fun signInFirst() { signIn() }

    @Test
    fun chatListsTheTeachersAndRequestsAChat() {
        val chat = launch(ChatActivity::class.java)
        // single() fails the test if the activity holds no TeacherChatFragment or more than one.
        val teachers = chat.supportFragmentManager.fragments.filterIsInstance<TeacherChatFragment>().single()
        val list = teachers.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter fills asynchronously from the backend, so rows are read only after both
        // teachers have arrived; the names are sorted because this test does not check their
        // order.
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Asha Menon", "Ravi Kumar"), list.texts(R.id.textViewChatName).sorted())

        // Ravi Kumar is teacher 9002, the one the log line below names as the receiver of the
        // request.
        list.row(R.id.textViewChatName, "Ravi Kumar").findViewById<MaterialButton>(R.id.buttonRequest).performClick()
        waitUntil { backend.log.contains("chat request from student 1 to teacher 9002") }
        // Only the dialog's presence is checked, not its text or buttons.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun anAcceptedTeacherOpensTheChat() {
        val chat = launch(ChatActivity::class.java)
        val teachers = chat.supportFragmentManager.fragments.filterIsInstance<TeacherChatFragment>().single()
        val list = teachers.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter?.itemCount == 2 }
        list.row(R.id.textViewChatName, "Asha Menon").performClick()
        // The click only queues the intent, so it is read from the shadow rather than followed
        // here.
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, started.component!!.className)
        // getIntExtra's default of 0 makes a missing receiverId fail against 9001.
        assertEquals(9001, started.getIntExtra("receiverId", 0))
        assertEquals("accepted", started.getStringExtra("chat_status"))
    }

    /** Opens the accepted chat with Asha Menon from the chat list, as the student does. */
    private fun openAshaChat(): MessageActivity {
        val chat = launch(ChatActivity::class.java)
        val teachers = chat.supportFragmentManager.fragments.filterIsInstance<TeacherChatFragment>().single()
        val list = teachers.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter?.itemCount == 2 }
        list.row(R.id.textViewChatName, "Asha Menon").performClick()
        // The cast fails the calling test if the click started any other screen.
        return follow(chat) as MessageActivity
    }

    @Test
    fun messagesAreListedMarkedSeenAndSent() {
        val messages = openAshaChat()
        val list = messages.findViewById<RecyclerView>(R.id.recycler)
        // Two messages: the teacher's shows in an otherMsgText row and the student's in a msgText
        // row; texts skips rows without the id, so each list holds one text.
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Hello, how can I help you?"), list.texts(R.id.otherMsgText))
        assertEquals(listOf("I have a doubt in algebra."), list.texts(R.id.msgText))
        // The teacher's message had not been seen: the screen reports it.
        waitUntil { backend.log.contains("messages seen: 1") }

        messages.findViewById<EditText>(R.id.msgBox).setText("Thank you")
        messages.findViewById<FloatingActionButton>(R.id.send).performClick()
        // The sent message is added to the list at once, raising the count from 2 to 3.
        waitUntil { list.adapter?.itemCount == 3 }
        list.layOut()
        // After the tall layout binds every row, child 2 is the third row, the new message.
        val mine = list.getChildAt(2)
        assertEquals("Thank you", mine.findViewById<android.widget.TextView>(R.id.msgText).text.toString())
        // Not yet given an id by the server.
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.notSend).visibility)
        // The box is emptied once the message is queued.
        assertEquals("", messages.findViewById<EditText>(R.id.msgBox).text.toString())
    }

    @Test
    fun anEmptyMessageIsNotSent() {
        val messages = openAshaChat()
        val list = messages.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { list.adapter?.itemCount == 2 }
        messages.findViewById<FloatingActionButton>(R.id.send).performClick()
        // Gives a wrongly sent message time to appear before the count is checked to still be 2.
        idleFor(500)
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun aChatNotYetAcceptedHidesTheMessageBox() {
        // Built by hand because the list only opens accepted chats in these tests; "waiting" is
        // the status under test.
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java)
            .putExtra("receiverId", 9002).putExtra("chat_status", "waiting").putExtra("name", "Ravi Kumar")
        val messages = launch(MessageActivity::class.java, intent)
        assertEquals(View.GONE, messages.findViewById<View>(R.id.attached).visibility)
        // A null adapter shows the message list was never set up for a chat that is not accepted.
        assertTrue(messages.findViewById<RecyclerView>(R.id.recycler).adapter == null)
    }
}
