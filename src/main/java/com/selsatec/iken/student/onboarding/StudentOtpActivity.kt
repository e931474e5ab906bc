/*
 * Drives the OTP login step for a student. It sends a one-time code to the mobile number passed in
 * the intent, lets the user enter the code, and logs in with it. sendOtp runs once in onCreate and
 * again on each resend, and a 30-second countdown gates each resend. loginWithOtp runs from the
 * next button. On success it copies the returned ids and token into GlobalClass, saves a
 * StudentEntity through StudentViewModel and calls registerDeviceToken. Only a successful
 * device-token call opens StudentHomeActivity, so the three requests form a chain.
 */
package com.selsatec.iken.student.onboarding

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.student.onboarding.model.LoginSuccessResponse
import com.selsatec.iken.student.onboarding.model.LoginWithOtpResponse
import com.selsatec.iken.student.onboarding.model.OtpResponse
import com.selsatec.iken.student.onboarding.model.RegisterDeviceTokenResponse
import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView
import java.net.UnknownHostException
import java.util.TimeZone
import kotlinx.android.synthetic.main.activity_student_otp.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentOtpActivity : BaseActivity() {
    /**
     * Read from the intent extras in onCreate, and getStringExtra can return null, hence the
     * nullable type. The same value is shown on screen and used in both requests and in the event
     * maps.
     */
    var mobileNumber: String? = ""
    var userId: String? = ""
    /**
     * Holds the last code delivered by onOTPComplete. Until that fires it keeps its initial value,
     * and the next button sends whatever is stored here.
     */
    var otpNumber = ""
    lateinit var globalClass: GlobalClass
    /**
     * Built once in onCreate from globalClass.baseUrl. Every request goes through a ?. call, so
     * while this is null no request is enqueued and no callback runs.
     */
    private var mAPIService: Api? = null
    /**
     * ANDROID_ID read in onCreate and sent with the device token registration.
     */
    private var deviceId = ""
    /**
     * Counts the countdown ticks so far. startTimer turns it into the seconds shown, so it has to
     * be set back to 0 before each restart.
     */
    private var counter = 0
    /**
     * Kept so the resend click and onDestroy can cancel the running countdown.
     */
    private var timer: CountDownTimer? = null
    private lateinit var studentViewModel: StudentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //transparent status bar
        val window: Window = window
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the status bar itself, which statusBarColor needs. LAYOUT_FULLSCREEN then
        // lays the content under the bar, so the transparent colour shows the layout behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_student_otp)
        // Pushed each time the activity is created, before any request is made.
        pushEvent("Login-OTP")
        globalClass = GlobalClass(applicationContext)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        // Activity-scoped view model, used here only to insert the logged-in student.
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val firebaseInstanceId = FirebaseInstanceId.getInstance()

        // The token arrives asynchronously and is only stored in globalClass here.
        // registerDeviceToken later reads that stored field, so it depends on this listener having
        // run or on a value GlobalClass already held.
        firebaseInstanceId.instanceId.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
            override fun onSuccess(instanceIdResult: InstanceIdResult) {
                val deviceToken = instanceIdResult.token
                mCleverTap?.pushFcmRegistrationId(deviceToken, true)
                globalClass.deviceToken = deviceToken
            }
        })
        // Each key is read only when present, so a missing extra keeps the empty default.
        intent.extras?.let {
            if (it.containsKey("mobileNumber"))
                mobileNumber = intent.getStringExtra("mobileNumber")
            if (it.containsKey("userId"))
                userId = intent.getStringExtra("userId")
        }
        textViewNumber.text = "+91 $mobileNumber"
        // Passing false means the automatic first send does not push the Resend-OTP event.
        sendOtp(false)
        // onInteractionListener is left empty. Only a completed code updates otpNumber and marks
        // the view as successful.
        otp_view?.setOtpListener(object : OTPListener {
            override fun onInteractionListener() {
            }

            override fun onOTPComplete(otp: String) {
                otpNumber = otp
                otp_view?.showSuccess()
            }
        })

        // The button does not check the code itself; whatever otpNumber holds at the tap is sent.
        nextLogin.setOnClickListener {
            loginWithOtp(otpNumber)
        }
        //Resend otp counter
        startTimer()
        // The link stays disabled until onFinish, so this click only arrives after a full
        // countdown. Cancelling and zeroing counter first makes the next countdown start again at
        // 30.
        tv_resend_otp.setOnClickListener {
            timer?.cancel()
            counter = 0
            //Resend OTP
            sendOtp(true)
            startTimer()
        }
    }

    //Push Resend OTP event
    private fun setEvent() {
        // Uses the same phone format as the Log-in event, with a space after +91. It is called
        // only for sends triggered by the resend link.
        val eventUserData = HashMap<String, Any>()
        eventUserData["phone"] = "+91 $mobileNumber"
        pushEvent("Resend-OTP", eventUserData)
    }

    /**
     * isSendEvent is true only from the resend click. HTTP success alone pushes OTP-Verify, even
     * if the body then reports a code other than 200.
     */
    private fun sendOtp(isSendEvent: Boolean) {
        val sendOtpRequest = OtpResponse()
        sendOtpRequest.mobile = mobileNumber
        sendOtpRequest.country_code = "+91"
        sendOtpRequest.user_id = userId
        mAPIService?.sendOTP("application/json", sendOtpRequest)
            ?.enqueue(object : Callback<DefaultMessageResponse?> {
                override fun onResponse(
                    call: Call<DefaultMessageResponse?>,
                    response: Response<DefaultMessageResponse?>
                ) {
                    try {
                        if (response.isSuccessful) {
                            pushEvent("OTP-Verify")
                            if (isSendEvent) {
                                //Push event Resend OTP
                                setEvent()
                            }
                            // A 2xx response can still carry an application error code, and
                            // anything other than 200 goes to makeException with the body's code
                            // and message. A null body throws at the !! and lands in the catch
                            // below.
                            if (response.body()!!.code == 200) {
                                Toast.makeText(
                                    this@StudentOtpActivity,
                                    response.body()!!.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                makeException(
                                    response.body()!!.code,
                                    response.body()!!.message,
                                    mainView
                                )
                            }
                        } else {
                            // errorBody is read once as a string and mapped onto FailResponse. A
                            // 401 is shown as a plain snackbar and other codes go through
                            // makeException. Gson returns null for an empty body, and then nothing
                            // is shown.
                            val errMsg = response.errorBody()?.string()
                            if (errMsg != null) {
                                val failResponse =
                                    Gson().fromJson(errMsg, FailResponse::class.java)
                                if (failResponse != null) {
                                    if (failResponse.code == 401) {
                                        makeSnake(failResponse.message, mainView)
                                    } else {
                                        makeException(
                                            failResponse.code,
                                            failResponse.message,
                                            mainView
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception here, including NullPointerExceptions from the !! reads,
                        // is only printed and the user sees no message.
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<DefaultMessageResponse?>, t: Throwable) {
                    progressbar.visibility = View.GONE
                    try {
                        // An unknown host is shown as code 502 with the no-internet message. Other
                        // transport failures show their own message.
                        if (t is UnknownHostException) {
                            makeException(
                                Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )
                        } else {
                            // Falls back to toString when the throwable has no localized message,
                            // so makeSnake always receives a non-null string.
                            makeSnake(t.localizedMessage ?: t.toString(), mainView)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    /**
     * Sends the stored code with the mobile number and user id. On a 200 body it fills
     * GlobalClass, builds the local record, pushes the profile, stores the record and then hands
     * the new access token to registerDeviceToken. Moving to the home screen is left to that last
     * call.
     */
    private fun loginWithOtp(otpNumber: String) {
        val loginWithOtpRequest = LoginWithOtpResponse()
        loginWithOtpRequest.mobile = mobileNumber
        loginWithOtpRequest.otp = otpNumber
        loginWithOtpRequest.user_id = userId
        mAPIService?.loginWithOtp("application/json", loginWithOtpRequest)
            ?.enqueue(object : Callback<LoginSuccessResponse?> {
                override fun onResponse(
                    call: Call<LoginSuccessResponse?>,
                    response: Response<LoginSuccessResponse?>
                ) {
                    try {
                        if (response.isSuccessful) {
                            if (response.body()!!.code == 200) {
                                // Every field is read through body()!!. A missing nested object
                                // throws a NullPointerException that the catch prints, so the
                                // later assignments, the insert and the navigation do not happen.
                                globalClass.userId = response.body()!!.data.user.user_id
                                globalClass.studentId = response.body()!!.data.user.student_id
                                globalClass.classId = response.body()!!.data.`class`.class_id
                                globalClass.cMSClassId =
                                    response.body()!!.data.`class`.cms_class_id
                                globalClass.schoolId = response.body()!!.data.school.school_id
                                globalClass.boardId = response.body()!!.data.board.board_id
                                globalClass.cmsBoardId = response.body()!!.data.board.cms_board_id
                                globalClass.accessToken = response.body()!!.data.user.access_token
                                // subscription is the only part read with null checks. When it is
                                // absent, memberShip keeps whatever value globalClass already had.
                                response.body()?.data?.subscription?.let {
                                    globalClass.memberShip = it.membership
                                }
                                // The arguments are positional and must follow StudentEntity's
                                // constructor order. The fifth is an empty string, and the last is
                                // the current time formatted as day-month-year with 24-hour time.
                                // mobileNumber.toString() turns a null number into the text
                                // "null".
                                val resultData = StudentEntity(
                                    response.body()!!.data.user.grn,
                                    response.body()!!.data.user.user_id,
                                    response.body()!!.data.user.student_id,
                                    mobileNumber.toString(),
                                    "",
                                    response.body()!!.data.user.email,
                                    response.body()!!.data.user.first_name,
                                    response.body()!!.data.user.middle_name,
                                    response.body()!!.data.user.last_name,
                                    response.body()!!.data.user.address,
                                    response.body()!!.data.user.sex,
                                    response.body()!!.data.user.dob,
                                    response.body()!!.data.user.profile_picture,

                                    response.body()!!.data.board.board_id,
                                    response.body()!!.data.board.board_name,
                                    response.body()!!.data.board.cms_board_id,

                                    response.body()!!.data.`class`.class_id,
                                    response.body()!!.data.`class`.class_name,
                                    response.body()!!.data.`class`.section,
                                    response.body()!!.data.`class`.stream,
                                    response.body()!!.data.`class`.cms_class_id,

                                    response.body()!!.data.school.school_id,
                                    response.body()!!.data.school.school_name,
                                    response.body()!!.data.user.access_token,
                                    response.body()!!.data.user.profile_completion,
                                    globalClass.getDatetime(
                                        System.currentTimeMillis(),
                                        "dd-MM-yyyy HH:mm:ss"
                                    ).toString()
                                )
                                val accessToken = response.body()!!.data.user.access_token
                                // The profile push runs before the insert and the token request,
                                // so it happens even if either of those later fails.
                                pushProfileToCleverTap(response.body()!!.data)

                                // The record is passed together with the user_id returned by
                                // login.
                                studentViewModel.insert(resultData, resultData.user_id)
                                registerDeviceToken(accessToken)
                            } else {
                                makeException(
                                    response.body()!!.code,
                                    response.body()!!.message,
                                    mainView
                                )
                            }
                        } else {
                            val errMsg = response.errorBody()?.string()
                            if (errMsg != null) {
                                val failResponse =
                                    Gson().fromJson(errMsg, FailResponse::class.java)
                                if (failResponse != null) {
                                    if (failResponse.code == 401) {
                                        makeSnake(failResponse.message, mainView)
                                    } else {
                                        makeException(
                                            failResponse.code,
                                            failResponse.message,
                                            mainView
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<LoginSuccessResponse?>, t: Throwable) {
                    try {
                        if (t is UnknownHostException) {
                            makeException(
                                Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )
                        } else {
                            makeSnake(t.localizedMessage ?: t.toString(), mainView)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    /**
     * Registers the token stored in globalClass and the ANDROID_ID, authorised with the bearer
     * token just returned by login. Any 2xx response opens the home screen, and error bodies are
     * handled as in the other two requests.
     */
    private fun registerDeviceToken(accessToken: String) {
        val registerDeviceTokenRequest = RegisterDeviceTokenResponse()
        registerDeviceTokenRequest.device_token_id = globalClass.deviceToken
        registerDeviceTokenRequest.device_id = deviceId
        progressbar.visibility = View.VISIBLE
        mAPIService?.registerDeviceToken(
            "Bearer " + accessToken,
            "application/json", registerDeviceTokenRequest
        )?.enqueue(object : Callback<DefaultMessageResponse?> {
            override fun onResponse(
                call: Call<DefaultMessageResponse?>,
                response: Response<DefaultMessageResponse?>
            ) {
                // Hidden before the branch so the bar clears on both success and error responses.
                progressbar.visibility = View.GONE
                try {
                    if (response.isSuccessful) {
                        val intent = Intent(applicationContext, StudentHomeActivity::class.java)
                        // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from the home
                        // screen cannot return to onboarding. finish() also ends this activity.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()

                    } else {
                        val errMsg = response.errorBody()?.string()
                        if (errMsg != null) {
                            val failResponse =
                                Gson().fromJson(errMsg, FailResponse::class.java)
                            if (failResponse != null) {
                                if (failResponse.code == 401) {
                                    makeSnake(failResponse.message, mainView)
                                } else {
                                    makeException(
                                        failResponse.code,
                                        failResponse.message,
                                        mainView
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Only an unknown host produces a message here. Other transport failures just hide the
            // progress bar and leave the user on this screen.
            override fun onFailure(call: Call<DefaultMessageResponse?>, t: Throwable) {
                progressbar.visibility = View.GONE
                try {
                    if (t is UnknownHostException) {
                        makeException(
                            Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            mainView
                        )
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }


    //Push profile to clevertap
    private fun pushProfileToCleverTap(response: LoginSuccessResponse.Data) {
        val profileUpdate = HashMap<String, Any>()
        // Builds the profile map from the login data and passes it to pushProfile, then pushes the
        // Log-in event.
        profileUpdate["Name"] = response.user.first_name + " " + response.user.last_name
        profileUpdate["Identity"] = response.user.mobile_no + "-" + response.user.user_id
        if (response.user.email.isNotEmpty() && !response.user.email.equals(
                "-",
                ignoreCase = true
            )
        ) {
            profileUpdate["Email"] = response.user.email
        } else {
            profileUpdate["Email"] =
                response.user.mobile_no + "_" + response.user.user_id + "@mail.example"
        }
        // No space after +91 here, unlike the event maps, which write +91 followed by a space.
        profileUpdate["Phone"] = "+91" + response.user.mobile_no
        profileUpdate["Gender"] = response.user.sex
        profileUpdate["DOB"] = response.user.dob
        // Stores the TimeZone object itself, not its id string.
        profileUpdate["Tz"] = TimeZone.getDefault()
        profileUpdate["Photo"] = response.user.profile_picture
        // Only school_id 76 is labelled B2C; every other school id is labelled B2B.
        profileUpdate["User_type"] = if (response.school.school_id == 76) "B2C" else "B2B"
        profileUpdate["School"] = response.school.school_name
        profileUpdate["Class"] = response.`class`.class_name
        profileUpdate["Board"] = response.board.board_name
        profileUpdate["Address"] = response.user.address
        pushProfile(profileUpdate)

        // The Log-in event is sent only from the successful login path, right after the profile.
        val eventUserData = HashMap<String, Any>()
        eventUserData["phone"] = "+91 $mobileNumber"
        eventUserData["method"] = "OTP"
        pushEvent("Log-in", eventUserData)
    }

    private fun startTimer() {
        tv_resend_otp.isEnabled = false
        // Ticks every 1000 ms over 30000 ms. The label counts ticks instead of using
        // millisUntilFinished. CountDownTimer fires its first tick at start, so the label reads 30
        // (s), then 29 after the next tick, and so on.
        timer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_resend_otp.text = "${getString(R.string.resend_otp_in)} ${30 - counter} (s)"
                counter++
            }

            override fun onFinish() {
                // The link is re-enabled only here, which keeps resend unavailable while the
                // countdown runs.
                tv_resend_otp.isEnabled = true
                tv_resend_otp.text = getString(R.string.resend_otp)
            }
        }
        (timer as CountDownTimer).start()
    }

    override fun onResume() {
        super.onResume()
        // Passes mainView to setMainSnackView on every resume, including returns from other
        // screens.
        setMainSnackView(mainView)
    }

    override fun onDestroy() {
        // Cancels the countdown so onTick and onFinish do not touch the views of a destroyed
        // activity.
        timer?.cancel()
        super.onDestroy()
    }
}
