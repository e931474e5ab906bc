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
class HomeTest : SignedInTestCase() {
    override val userId = 1
    private val ui = "com.selsatec.iken.student.homeScreen.ui"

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
    fun logoutEndsTheSessionEmptiesTheTablesAndReturnsToLogin() {
        val home = openHome()
        waitUntil { studentRows() == 1 }
        clickDrawerRow(home, 13)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        assertFalse(backend.accounts.tokens.containsKey(token))
        assertEquals(-1, globalClass.userId)
        waitUntil { studentRows() == 0 }
        val splash = follow(home)
        idleFor(3000)
        assertEquals("com.selsatec.iken.student.onboarding.StudentLoginSignupActivity",
            shadowOf(splash).peekNextStartedActivity()!!.component!!.className)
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
