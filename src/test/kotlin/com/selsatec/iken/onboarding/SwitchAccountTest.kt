/*
 * Covers one number shared by two students. Login lists both students, and each card opens a
 * different login: a password screen for the first and an OTP screen for the second. Meera logs in
 * first, which stores her on the phone, and Kabir's board is changed on the backend before he logs
 * in. Coming back to Meera through her saved intent must then restore her own ids and board into
 * the global session, replacing Kabir's.
 */
package com.selsatec.iken.onboarding

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.onboarding.StudentLoginActivity
import com.selsatec.iken.student.onboarding.StudentLoginSignupActivity
import com.selsatec.iken.student.onboarding.StudentOtpActivity
import com.selsatec.iken.student.onboarding.StudentPasswordActivity
import com.selsatec.iken.student.onboarding.multipleaccount.MultipleAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A number shared by two students lists both; each opens its own login, and the one chosen logs in. */
class SwitchAccountTest : AppTestCase() {

    @Before
    fun device() = onADevice()

    @Test
    fun theStudentPicksTheirAccountAndLogsIn() {
        val start = launch(StudentLoginSignupActivity::class.java)
        start.click(R.id.student_login)
        val form = open(start) as StudentLoginActivity
        form.type(R.id.ed_login_mobile_number, "9000000001")
        form.click(R.id.login_number)
        waitUntil { form.started() == MultipleAccountActivity::class.java.name }

        val accounts = open(form)
        val list = accounts.findViewById<RecyclerView>(R.id.recyclerView)
        // Both rows must be bound before their views are read. Row 0 is Meera Shah and row 1 is
        // the class 9 account.
        waitUntil { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("Meera Shah", list.findViewHolderForAdapterPosition(0)!!.itemView.textOf(R.id.textViewUserName))
        assertEquals("Class 9", list.findViewHolderForAdapterPosition(1)!!.itemView.textOf(R.id.textViewClass))

        // Meera's card starts the password screen with her user id 3 as a string extra.
        // nextStartedActivity also removes that intent from the queue.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.cardView).performClick()
        val meera = shadowOf(accounts).nextStartedActivity
        assertEquals(StudentPasswordActivity::class.java.name, meera.component!!.className)
        assertEquals("3", meera.getStringExtra("userId"))
        // Meera logs in with her password and is stored on the phone.
        val password = launch(StudentPasswordActivity::class.java, meera)
        password.type(R.id.edt_password, "meera2024")
        password.click(R.id.btn_login)
        waitUntil { password.started() == StudentHomeActivity::class.java.name }
        shadowOf(password).clearNextStartedActivities()
        // Kabir studies for another board.
        backend.accounts.byId(4)!!.addProperty("board_id", 1)

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.cardView).performClick()
        // Kabir's card opens the OTP screen rather than the password screen.
        val otp = open(accounts) as StudentOtpActivity
        waitUntil { otpFor("9000000001") != null }
        otp.typeOtp(R.id.otp_view, otpFor("9000000001")!!)
        otp.click(R.id.nextLogin)
        waitUntil { otp.started() == StudentHomeActivity::class.java.name }
        // Kabir's session is user 4 and student 104, with board 1 in both board fields.
        assertEquals(listOf(4, 104, 1, 1), listOf(globalClass.userId, globalClass.studentId, globalClass.boardId, globalClass.cmsBoardId))
        shadowOf(otp).clearNextStartedActivities()

        // Back to Meera, stored on the phone: her password is checked there, and her own ids and board are taken up again.
        val back = launch(StudentPasswordActivity::class.java, meera)
        // Waits until the view model sees Meera in the local table, so her password is checked
        // there.
        waitUntil { ViewModelProvider(back).get(StudentViewModel::class.java).userExist }
        back.type(R.id.edt_password, "meera2024")
        back.click(R.id.btn_login)
        waitUntil { back.started() == StudentHomeActivity::class.java.name }
        // Meera's own user 3, student 103 and board 2 replace Kabir's values.
        assertEquals(listOf(3, 103, 2, 2), listOf(globalClass.userId, globalClass.studentId, globalClass.boardId, globalClass.cmsBoardId))
    }

    /**
     * Reads text from a list row's views, where OnboardingSteps' textOf works on an Activity.
     */
    private fun android.view.View.textOf(id: Int) = findViewById<android.widget.TextView>(id).text.toString()
}
