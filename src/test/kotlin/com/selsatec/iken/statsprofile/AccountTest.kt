/*
 * Deletes a signed-in student's account from the account screen. A dialog names the number and
 * refuses to confirm until a complete OTP has been entered. After that a confirmation screen
 * finishes the deletion, clears the session and starts the splash, which in turn leads to the role
 * choice. A logout route is added to the backend first so the sign-out step has an answer.
 */
package com.selsatec.iken.statsprofile

import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.selsatec.iken.R
import com.selsatec.iken.backend.Hosts
import com.selsatec.iken.backend.Response
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.ui.settings.AccountActivity
import com.selsatec.iken.student.homeScreen.ui.settings.ConfirmationActivity
import com.selsatec.iken.student.onboarding.RoleSelectionActivity
import `in`.aabhasjindal.otptextview.OtpTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Deleting the account asks for the OTP (the dialog names the number), confirms, signs out and starts again at the role choice. */
class AccountTest : StatsProfileTestCase() {

    @Test
    fun accountDeletionEndsAtLogin() {
        signIn()
        // auth/logout belongs to the home area's routes; this one answers only while they have none.
        backend.router.add("POST", Hosts.APP, "api/auth/logout") { Response.json(mapOf("code" to 200, "message" to "Logged out")) }
        val account = launch(AccountActivity::class.java)
        // Waits for the student row for userId in the view model before pressing delete, because
        // the dialog title includes the number.
        waitUntil { ViewModelProvider(account).get(StudentViewModel::class.java).getStudent(userId).value != null }
        account.findViewById<Button>(R.id.deleteMyAccount).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Confirm deletion of the account of $mobile", dialog.findViewById<TextView>(R.id.textViewTitle).text.toString())
        dialog.findViewById<Button>(R.id.confirm_deletion).performClick()
        // Confirming without an OTP shows the toast and leaves the dialog open.
        assertEquals("Enter your OTP", ShadowToast.getTextOfLatestToast())
        val otpView = dialog.findViewById<OtpTextView>(R.id.otp_view)
        // The OTP is passed straight to the view's listener, as a finished entry would be.
        otpView.otpListener!!.onOTPComplete("1234")
        dialog.findViewById<Button>(R.id.confirm_deletion).performClick()
        val confirmation = follow(account) as ConfirmationActivity
        // The account screen is stopped while the confirmation screen is in front.
        stop(account)
        confirmation.findViewById<Button>(R.id.deleteAccount).performClick()
        waitUntil { confirmation.isFinishing }
        // A user id of -1 shows the session was cleared by the deletion.
        assertEquals(-1, globalClass.userId)
        val splash = follow(confirmation)
        assertEquals(MainActivity::class.java, splash.javaClass)
        // The splash starts the role choice only after a delay, and three seconds of idle time
        // cover it.
        idleFor(3000)
        assertTrue(follow(splash) is RoleSelectionActivity)
    }
}
