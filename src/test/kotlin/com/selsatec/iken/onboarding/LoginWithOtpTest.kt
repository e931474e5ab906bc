/*
 * Takes a number the backend knows without a password from the login form to the OTP screen, then
 * checks OTP login two ways. One test uses a code resent after the resend button unlocks, the
 * other a wrong code. Codes are read from the backend's log through otpFor, which gives the latest
 * code printed for the number.
 */
package com.selsatec.iken.onboarding

import android.widget.TextView
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.onboarding.StudentLoginActivity
import com.selsatec.iken.student.onboarding.StudentLoginSignupActivity
import com.selsatec.iken.student.onboarding.StudentOtpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** A student without a password logs in with an OTP, resent once. */
class LoginWithOtpTest : AppTestCase() {

    @Before
    fun device() = onADevice()

    /**
     * Returns only after an OTP for the number is in the log, so callers can read it straight
     * away.
     */
    private fun otpScreen(): StudentOtpActivity {
        val start = launch(StudentLoginSignupActivity::class.java)
        start.click(R.id.student_login)
        val form = open(start) as StudentLoginActivity
        form.type(R.id.ed_login_mobile_number, "9123456780")
        form.click(R.id.login_number)
        waitUntil { form.started() == StudentOtpActivity::class.java.name }
        val screen = open(form) as StudentOtpActivity
        waitUntil { otpFor("9123456780") != null }
        return screen
    }

    @Test
    fun aStudentLogsInWithTheResentOtp() {
        val screen = otpScreen()
        assertFalse(screen.findViewById<TextView>(R.id.tv_resend_otp).isEnabled)
        // Resend starts disabled and becomes enabled after 31 seconds of idle time.
        idleFor(31_000)
        assertTrue(screen.findViewById<TextView>(R.id.tv_resend_otp).isEnabled)
        screen.click(R.id.tv_resend_otp)
        // Two log lines for the number show the resend reached the backend, so otpFor now yields
        // the second code.
        waitUntil { backend.log.count { it.startsWith("OTP for 9123456780 ") } == 2 }
        val second = otpFor("9123456780")!!
        screen.typeOtp(R.id.otp_view, second)
        screen.click(R.id.nextLogin)
        waitUntil { screen.started() == StudentHomeActivity::class.java.name }
        // User 2 and student 102 are the backend's ids for this number, and the session's access
        // token maps back to account 2.
        assertEquals(2, globalClass.userId)
        assertEquals(102, globalClass.studentId)
        assertEquals(2, backend.accounts.byToken("Bearer ${globalClass.accessToken}")!!.get("id").asInt)
    }

    @Test
    fun aWrongOtpIsRefused() {
        val screen = otpScreen()
        // Picks whichever of two codes differs from the real one, so the wrong code can never
        // match by chance.
        val wrong = if (otpFor("9123456780") == "1234") "4321" else "1234"
        screen.typeOtp(R.id.otp_view, wrong)
        screen.click(R.id.nextLogin)
        waitUntil { snackbarText() != null }
        assertEquals("The OTP is not valid", snackbarText())
        // No screen was started and the user id is not account 2's, so a refused OTP signs nobody
        // in.
        assertNull(screen.started())
        assertNotEquals(2, globalClass.userId)
    }
}
