/*
 * Shows the signed-in student's account screen and controls the move to the deletion confirmation
 * screen. onCreate makes the status bar transparent, builds the view model and starts observing
 * the student row, which caches the mobile number in a field. Tapping the delete button opens a
 * dialog that quotes that number. ConfirmationActivity opens, and this activity finishes, only
 * after the OTP view has reported a completed code.
 */
package com.selsatec.iken.student.homeScreen.ui.settings

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView

class AccountActivity : BaseActivity() {
    lateinit var globalClass: GlobalClass
    private lateinit var studentViewModel: StudentViewModel
    /**
     * Filled by the LiveData observer in getStudentData, and empty until the first emission
     * arrives, so a dialog opened before then shows the message without a number.
     */
    private var mobileNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed
        // for statusBarColor to take effect. The fullscreen layout flag lets content draw under
        // the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_account)
        globalClass = GlobalClass(applicationContext)
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        getStudentData()
        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.deleteMyAccount).setOnClickListener {
            deleteMyAccountDialog()
        }
    }

    private fun deleteMyAccountDialog() {
        val confirmDeletionDialog = Dialog(this)
        confirmDeletionDialog.setCancelable(true)
        confirmDeletionDialog.setContentView(R.layout.confirm_deletion_dialog)
        // Captured by both the OTP listener and the confirm button. It is set only when the OTP
        // view reports a complete code and is not reset afterwards.
        var otpNumber = ""
        val confirmationMessage = String.format(resources.getString(R.string.confirm_deletion), mobileNumber)
        val title = confirmDeletionDialog.findViewById<TextView>(R.id.textViewTitle)
        title.text = confirmationMessage

        val otpView = confirmDeletionDialog.findViewById<OtpTextView>(R.id.otp_view)
        otpView?.otpListener = object : OTPListener {
            override fun onInteractionListener() {
            }

            override fun onOTPComplete(otp: String) {
                otpNumber = otp
                otpView?.showSuccess()
            }
        }

        confirmDeletionDialog.findViewById<Button>(R.id.confirm_deletion).setOnClickListener {
            // An empty value means the OTP view has not yet reported a complete code.
            if (otpNumber.isEmpty()) {
                Toast.makeText(this@AccountActivity, "Enter your OTP", Toast.LENGTH_SHORT).show()
            } else {
                confirmDeletionDialog.dismiss()
                startActivity(Intent(this@AccountActivity, ConfirmationActivity::class.java))
                // Finishing here keeps this screen out of the back stack behind the confirmation
                // screen.
                finish()
            }
        }
        // The transparent background lets the layout's own background show in place of the default
        // dialog frame.
        confirmDeletionDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        confirmDeletionDialog.show()
    }

    private fun getStudentData() {
        val studEntity = studentViewModel.getStudent(globalClass.userId)
        // Observed with this activity as lifecycle owner, so updates stop once it is destroyed.
        // Each emission overwrites mobileNumber.
        studEntity.observe(this) {
            mobileNumber = it.mobile_no
        }
    }
}
