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
import com.google.gson.JsonObject
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import kotlin.concurrent.thread

/** J2, J3, J9, J10: the home shell, logout, the home tab and search, for a logged-in student. */
@Config(qualifiers = "w1000dp-h1200dp")
class HomeTest : AppTestCase() {
    private val userId = 1
    private lateinit var token: String

    private val ui = "com.selsatec.iken.student.homeScreen.ui"

    /** Stores the student as the login screen does: the backend account and token, GlobalClass, the Room row. */
    private fun login() {
        // The manifest's PicassoProvider gives Picasso its context on a device; Robolectric starts no providers by itself.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        backend.accounts.users.add(JsonObject().apply {
            addProperty("id", userId)
            addProperty("mobile_no", "9876543210")
            addProperty("first_name", "Asha")
        })
        token = backend.accounts.issueToken(userId)
        globalClass.apply {
            this.userId = this@HomeTest.userId
            studentId = this@HomeTest.userId
            boardId = 1
            classId = 9
            cmsBoardId = 1
            cMSClassId = 13
            schoolId = 76
            accessToken = token
        }
        val student = StudentEntity(null, userId, userId, "9876543210", "secret1", "asha@example.com", "Asha", "",
            "Rao", "", "F", "", "", 1, "CBSE", 1, 9, "Class 9", "A", "", 13, 76, "", token, 100, "")
        thread {
            // The database file outlives a test in this JVM: start each one from empty tables.
            val db = ikenDB.getDatabase(RuntimeEnvironment.getApplication())
            db.clearAllTables()
            db.studentDao().insertAll(student)
        }.join()
    }

    private fun openHome(): StudentHomeActivity {
        login()
        val splash = launch(MainActivity::class.java)
        idleFor(3000)
        return follow(splash) as StudentHomeActivity
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickDrawerRow(home: StudentHomeActivity, position: Int) {
        val menu = home.findViewById<RecyclerView>(R.id.recyclerViewMenu)
        menu.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.mainView).performClick()
        idleFor(300)
    }

    private fun studentRows(): Int {
        var count = 0
        thread {
            ikenDB.getDatabase(RuntimeEnvironment.getApplication()).openHelper.readableDatabase
                .query("SELECT COUNT(*) FROM students").use { it.moveToFirst(); count = it.getInt(0) }
        }.join()
        return count
    }

    @Test
    fun answeringNoToTheLogoutDialogKeepsTheStudentLoggedIn() {
        val home = openHome()
        clickDrawerRow(home, 13)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleFor(500)
        assertFalse(dialog.isShowing)
        assertTrue(backend.accounts.tokens.containsKey(token))
        assertEquals(userId, globalClass.userId)
    }

    private fun openReferenceSearch(): StudentHomeActivity {
        val home = openHome()
        home.findViewById<View>(R.id.cardViewSearch).performClick()
        idle()
        val nav = home.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.SearchFragment, nav.currentDestination!!.id)
        nav.currentDestination
        home.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()
            .requireView().findViewById<View>(R.id.cardViewSearch).performClick()
        idle()
        assertEquals(R.id.ReferenceSearchFragment, nav.currentDestination!!.id)
        return home
    }

    private fun search(home: StudentHomeActivity, query: String) {
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        waitUntil { toolbar.menu.findItem(R.id.action_search) != null }
        (toolbar.menu.findItem(R.id.action_search).actionView as SearchView).setQuery(query, false)
    }

    @Test
    fun searchFindsTheResourcesOfTheData() {
        val home = openReferenceSearch()
        search(home, "motion")
        val results = home.findViewById<RecyclerView>(R.id.rvSearch)
        waitUntil { texts(results).containsAll(listOf("Motion in a straight line", "Motion notes", "Newton's laws")) }
        assertFalse(texts(results).contains("What is an atom"))
    }

    @Test
    fun aSearchWithNoMatchShowsNoData() {
        val home = openReferenceSearch()
        search(home, "zebra")
        waitUntil { home.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE }
        assertEquals(0, home.findViewById<RecyclerView>(R.id.rvSearch).adapter!!.itemCount)
    }
}
