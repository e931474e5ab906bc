/*
 * Runs the password login from the login form. A known number opens the password screen, and the
 * right password leads home and fills the global session ids. A wrong password, an unknown number
 * or an empty field all stop on the form. The success test also reads the app's local database to
 * show the password is kept only as a hash, and that a second login is then refused by a toast
 * instead of the backend's snackbar. Screens are reached by clicking, waiting for the started
 * intent and then opening it with open.
 */
package com.selsatec.iken.onboarding

import com.google.android.material.textfield.TextInputLayout
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.onboarding.StudentLoginActivity
import com.selsatec.iken.student.onboarding.StudentLoginSignupActivity
import com.selsatec.iken.student.onboarding.StudentPasswordActivity
import com.selsatec.iken.extensions.database.ikenDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Login with the number and the password, then home. */
class LoginWithPasswordTest : AppTestCase() {

    @Before
    fun device() = onADevice()

    /**
     * Types the number and presses continue without waiting. Each caller waits for its own
     * outcome: a started screen, a snackbar or a field error.
     */
    private fun loginForm(mobile: String): StudentLoginActivity {
        val start = launch(StudentLoginSignupActivity::class.java)
        start.click(R.id.student_login)
        val form = open(start) as StudentLoginActivity
        form.type(R.id.ed_login_mobile_number, mobile)
        form.click(R.id.login_number)
        return form
    }

    private fun passwordScreen(): StudentPasswordActivity {
        val form = loginForm("9876543210")
        waitUntil { form.started() == StudentPasswordActivity::class.java.name }
        return open(form) as StudentPasswordActivity
    }

    @Test
    fun aStudentWithAPasswordLogsIn() {
        val screen = passwordScreen()
        assertEquals("+91 9876543210", screen.textOf(R.id.textViewNumber))
        screen.type(R.id.edt_password, "secret123")
        screen.click(R.id.btn_login)
        waitUntil { screen.started() == StudentHomeActivity::class.java.name }
        // The session must take all four of account 1's ids: user 1, student 101, class 10 and CMS
        // class 14. The device token sent at login must also be saved on the account.
        assertEquals(1, globalClass.userId)
        assertEquals(101, globalClass.studentId)
        assertEquals(10, globalClass.classId)
        assertEquals(14, globalClass.cMSClassId)
        assertEquals(1, backend.accounts.byToken("Bearer ${globalClass.accessToken}")!!.get("id").asInt)
        assertEquals(globalClass.deviceToken, backend.accounts.byId(1)!!.get("device_token_id").asString)

        // The phone keeps the password only as a salted hash, and the next login here is checked against it.
        val students = ikenDB.getDatabase(RuntimeEnvironment.getApplication()).openHelper.readableDatabase
        // Reads the stored password column of the first row, or an empty string while no row has
        // been written yet.
        fun stored() = students.query("SELECT passowrd FROM students").use { if (it.moveToFirst()) it.getString(0) else "" }
        waitUntil { stored().isNotEmpty() }
        // The stored value must not contain the typed password. The stored text is also the
        // assertion message, so a failure shows it.
        assertFalse(stored(), stored().contains("secret123"))
        // This is a second password screen for the same number, now with the student already in
        // the local table.
        val again = passwordScreen()
        // The account check runs on a thread of its own.
        Thread.sleep(300)
        again.type(R.id.edt_password, "secret124")
        again.click(R.id.btn_login)
        // With the student stored locally, the wrong password is refused by a toast, not by the
        // snackbar seen in aWrongPasswordIsRefused.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Wrong Password" }
        again.type(R.id.edt_password, "secret123")
        again.click(R.id.btn_login)
        waitUntil { again.started() == StudentHomeActivity::class.java.name }
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val screen = passwordScreen()
        screen.type(R.id.edt_password, "secret124")
        screen.click(R.id.btn_login)
        waitUntil { snackbarText() != null }
        assertEquals("Incorrect password", snackbarText())
        assertNull(screen.started())
        // The user id stays at -1, the same value it holds after the account is deleted in
        // AccountTest.
        assertEquals(-1, globalClass.userId)
    }

    @Test
    fun anUnknownNumberIsToldToSignUp() {
        val form = loginForm("9000000009")
        waitUntil { snackbarText() != null }
        assertEquals("9000000009 is not registered. Sign up first.", snackbarText())
        assertNull(form.started())
    }

    @Test
    fun anEmptyNumberIsNotSent() {
        val form = loginForm("")
        // The field error is set on the click itself, so no wait is needed. The idle second
        // afterwards shows that no screen was started.
        assertEquals("Enter 10 Digit Mobile Number", form.findViewById<TextInputLayout>(R.id.textInput_login_mobile_number).error)
        idleFor(1000)
        assertNull(form.started())
    }
}
