package com.selsatec.iken.feedchat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import org.robolectric.RuntimeEnvironment

/** The student the feed and chat tests sign in as: user 100, student 1 of class 10 at school 3. */
fun AppTestCase.signInStudent() {
    val g = globalClass
    g.userId = 100
    g.studentId = 1
    g.classId = 10
    g.cMSClassId = 10
    g.schoolId = 3
    g.boardId = 1
    g.cmsBoardId = 1
    g.accessToken = "token-feedchat"
    offMain {
        ikenDB.getDatabase(RuntimeEnvironment.getApplication()).studentDao().insertAll(
            StudentEntity(null, 100, 1, "9000000001", "", "student@example.com", "Anu", "", "Rao", "", "F", "2008-01-01",
                "", 1, "CBSE", 1, 10, "10", "A", "", 10, 3, "Green Valley School", "token-feedchat", 100, "")
        )
    }
}

/** Room refuses the main thread: runs the block on a thread of its own and waits for it. */
fun offMain(block: () -> Unit) {
    var failure: Throwable? = null
    val thread = Thread { try { block() } catch (t: Throwable) { failure = t } }
    thread.start()
    thread.join()
    failure?.let { throw it }
}

/**
 * Hosts the fragment in a plain activity with the home screen's toolbar views that it reaches through
 * StudentHomeActivity's companion.
 */
fun AppTestCase.host(fragment: Fragment): AppCompatActivity {
    val activity = launch(AppCompatActivity::class.java)
    StudentHomeActivity.image_filter = ImageView(activity)
    StudentHomeActivity.image_filterActive = ImageView(activity)
    StudentHomeActivity.ivHeader = ImageView(activity)
    StudentHomeActivity.ivChat = FrameLayout(activity)
    StudentHomeActivity.ivNotification = FrameLayout(activity)
    StudentHomeActivity.image_toggle_menu = FloatingActionButton(activity)
    StudentHomeActivity.iv_back = FloatingActionButton(activity)
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity
}

/** Lays the list out on a tall screen so every row is bound. */
fun RecyclerView.layOut() {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
}

/** The rows' texts from the given text view id, in list order. */
fun RecyclerView.texts(id: Int): List<String> {
    layOut()
    return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
}

/** The row whose text view [id] shows [text]. */
fun RecyclerView.row(id: Int, text: String): View {
    layOut()
    return (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(id)?.text?.toString() == text }
}

/**
 * Dexter asks for permissions from an activity of its own, which the app's screens start; under
 * Robolectric it has to be launched by hand for the permission answer to come back.
 */
fun AppTestCase.passDexter(from: android.app.Activity) {
    val intent = org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() ?: return
    if (intent.component?.className != com.karumi.dexter.DexterActivity::class.java.name) return
    org.robolectric.Shadows.shadowOf(from).nextStartedActivity
    launch(com.karumi.dexter.DexterActivity::class.java, intent)
    idle()
}
