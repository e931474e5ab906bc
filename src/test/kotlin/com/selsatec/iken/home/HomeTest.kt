/*
 * Tests the student home screen on a large screen for signed-in user 1: its bottom tabs, drawer,
 * logout, home tab and search. Drawer rows are clicked by adapter position and checked through the
 * intents they start. Logout is checked against the backend's token map, the app's user id and the
 * students table, which is read with raw SQL. The learn tests empty the learn table and relaunch
 * from MainActivity thirty times to check the order the rows are stored in. Search is reached
 * through two search cards in the nav host and driven through the toolbar's SearchView.
 */
package com.selsatec.iken.home

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selsatec.iken.SignedInTestCase
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentVideoViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import kotlin.concurrent.thread

/** The home shell, logout, the home tab and search, for a logged-in student. */
@Config(qualifiers = "w1000dp-h1200dp")
class HomeTest : SignedInTestCase() {
    override val userId = 1
    /**
     * Prefix of the screen class names in the drawer map below.
     */
    private val ui = "com.selsatec.iken.student.homeScreen.ui"

    private fun clickDrawerRow(home: StudentHomeActivity, position: Int) {
        val menu = home.findViewById<RecyclerView>(R.id.recyclerViewMenu)
        // The row must already be bound, or the !! fails; idleFor then lets the started screen be
        // queued.
        menu.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.mainView).performClick()
        idleFor(300)
    }

    private fun studentRows(): Int {
        var count = 0
        // The count is read on a separate thread and joined, so it is set before it is returned.
        thread {
            ikenDB.getDatabase(RuntimeEnvironment.getApplication()).openHelper.readableDatabase
                .query("SELECT COUNT(*) FROM students").use { it.moveToFirst(); count = it.getInt(0) }
        }.join()
        return count
    }

    /** The first shown view with [id] under [v] (rows keep their hidden "more" tile). */
    private fun shown(v: View, id: Int): View? = when {
        // A hidden view ends the search of its whole subtree, so views inside hidden tiles are
        // never returned.
        v.visibility != View.VISIBLE -> null
        v.id == id -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { shown(v.getChildAt(it), id) }
        else -> null
    }

    @Test
    fun homeShellHasTheBottomTabsAndTheDrawerOpensEachScreen() {
        val home = openHome()
        val tabs = home.findViewById<BottomNavigationView>(R.id.nav_views).menu
        assertEquals(listOf(R.id.nav_home, R.id.nav_feed, R.id.nav_learn, R.id.nav_test, R.id.nav_stats),
            (0 until tabs.size()).map { tabs.getItem(it).itemId })
        assertEquals(R.id.nav_home, home.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
        val header = home.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).getHeaderView(0)
        // The header name is filled in after the screen opens, so the test waits for it.
        waitUntil { header.findViewById<TextView>(R.id.textviewStudentName).text == "Asha Rao" }

        home.findViewById<View>(R.id.iv_toggle_home).performClick()
        idleFor(500)
        // The drawer slides in from its draw passes, which Robolectric doesn't run: one pass, at the slide's end.
        StudentHomeActivity.drawerLayout.computeScroll()
        assertTrue(StudentHomeActivity.drawerLayout.isDrawerVisible(android.view.Gravity.START))

        // Positions 7, 11 and 13 are left out: 7 switches account, 11 opens a chooser and 13 is
        // logout, checked below and in the logout tests.
        val screens = mapOf(0 to "chat.ChatActivity", 1 to "notifications.NotificationsActivity", 2 to "bookmarks.BookmarksActivity",
            3 to "downloads.DownloadsActivity", 4 to "addParent.ParentListActivity", 5 to "liveclasses.LiveClassesActivity",
            6 to "books.BooksActivity", 8 to "subscribenow.SubscribeNowActivity", 9 to "feedback.FeedbackActivity",
            10 to "teamscondition.WebViewActivity", 12 to "settings.SettingsActivity")
        for ((position, screen) in screens) {
            clickDrawerRow(home, position)
            // Each click queues one started intent, and nextStartedActivity takes it off, so the
            // checks stay in step with the clicks.
            assertEquals("$ui.$screen", shadowOf(home).nextStartedActivity.component!!.className)
        }
        clickDrawerRow(home, 7)
        val switch = shadowOf(home).nextStartedActivity
        assertEquals("com.selsatec.iken.student.onboarding.multipleaccount.MultipleAccountActivity", switch.component!!.className)
        // The account switch carries the student's mobile number.
        assertEquals("9876543210", switch.getStringExtra("mobileNumber"))
        clickDrawerRow(home, 11)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
    }

    @Test
    fun logoutEndsTheSessionEmptiesTheTablesAndReturnsToLogin() {
        val home = openHome()
        // Waits for the stored student first, so the later count of zero shows logout emptied the
        // table.
        waitUntil { studentRows() == 1 }
        clickDrawerRow(home, 13)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        // The token is gone from the backend, so the session is ended on the server too.
        assertFalse(backend.accounts.tokens.containsKey(token))
        assertEquals(-1, globalClass.userId)
        waitUntil { studentRows() == 0 }
        val splash = follow(home)
        // Gives the splash screen time to start its next screen, which is role selection with no
        // user.
        idleFor(3000)
        assertEquals("com.selsatec.iken.student.onboarding.RoleSelectionActivity",
            shadowOf(splash).peekNextStartedActivity()!!.component!!.className)
    }

    @Test
    fun answeringNoToTheLogoutDialogKeepsTheStudentLoggedIn() {
        val home = openHome()
        clickDrawerRow(home, 13)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleFor(500)
        // The dialog closes and the session stays.
        assertFalse(dialog.isShowing)
        assertTrue(backend.accounts.tokens.containsKey(token))
        assertEquals(userId, globalClass.userId)
    }

    @Test
    fun homeTabShowsTheSubjectsTrendingAndRecentTestsAndSeeAllOpensTheList() {
        val home = openHome()
        // A lambda, so each call finds the panel as it is when called.
        val panel = { home.findViewById<ViewGroup>(R.id.panelMain) }
        // The home data comes from several requests, so this wait gets a longer timeout.
        waitUntil(20_000) { texts(panel()).containsAll(listOf("Physics", "Chemistry", "Motion", "What is an atom", "Motion test")) }
        assertEquals("Hi, Asha", home.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.panelData).visibility)

        shown(panel(), R.id.ivNextChapter)!!.performClick()
        val detail = follow(home)
        waitUntil { texts(detail.window.decorView).contains("Force and Laws of Motion") }
        // The see-all screen is titled with the trending chapters string.
        assertEquals(home.getString(R.string.trending_chapters), detail.findViewById<TextView>(R.id.textView).text.toString())

        // A trending video opens with its subject (the first, Physics), on home and in its see-all list.
        shown(panel(), R.id.ivThumbNail)!!.performClick()
        // 11 is the subject id of Physics.
        assertEquals(11, (follow(home) as StudentVideoViewActivity).subjectId)
        shown(panel(), R.id.ivNextVideo)!!.performClick()
        val videos = follow(home)
        waitUntil { texts(videos.window.decorView).contains("What is an atom") }
        shown(videos.window.decorView, R.id.rl_books_list)!!.performClick()
        assertEquals(11, (follow(videos) as StudentVideoViewActivity).subjectId)
    }

    /** The subject ids of the learn rows, in the order they were stored. */
    private fun learnRows(): List<Long> = onDb {
        // Ordered by id so the list follows the order the rows were written; the sequence ends at
        // the cursor's last row.
        db.openHelper.readableDatabase.query("SELECT subject_id FROM learn ORDER BY id").use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
        }
    }

    /**
     * The learn tab, search and home's offline subjects read the student's first learn row as the subject list.
     * A chapter row stored first broke about one fresh start in seven here: thirty starts catch it.
     */
    @Test
    fun homeStoresTheSubjectListBeforeAnyChapterOnEveryFreshStart() {
        // Signed in once; each of the thirty rounds only empties the learn table and starts again.
        signIn()
        repeat(30) {
            onDb { db.openHelper.writableDatabase.execSQL("DELETE FROM learn") }
            val splash = launch(MainActivity::class.java)
            idleFor(3000)
            val home = follow(splash)
            // Subject 0 is the subject-list row, and 11 and 12 are the subjects.
            waitUntil { learnRows().toSet() == setOf(0L, 11L, 12L) }
            // The subject list must be the first row stored.
            assertEquals(0L, learnRows().first())
            // Stopped so this start's screen stops loading before the next round.
            stop(home)
            // This start's last writes land before the next one empties the table.
            repeat(3) { Thread.sleep(100); idle() }
            // Physics' two chapters update its one row: each subject is stored once.
            assertEquals(listOf(0L, 11L, 12L), learnRows())
        }
    }

    /** The view of the screen in front in the nav host. */
    private fun shownScreen(home: StudentHomeActivity): View =
        home.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last().requireView()

    /**
     * Home's search card opens SearchFragment, and that screen's own card opens the reference
     * search.
     */
    private fun openReferenceSearch(): StudentHomeActivity {
        val home = openHome()
        home.findViewById<View>(R.id.cardViewSearch).performClick()
        idle()
        val nav = home.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.SearchFragment, nav.currentDestination!!.id)
        nav.currentDestination
        shownScreen(home).findViewById<View>(R.id.cardViewSearch).performClick()
        idle()
        assertEquals(R.id.ReferenceSearchFragment, nav.currentDestination!!.id)
        return home
    }

    private fun search(home: StudentHomeActivity, query: String) {
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar menu is inflated after the screen opens, so the test waits for the search
        // item.
        waitUntil { toolbar.menu.findItem(R.id.action_search) != null }
        (toolbar.menu.findItem(R.id.action_search).actionView as SearchView).setQuery(query, false)
    }

    @Test
    fun searchFindsTheResourcesOfTheData() {
        val home = openReferenceSearch()
        search(home, "motion")
        val results = home.findViewById<RecyclerView>(R.id.rvSearch)
        // Motion-related resources are found, and the atom video is left out.
        waitUntil { texts(results).containsAll(listOf("Motion in a straight line", "Motion notes", "Newton's laws")) }
        assertFalse(texts(results).contains("What is an atom"))

        // The search field's collapse arrow returns to search, its back arrow home; search then opens again
        // and one of its subjects opens the subject's chapters.
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it.contentDescription == toolbar.collapseContentDescription }.performClick()
        idle()
        val nav = home.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.SearchFragment, nav.currentDestination!!.id)
        shownScreen(home).findViewById<View>(R.id.iv_back).performClick()
        idle()
        assertEquals(R.id.nav_home, nav.currentDestination!!.id)
        home.findViewById<View>(R.id.cardViewSearch).performClick()
        idle()
        assertEquals(R.id.SearchFragment, nav.currentDestination!!.id)
        val subjects = shownScreen(home).findViewById<View>(R.id.recyclerViewSubject)
        // The subject cards load after the screen opens, so the test waits until one is shown.
        waitUntil { shown(subjects, R.id.cardViewSubject) != null }
        shown(subjects, R.id.cardViewSubject)!!.performClick()
        idle()
        // The destination id is used as spelled in the nav graph.
        assertEquals(R.id.ChapterFragmnet, nav.currentDestination!!.id)
    }

    @Test
    fun aSearchWithNoMatchShowsNoData() {
        val home = openReferenceSearch()
        search(home, "zebra")
        // The no-data view shows when nothing matches "zebra", and the list stays empty.
        waitUntil { home.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE }
        assertEquals(0, home.findViewById<RecyclerView>(R.id.rvSearch).adapter!!.itemCount)
    }
}
