/*
 * Runs an OTP-based password reset screen: opening it asks the server to send an OTP to the mobile
 * number from the intent, then it collects the OTP and two password fields and submits them.
 * Intent extras (userId, mobileNo, checkIntent) and GlobalClass (access token, base URL, stored
 * user and student ids) feed two Retrofit calls on Api. The OTP listener must fill otpNumber
 * before the reset button will submit. A successful reset swaps the form for a done layout and
 * stores the new password through StudentViewModel. Server errors from either call are parsed as
 * FailResponse and shown with makeException on mainView.
 */
package com.selsatec.iken.student.homeScreen.ui.profile

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.PasswordHash
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.SetPasswordModel
import com.selsatec.iken.student.onboarding.model.FailResponse

import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : BaseActivity() {
    lateinit var globalClass: GlobalClass
    private lateinit var studentViewModel: StudentViewModel
    private var mAPIService: Api? = null
    /**
     * Stays empty until the OTP view reports a complete code; the reset button checks this before
     * anything else.
     */
    var otpNumber = ""
    /**
     * Raw userId extra; when null or empty, every place that needs an id falls back to
     * globalClass.userId, otherwise it is parsed with toInt, which throws NumberFormatException
     * for non-numeric text.
     */
    private var userId: String? = null
    /**
     * Compared against "isProfile" by the done button to decide where to return.
     */
    private var checkIntent: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the translucent status flag, lays content out fullscreen and makes the status bar
        // transparent, so the layout draws behind the status bar; the two flags are set only on
        // Lollipop (API 21) and above.
        val w: Window = window
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_forgot_password)
        userId = intent.getStringExtra("userId")
        globalClass = GlobalClass(applicationContext)
        // Calls on this field use safe calls, so when it is null no request is sent.
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        // A missing extra becomes the string "null" through Kotlin's nullable toString, which
        // never equals "isProfile".
        checkIntent = intent?.getStringExtra("checkIntent").toString()
        val mobileNo = intent.getStringExtra("mobileNo")
        val textViewNumber = findViewById<TextView>(R.id.textViewNumber)
        textViewNumber.text = "We have sent an OTP to your number $mobileNo"
        // Opening the screen is what sends the OTP request, and only when a mobile number extra is
        // present.
        if (mobileNo != null) {
            resetPasswordWithOTP(mobileNo)
        }
        val otpView = findViewById<OtpTextView>(R.id.otp_view)
        otpView?.setOtpListener(object : OTPListener {
            override fun onInteractionListener() {
            }

            // Called once every OTP box is filled; the code is kept for resetPassword.
            override fun onOTPComplete(otp: String) {
                otpNumber = otp
                val otpView = findViewById<OtpTextView>(R.id.otp_view)
                otpView?.showSuccess()
            }
        })
        val btnReset: Button = findViewById(R.id.btn_reset)
        btnReset.setOnClickListener {
            val newPassword: TextInputEditText = findViewById(R.id.edt_new_password)
            val edtNewPassword = newPassword.text.toString()
            val confirmPassword: TextInputEditText = findViewById(R.id.edt_confirm_password)
            val edtConfirmPassword = confirmPassword.text.toString()
            // The OTP is checked before the passwords, so a missing OTP is reported even when the
            // passwords differ. Two empty password fields compare equal and go on to the server.
            if (otpNumber.isEmpty()) {
                Toast.makeText(this, "Enter your OTP", Toast.LENGTH_SHORT).show()
            } else if (edtNewPassword != edtConfirmPassword) {
                val inputTextCPassword: TextInputLayout =
                    findViewById(R.id.inputTextCPassword)
                // The error is shown on the confirm field's TextInputLayout, which then takes
                // focus.
                inputTextCPassword.error = "Password Not matching"
                findViewById<TextInputLayout>(R.id.inputTextCPassword).requestFocus()
            } else {
                resetPassword(otpNumber)
            }
        }

        val ivBack: FloatingActionButton = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        val btnDone: Button = findViewById(R.id.btn_done)
        btnDone.setOnClickListener {
            // For "isProfile", FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP returns to an existing
            // StudentProfileActivity in the back stack instead of stacking a new one. This screen
            // finishes in every case.
            if (checkIntent == "isProfile") {
                startActivity(Intent(this, StudentProfileActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }
            finish()
        }

    }

    /**
     * Asks the server to send the OTP, passing the bearer token, mobile number, resolved user id
     * and student id. A successful response body is ignored; only failures reach the user.
     */
    private fun resetPasswordWithOTP(mobileNo: String) {
        val accessToken = globalClass.accessToken
        mAPIService?.resetPasswordWithOTP("Bearer $accessToken",
            "application/json",
            mobileNo,
            if (userId.isNullOrEmpty()) globalClass.userId
            else userId!!.toInt(),
            globalClass.studentId)
            ?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onFailure(call: Call<DefaultMessageResponse?>, t: Throwable) {
                    try {
                        // Only UnknownHostException produces a message (no internet); any other
                        // throwable is silently dropped.
                        when (t) {
                            is UnknownHostException -> {
                                makeException(
                                    this@ForgotPasswordActivity,
                                    Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    findViewById<RelativeLayout>(R.id.mainView)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(
                    call: Call<DefaultMessageResponse?>,
                    response: Response<DefaultMessageResponse?>
                ) {
                    try {
                        // Non-2xx responses carry the error as JSON in the error body, read once
                        // with string() and mapped to FailResponse for its code and message.
                        if (!response.isSuccessful) {
                            val responseError = response.errorBody()?.string()
                            if (responseError != null) {
                                val fail = Gson().fromJson(responseError, FailResponse::class.java)
                                // Gson returns null for an empty body, so nothing is shown in that
                                // case.
                                if (fail != null) {
                                    makeException(
                                        this@ForgotPasswordActivity,
                                        fail.code,
                                        fail.message,
                                        findViewById<RelativeLayout>(R.id.mainView)
                                    )
                                }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Builds the reset request from the OTP and the password fields. The fields are read again
     * from the views, which hold the same text the click listener just compared.
     */
    private fun resetPassword(otp: String) {
        val postBody = SetPasswordModel()
        postBody.studentId = globalClass.studentId
        postBody.userId = if (userId.isNullOrEmpty()) globalClass.userId
        else userId?.toInt()
        postBody.newPassword = findViewById<TextInputEditText>(R.id.edt_new_password).text.toString()
        postBody.repeatPassword =
            findViewById<TextInputEditText>(R.id.edt_confirm_password).text.toString()
        postBody.otp = otp
        // The spinner is shown here and hidden as the first step of both callbacks, so it clears
        // whatever the outcome.
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        val accessToken = globalClass.accessToken
        mAPIService?.resetPasswordOTP("Bearer $accessToken",
            "application/json",
            postBody)
            ?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onFailure(call: Call<DefaultMessageResponse?>, t: Throwable) {
                    try {
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        when (t) {
                            is UnknownHostException -> {
                                makeException(
                                    this@ForgotPasswordActivity,
                                    Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    findViewById<RelativeLayout>(R.id.mainView)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(
                    call: Call<DefaultMessageResponse?>,
                    response: Response<DefaultMessageResponse?>
                ) {
                    try {
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        // On success the form layout is hidden and the done layout, with the done
                        // button, is shown. The local record is updated with the PasswordHash.of
                        // value of the new password, using the same user-id fallback as the
                        // request.
                        if (response.isSuccessful) {
                            findViewById<LinearLayout>(R.id.linearForgotPassword).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.linearForgotPasswordDone).visibility =
                                View.VISIBLE
                            // Keep the locally stored password in sync with the server
                            studentViewModel.updateUserPassword(
                                if (userId.isNullOrEmpty()) globalClass.userId
                                else userId!!.toInt(),
                                PasswordHash.of(findViewById<TextInputEditText>(R.id.edt_new_password).text.toString()))
                        } else {
                            // Failure bodies are handled the same way as in resetPasswordWithOTP.
                            val responseError = response.errorBody()?.string()
                            if (responseError != null) {
                                val fail = Gson().fromJson(responseError, FailResponse::class.java)
                                if (fail != null) {
                                    makeException(
                                        this@ForgotPasswordActivity,
                                        fail.code,
                                        fail.message,
                                        findViewById<RelativeLayout>(R.id.mainView)
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions, such as a malformed error body, are only logged and leave
                        // the form as it was.
                        e.printStackTrace()
                    }
                }
            })
    }


    /**
     * Registers this screen's mainView as the snackbar anchor each time it comes to the front, so
     * later messages attach here and not to a previous screen.
     */
    override fun onResume() {
        super.onResume()
        setMainSnackView(findViewById<RelativeLayout>(R.id.mainView))
    }

}
