/*
 * Drives the splash activity with and without a stored user id and checks which screen it starts,
 * following each started intent through AppTestCase's helpers.
 */
package com.selsatec.iken

import android.view.View
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.onboarding.RoleSelectionActivity
import com.selsatec.iken.student.onboarding.StudentLoginSignupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The splash routes by the stored user id; with none, the role choice leads to login and sign-up. */
class StartTest : AppTestCase() {

    @Test
    fun withNoUserStoredTheSplashOpensTheRoleChoiceThenLoginAndSignUp() {
        val splash = launch(MainActivity::class.java)
        // Advances the main looper clock by 3000 ms, so anything the splash posted with a delay up
        // to then has run.
        idleFor(3000)
        assertTrue(splash.isFinishing)
        val roles = follow(splash)
        assertEquals(RoleSelectionActivity::class.java, roles.javaClass)
        roles.findViewById<View>(R.id.student_button).performClick()
        assertEquals(StudentLoginSignupActivity::class.java, follow(roles).javaClass)
        // The role screen starts the login screen without finishing itself.
        assertFalse(roles.isFinishing)
    }

    @Test
    fun withAUserStoredTheSplashOpensHome() {
        globalClass.userId = 7
        val splash = launch(MainActivity::class.java)
        idleFor(3000)
        // Only the started intent's class is checked; the home screen itself is not launched.
        assertEquals(StudentHomeActivity::class.java.name, shadowOf(splash).peekNextStartedActivity()!!.component!!.className)
    }
}
