/*
 * Verifies a phone number by a one-time code during registration. It reads a RegisterParam from
 * the intent, sends a code to its mobile number on launch, and starts a 30-second countdown that
 * keeps the resend link disabled. Completing the OTP view stores the code. The next button posts
 * that code together with the number, and a body code of 200 forwards the same RegisterParam to
 * BoardClassSelectionActivity and closes this screen. Resending cancels the timer, resets the tick
 * counter, sends again with the resend event flag, and restarts the countdown. Failures and
 * non-200 codes are reported on mainView through makeException or makeSnake.
 */
package com.selsatec.iken.student.onboarding

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.student.onboarding.model.LoginWithOtpResponse
import com.selsatec.iken.student.onboarding.model.OtpResponse
import com.selsatec.iken.student.onboarding.model.RegisterParam
import `in`.aabhasjindal.otptextview.OTPListener
import java.net.UnknownHostException
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_verify_number.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyNumberActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any use; the non-null assertions in onCreate rely on that order.
     */
    var globalClass: GlobalClass? = null
    private var mAPIService: Api? = null

    private var timer: CountDownTimer? = null
    /**
     * Number of timer ticks already shown; the countdown label is 30 minus this. It must be reset
     * to 0 before each startTimer call.
     */
    private var counter = 0
    var name: String? = ""
    var mobileNumber: String? = ""
    /**
     * Stays empty until onOTPComplete fires, so tapping next before the code is complete sends an
     * empty string.
     */
    var otpNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var window: Window = getWindow()
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_verify_number)
        globalClass = GlobalClass(applicationContext)

        mAPIService = ApiUtils.getAPIService(globalClass!!.baseUrl)

        // The caller must supply a RegisterParam under this key. A missing extra makes the cast
        // fail and onCreate throw.
        val param = intent.getSerializableExtra("RegisterParam") as RegisterParam
        mobileNumber = param.mobileNumber

        // The original param is captured here so verifyOtp can forward it to the next screen on
        // success.
        nextVerify.setOnClickListener{
            globalClass!!.hideKeyboard(this)
            verifyOtp(otpNumber, param)
        }

        //send otp on first launch
        sendOtp(false)
        startTimer()

        otp_view?.otpListener = object : OTPListener {
            override fun onInteractionListener() {
            }
            override fun onOTPComplete(otp: String) {
                otpNumber = otp
                otp_view?.showSuccess()
            }
        }

        // The old timer is cancelled before the counter is reset. Otherwise two timers would tick
        // together and both would advance the shared counter.
        tv_resend_otp.setOnClickListener {
            timer?.cancel()
            counter = 0
            sendOtp(true)
            startTimer()
        }
    }

    //send otp
    private fun sendOtp(isSendEvent: Boolean) {
        // Only the mobile number is set on the request object sent to registerSendOTP.
        val param = OtpResponse()
        param.mobile = mobileNumber
        mAPIService?.registerSendOTP("application/json",
            param)?.enqueue(object : Callback<DefaultMessageResponse> {
            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                progressbar.visibility = View.GONE
                try {
                    if (t is UnknownHostException) {
                        this@VerifyNumberActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), mainView)
                    } else {
                        this@VerifyNumberActivity.makeSnake(t.message ?: t.toString(), mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onResponse(call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>) {
                try {
                    if (response.isSuccessful) {
                        // "OTP-Verify" is pushed on every HTTP-successful send. Resends, flagged
                        // by isSendEvent, also push "Resend-OTP" through setEvent.
                        pushEvent("OTP-Verify")
                        if (isSendEvent){
                            setEvent()
                        }
                        // An HTTP success can still carry a failure code in the body. Code 200
                        // shows the message as a toast, while any other code goes to
                        // makeException. An empty body makes the assertion throw, and the catch
                        // below prints it.
                        if (response.body()!!.code == 200) {
                            Toast.makeText(this@VerifyNumberActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                        } else {
                            this@VerifyNumberActivity.makeException(response.body()!!.code, response.body()!!.message, mainView)
                        }
                    } else {
                        response.errorBody()?.let {
                            // The error body is read as JSON into FailResponse. A null result
                            // shows nothing.
                            val error = Gson().fromJson(it.string(), FailResponse::class.java)
                            if (error != null) {
                                this@VerifyNumberActivity.makeException(error.code, error.message, mainView)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    //send verify otp
    private fun verifyOtp(otp: String, param: RegisterParam) {
        // The request carries the stored mobile number plus the entered code.
        val param1 = LoginWithOtpResponse()
        param1.mobile = mobileNumber
        param1.otp = otp
        mAPIService?.verifyOtp("application/json",
            param1)?.enqueue(object : Callback<DefaultMessageResponse> {
            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                try {
                    if (t is UnknownHostException) {
                        this@VerifyNumberActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), mainView)
                    } else {
                        this@VerifyNumberActivity.makeSnake(t.message ?: t.toString(), mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onResponse(call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>) {
                try {
                    if (response.isSuccessful) {
                        if (response.body()!!.code == 200) {
                            // The RegisterParam from the intent is passed on unchanged. finish()
                            // drops this screen so it is not left on the back stack.
                            startActivity(Intent(applicationContext, BoardClassSelectionActivity::class.java)
                                .putExtra("RegisterParam",param))
                            finish()
                        } else {
                            globalClass?.hideKeyboard(this@VerifyNumberActivity)
                            this@VerifyNumberActivity.makeException(response.body()!!.code, response.body()!!.message, mainView)
                        }
                    } else {
                        response.errorBody()?.let {
                            val error = Gson().fromJson(it.string(), FailResponse::class.java)
                            if (error != null) {
                                // A 401 error is shown as a plain snackbar message, while every
                                // other code goes through makeException.
                                if (error.code==401){
                                    this@VerifyNumberActivity.makeSnake(error.message,mainView)
                                }
                                else
                                this@VerifyNumberActivity.makeException(error.code, error.message, mainView)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    //start timer
    private fun startTimer() {
        tv_resend_otp.isEnabled = false
        // Runs 30000 ms with a tick every 1000 ms. The first tick comes at start and shows 30
        // (counter 0), the next shows 29, and so on, until onFinish replaces the label and
        // re-enables the link.
        timer = object : CountDownTimer(30000, 1000) {
            override fun onFinish() {
                tv_resend_otp.isEnabled = true
                tv_resend_otp.text = getString(R.string.resend_otp)
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_resend_otp.text = getString(R.string.resend_otp_in) + " " + (30 - counter).toString() + " (s)"
                counter += 1
            }
        }
        timer?.start()
    }

    override fun onResume() {
        super.onResume()
        setMainSnackView(mainView)
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks from updating the resend view after the activity is
        // destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    private fun setEvent(){
        val event = HashMap<String, Any>()
        // The number is sent with a "+91 " prefix, so a stored mobileNumber appears as "+91 "
        // followed by those digits.
        event["phone"] ="+91 $mobileNumber"
        pushEvent("Resend-OTP",event)
    }
}
