package com.selsatec.iken

import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.onboarding.StudentLoginSignupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J1: the splash routes by the stored user id. */
class StartTest : AppTestCase() {

    @Test
    fun withNoUserStoredTheSplashOpensLoginAndSignUp() {
        val splash = launch(MainActivity::class.java)
        idleFor(3000)
        assertTrue(splash.isFinishing)
        val next = follow(splash)
        assertEquals(StudentLoginSignupActivity::class.java, next.javaClass)
    }

    @Test
    fun withAUserStoredTheSplashOpensHome() {
        globalClass.userId = 7
        val splash = launch(MainActivity::class.java)
        idleFor(3000)
        assertEquals(StudentHomeActivity::class.java.name, shadowOf(splash).peekNextStartedActivity()!!.component!!.className)
    }
}
