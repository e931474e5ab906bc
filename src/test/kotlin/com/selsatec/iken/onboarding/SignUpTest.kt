/*
 * Walks sign-up from the login form. Name and number lead to an OTP check, then a board, class and
 * city screen, and finally home. The city comes from a separate places screen started for a
 * result, which the test delivers back by hand. The new backend account is then compared field by
 * field with what was entered and with the session's ids and token. Other tests cover a wrong OTP,
 * a number that is already registered (which shows a bottom sheet in place of a new screen), that
 * sheet after recreation, and input refused before anything is sent.
 */
package com.selsatec.iken.onboarding

import android.app.Activity
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.onboarding.BoardClassSelectionActivity
import com.selsatec.iken.student.onboarding.PlacesActivity
import com.selsatec.iken.student.onboarding.SignUpAlreadyConfirmBottomSheet
import com.selsatec.iken.student.onboarding.StudentLoginActivity
import com.selsatec.iken.student.onboarding.StudentLoginSignupActivity
import com.selsatec.iken.student.onboarding.VerifyNumberActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Sign up with name and number, OTP, board, class and city, then home. */
class SignUpTest : AppTestCase() {

    @Before
    fun device() = onADevice()

    /**
     * Fills name and number on the sign-up side of the login form and presses continue without
     * waiting, so each test checks its own outcome.
     */
    private fun signUpForm(name: String, mobile: String): StudentLoginActivity {
        val start = launch(StudentLoginSignupActivity::class.java)
        start.click(R.id.student_sign_up)
        val form = open(start) as StudentLoginActivity
        form.type(R.id.name, name)
        form.type(R.id.ed_signup_mobile_number, mobile)
        form.click(R.id.login_number)
        return form
    }

    @Test
    fun aNewStudentSignsUpAndGetsHome() {
        val form = signUpForm("Neha Joshi", "9988776655")
        waitUntil { form.started() == VerifyNumberActivity::class.java.name }
        val verify = open(form)
        waitUntil { otpFor("9988776655") != null }
        verify.typeOtp(R.id.otp_view, otpFor("9988776655")!!)
        verify.click(R.id.nextVerify)
        // A correct OTP opens the board and class screen.
        waitUntil { verify.started() == BoardClassSelectionActivity::class.java.name }

        val boardClass = open(verify)
        val boards = boardClass.findViewById<Spinner>(R.id.spinnerBoard)
        waitUntil { boards.adapter != null }
        // Three board entries load. Board index 1 and class index 2 are picked, and the backend
        // later stores them as board 2 and class 11.
        assertEquals(3, boards.adapter.count)
        boards.setSelection(1)
        boardClass.findViewById<Spinner>(R.id.spinnerClass).setSelection(2)
        // Lets the spinner selections take effect before the city field is used.
        idle()

        boardClass.click(R.id.autoCompleteCity)
        // The city field starts the places screen for a result. Its request intent is kept so the
        // result can be fed back below.
        val cityRequest = shadowOf(boardClass).peekNextStartedActivityForResult()!!
        val places = open(boardClass) as PlacesActivity
        val list = places.findViewById<RecyclerView>(R.id.placesList)
        // Ten places load at first. The query "pun" narrows them to one row, which must be laid
        // out before it can be clicked.
        waitUntil { list.adapter!!.itemCount == 10 }
        places.findViewById<SearchView>(R.id.searchView).setQuery("pun", false)
        waitUntil { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(places).resultCode)
        // Robolectric passes no result between activities, so the places screen's result intent is
        // handed to the board screen by hand.
        shadowOf(boardClass).receiveResult(cityRequest.intent, Activity.RESULT_OK, shadowOf(places).resultIntent)
        assertEquals("Pune", boardClass.textOf(R.id.autoCompleteCity))

        boardClass.click(R.id.login)
        waitUntil { boardClass.started() == StudentHomeActivity::class.java.name }
        // single() also proves the sign-up created exactly one account for the number.
        val user = backend.accounts.byMobile("9988776655").single()
        assertEquals(user.get("id").asInt, globalClass.userId)
        // The typed name is split at the space into first and last name, and the chosen city
        // arrives together with its state.
        assertEquals(listOf("Neha", "Joshi", "Pune", "Maharashtra"), listOf("first_name", "last_name", "city", "state").map { user.get(it).asString })
        assertEquals(2, user.get("board_id").asInt)
        assertEquals(11, user.get("class_id").asInt)
        assertEquals(globalClass.deviceToken, user.get("device_token_id").asString)
        // The session's token resolves to the new account.
        assertEquals(user, backend.accounts.byToken("Bearer ${globalClass.accessToken}"))
    }

    @Test
    fun aWrongOtpKeepsTheStudentOnTheVerifyScreen() {
        val form = signUpForm("Neha Joshi", "9988776655")
        waitUntil { form.started() == VerifyNumberActivity::class.java.name }
        val verify = open(form)
        waitUntil { otpFor("9988776655") != null }
        // Picks whichever of two codes differs from the real one, so the code is always wrong.
        verify.typeOtp(R.id.otp_view, if (otpFor("9988776655") == "1234") "4321" else "1234")
        verify.click(R.id.nextVerify)
        waitUntil { snackbarText() != null }
        assertEquals("The OTP is not valid", snackbarText())
        assertNull(verify.started())
    }

    @Test
    fun aKnownNumberIsOfferedTheLoginInstead() {
        val form = signUpForm("Asha Verma", "9876543210")
        // For a known number the form shows a bottom sheet instead of starting a screen. Pending
        // transactions are run so the sheet's view exists.
        waitUntil { form.supportFragmentManager.fragments.isNotEmpty() }
        form.supportFragmentManager.executePendingTransactions()
        val sheet = form.supportFragmentManager.fragments.single().requireView()
        assertEquals("Already registered", sheet.findViewById<android.widget.TextView>(R.id.header).text.toString())
        // The sheet's login button turns the form to its login side, shown by the visible login
        // button, and still starts nothing.
        sheet.findViewById<android.view.View>(R.id.login).performClick()
        idle()
        assertEquals(android.view.View.VISIBLE, form.findViewById<android.view.View>(R.id.login).visibility)
        assertNull(form.started())
    }

    @Test
    fun theAlreadyRegisteredSheetClosesWhenTheScreenIsTurned() {
        val form = signUpForm("Asha Verma", "9876543210")
        waitUntil { form.supportFragmentManager.fragments.isNotEmpty() }
        // As on a turn of the device: the sheet comes back from the saved state, without its caller.
        val turned = recreate(form) as StudentLoginActivity
        idle()
        assertTrue(turned.supportFragmentManager.fragments.none { it is SignUpAlreadyConfirmBottomSheet })
    }

    @Test
    fun aShortNameOrNumberIsNotSent() {
        // A one-letter name is refused before the number is looked at.
        val form = signUpForm("N", "9988776655")
        assertEquals("Enter Name", form.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.inputTextName).error)
        form.type(R.id.name, "Neha")
        form.type(R.id.ed_signup_mobile_number, "99887")
        form.click(R.id.login_number)
        assertEquals("Enter 10 Digit Mobile Number", form.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.textInput_signup_mobile_number).error)
        idleFor(1000)
        assertNull(form.started())
        // No OTP was issued for any of the refused inputs.
        assertEquals(0, backend.accounts.otps.size)
    }
}
