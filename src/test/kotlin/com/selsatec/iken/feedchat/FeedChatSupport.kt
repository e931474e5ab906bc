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
import com.selsatec.iken.SignedInTestCase
import com.selsatec.iken.student.homeScreen.StudentHomeActivity

/** The student the feed and chat tests sign in as: user 100, student 1 of class 10 at school 3. */
abstract class FeedChatTestCase : SignedInTestCase() {
    override val userId = 100
    override val studentId = 1
    override val classId = 10
    override val cmsClassId = 10
    override val schoolId = 3
    override val firstName = "Anu"
    override val mobile = "9000000001"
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
