/*
 * Turns a click on a drawer menu position into an action, run 200 ms later through a Handler while
 * the drawer closes at once. Positions 0 to 13 each either start one screen or call a method on
 * StudentHomeActivity to share, log out or record an event. Any other position does nothing. Two
 * pieces of shared static state are involved: StudentHomeActivity.drawerLayout, and
 * Constants.source, which is written before live classes open. The no-argument Handler binds to
 * the calling thread's Looper, so invoke must run on a thread that has one.
 */
package com.selsatec.iken.student.homeScreen

import android.content.Intent
import android.os.Handler

import androidx.core.view.GravityCompat

import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.student.homeScreen.ui.addParent.ParentListActivity
import com.selsatec.iken.student.homeScreen.ui.bookmarks.BookmarksActivity
import com.selsatec.iken.student.homeScreen.ui.books.BooksActivity
import com.selsatec.iken.student.homeScreen.ui.chat.ChatActivity
import com.selsatec.iken.student.homeScreen.ui.downloads.DownloadsActivity
import com.selsatec.iken.student.homeScreen.ui.feedback.FeedbackActivity
import com.selsatec.iken.student.homeScreen.ui.liveclasses.LiveClassesActivity
import com.selsatec.iken.student.homeScreen.ui.notifications.NotificationsActivity
import com.selsatec.iken.student.homeScreen.ui.settings.SettingsActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.SubscribeNowActivity
import com.selsatec.iken.student.homeScreen.ui.teamscondition.WebViewActivity
import com.selsatec.iken.student.onboarding.multipleaccount.MultipleAccountActivity

/**
 * Handles a click on a drawer menu entry by its position.
 */
class DrawerItemClickHandler(private val activity: StudentHomeActivity) : ((Int) -> Unit) {
    /**
     * The lambda captures position, so the value from the click is used when it runs 200 ms later,
     * after the drawer has started closing.
     */
    override fun invoke(position: Int) {
        // Post a delayed action on the UI
        Handler().postDelayed({
            // Each index maps to a fixed target, so reordering the menu means changing these
            // numbers. An index such as 14 or -1 falls to else and is ignored.
            when (position) {
                0 -> activity.startActivity(
                    Intent(activity.applicationContext, ChatActivity::class.java)
                )

                1 -> activity.startActivity(
                    Intent(activity.applicationContext, NotificationsActivity::class.java)
                )

                2 -> activity.startActivity(
                    Intent(activity.applicationContext, BookmarksActivity::class.java)
                )

                3 -> activity.startActivity(
                    Intent(activity.applicationContext, DownloadsActivity::class.java)
                )

                4 -> activity.startActivity(
                    Intent(activity.applicationContext, ParentListActivity::class.java)
                )

                5 -> {
                    // This writes a global value that is not reset here, so it keeps
                    // "left_navigation" for any later reader.
                    Constants.source = "left_navigation"
                    activity.startActivity(
                        Intent(activity.applicationContext, LiveClassesActivity::class.java)
                    )
                }

                6 -> activity.startActivity(
                    Intent(activity.applicationContext, BooksActivity::class.java)
                )

                // Passes the activity's mobileNumber under the "mobileNumber" key. The receiving
                // screen must read that exact key.
                7 -> activity.startActivity(
                    Intent(activity.applicationContext, MultipleAccountActivity::class.java)
                        .putExtra("mobileNumber", activity.mobileNumber)
                )

                8 -> activity.startActivity(
                    Intent(activity.applicationContext, SubscribeNowActivity::class.java)
                )

                9 -> activity.startActivity(
                    Intent(activity.applicationContext, FeedbackActivity::class.java)
                )

                10 -> {
                    // Records the event through the activity first, then opens the terms page in
                    // WebViewActivity using the "url" extra.
                    activity.pushEvent("Tearms-&-Condition")
                    activity.startActivity(
                        Intent(activity.applicationContext, WebViewActivity::class.java)
                            .putExtra("url", "https://learning.example/app_faq/faq/termsofuse.html")
                    )
                }

                // Share here, and the logout dialog at 13, stay inside StudentHomeActivity instead
                // of starting a new screen.
                11 -> activity.shareApp()
                12 -> activity.startActivity(
                    Intent(activity.applicationContext, SettingsActivity::class.java)
                )

                13 -> activity.logoutDialog()
                else -> { /* nothing */
                }
            }
        }, 200)

        // Close the drawer right away; the action above runs after the delay
        StudentHomeActivity.drawerLayout.closeDrawer(GravityCompat.START)
    }
}
