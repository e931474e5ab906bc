/*
 * Checks the two ways a password gets set. Through the login form, the forgot-password screen
 * resets it with an OTP. For a session placed directly in the global state, the set-password
 * screen sets one. The backend's stored password for the account is the proof each time: it
 * changes on success and keeps its old value, or stays JSON null, when the form or the backend
 * refuses. Refusals come from three places: a toast for the missing OTP, field errors for
 * mismatched or empty passwords, and the backend's snackbar for a wrong OTP.
 */
package com.selsatec.iken.onboarding

import android.content.Intent
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.profile.ForgotPasswordActivity
import com.selsatec.iken.student.homeScreen.ui.profile.SetPasswordActivity
import com.selsatec.iken.student.onboarding.StudentLoginActivity
import com.selsatec.iken.student.onboarding.StudentLoginSignupActivity
import com.selsatec.iken.student.onboarding.StudentPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** A forgotten password is reset with an OTP; a logged-in student without one sets one. */
class PasswordResetTest : AppTestCase() {

    @Before
    fun device() = onADevice()

    /**
     * Goes from the login form to the password screen and then to forgot password. It returns once
     * the backend has printed an OTP for the number after the forgot screen opens.
     */
    private fun forgotPassword(): ForgotPasswordActivity {
        val start = launch(StudentLoginSignupActivity::class.java)
        start.click(R.id.student_login)
        val form = open(start) as StudentLoginActivity
        form.type(R.id.ed_login_mobile_number, "9876543210")
        form.click(R.id.login_number)
        waitUntil { form.started() == StudentPasswordActivity::class.java.name }
        val password = open(form)
        password.click(R.id.forgot_password)
        val forgot = open(password) as ForgotPasswordActivity
        waitUntil { otpFor("9876543210") != null }
        return forgot
    }

    /**
     * Fills the OTP and both password fields, then presses reset. Each test chooses which of the
     * three inputs is wrong.
     */
    private fun ForgotPasswordActivity.fill(otp: String, password: String, confirm: String) {
        typeOtp(R.id.otp_view, otp)
        type(R.id.edt_new_password, password)
        type(R.id.edt_confirm_password, confirm)
        click(R.id.btn_reset)
    }

    @Test
    fun aForgottenPasswordIsResetWithTheOtp() {
        val forgot = forgotPassword()
        forgot.fill(otpFor("9876543210")!!, "newpass1", "newpass1")
        // Success swaps the form for the done panel, and the backend then holds the new password
        // for account 1.
        waitUntil { forgot.findViewById<View>(R.id.linearForgotPasswordDone).visibility == View.VISIBLE }
        assertEquals(View.GONE, forgot.findViewById<View>(R.id.linearForgotPassword).visibility)
        assertEquals("newpass1", backend.accounts.byId(1)!!.get("password").asString)
        forgot.click(R.id.btn_done)
        assertTrue(forgot.isFinishing)
    }

    @Test
    fun aWrongOtpOrUnmatchedPasswordsChangeNothing() {
        val forgot = forgotPassword()
        // A reset with nothing typed is stopped first on the missing OTP, by a toast.
        forgot.click(R.id.btn_reset)
        assertEquals("Enter your OTP", ShadowToast.getTextOfLatestToast())
        forgot.fill(otpFor("9876543210")!!, "newpass1", "newpass2")
        // Mismatched passwords are caught on the form with a field error, so no backend answer is
        // awaited here.
        assertEquals("Password Not matching", forgot.findViewById<TextInputLayout>(R.id.inputTextCPassword).error)
        // Matching passwords with a code that cannot be the real one reach the backend, and the
        // backend refuses them.
        forgot.fill(if (otpFor("9876543210") == "1234") "4321" else "1234", "newpass1", "newpass1")
        waitUntil { snackbarText() != null }
        assertEquals("The OTP is not valid", snackbarText())
        // After all three refusals, account 1 still has its original password, secret123.
        assertEquals("secret123", backend.accounts.byId(1)!!.get("password").asString)
    }

    /**
     * Puts account 2 into the session directly, with a token the backend issues, and skips the
     * login screens.
     */
    private fun loggedInWithoutPassword() {
        globalClass.userId = 2
        globalClass.studentId = 102
        globalClass.accessToken = backend.accounts.issueToken(2)
    }

    @Test
    fun aLoggedInStudentSetsAPassword() {
        loggedInWithoutPassword()
        val screen = launch(SetPasswordActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity::class.java))
        screen.type(R.id.edt_new_password, "ravi2026")
        screen.type(R.id.edt_confirm_password, "ravi2026")
        screen.click(R.id.btn_set_password)
        // The screen finishes itself once the password is accepted. Only after that are the toast
        // and the stored password checked.
        waitUntil { screen.isFinishing }
        assertEquals("Password set", ShadowToast.getTextOfLatestToast())
        assertEquals("ravi2026", backend.accounts.byId(2)!!.get("password").asString)
    }

    @Test
    fun anEmptyPasswordIsNotSent() {
        loggedInWithoutPassword()
        val screen = launch(SetPasswordActivity::class.java)
        screen.click(R.id.btn_set_password)
        assertEquals("Enter New Password", screen.findViewById<TextInputLayout>(R.id.inputTextPassword).error)
        idleFor(1000)
        // Account 2's password starts as JSON null and stays null when the form refuses the empty
        // field.
        assertTrue(backend.accounts.byId(2)!!.get("password").isJsonNull)
    }
}
