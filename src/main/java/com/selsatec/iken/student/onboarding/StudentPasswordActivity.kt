/*
 * Runs the password step of student login. It reads the mobile number and user id from the
 * starting Intent and asks StudentViewModel whether that user is already stored locally. On button
 * press it either checks the password against the stored hash or posts it to the login API. A
 * successful online login copies ids and the access token into GlobalClass, saves a StudentEntity
 * holding the hashed password, and sends analytics events. It then registers the push token and
 * device id with the server, and only that call's success opens StudentHomeActivity. The offline
 * path fills the same GlobalClass fields from the stored entity and opens the home screen
 * directly.
 */
package com.selsatec.iken.student.onboarding

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.PasswordHash
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.profile.ForgotPasswordActivity
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.student.onboarding.model.LoginResponse
import com.selsatec.iken.student.onboarding.model.LoginSuccessResponse
import com.selsatec.iken.student.onboarding.model.RegisterDeviceTokenResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException
import java.util.HashMap
import java.util.TimeZone

class StudentPasswordActivity : BaseActivity() {
    private lateinit var studentViewModel: StudentViewModel
    /**
     * Kept as the string taken from the Intent; the local database calls convert it with toInt(),
     * so it must hold only digits when those calls run.
     */
    var userId = ""
    lateinit var globalClass: GlobalClass
    private var mAPIService: Api? = null
    var mobileNumber: String? = ""
    /**
     * Read from Settings.Secure.ANDROID_ID in onCreate and sent alongside the push token in
     * registerDeviceToken.
     */
    private var deviceId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draw behind a transparent status bar
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // statusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        // Every findViewById below, including those in the network callbacks, depends on this
        // layout being set first.
        setContentView(R.layout.activity_student_password)

        pushEvent("Password")

        globalClass = GlobalClass(applicationContext)
        // The service is built once here, and both requests go through safe calls on it, so with a
        // null service neither request is sent.
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        // The token arrives asynchronously. It is passed to the analytics client for push delivery
        // and stored in GlobalClass, and registerDeviceToken reads that GlobalClass value at the
        // moment it runs.
        val instanceIdListener = OnSuccessListener<InstanceIdResult> { instanceIdResult ->
            val deviceToken = instanceIdResult.token
            mCleverTap?.pushFcmRegistrationId(deviceToken, true)
            globalClass.deviceToken = deviceToken
        }
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(instanceIdListener)

        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        // Each extra is read only when its key is present; otherwise mobileNumber and userId keep
        // their initial empty strings.
        intent.extras?.also {
            if (it.containsKey("mobileNumber")) {
                mobileNumber = intent.getStringExtra("mobileNumber")
            }
            if (it.containsKey("userId")) {
                userId = intent.getStringExtra("userId").toString()
                // The numeric id is handed to the view model here, and the login click handler
                // later reads the outcome through studentViewModel.userExist.
                studentViewModel.userExistOrNot(userId.toInt())
            }
        }

        findViewById<TextView>(R.id.textViewNumber).text = "+91 $mobileNumber"


        findViewById<Button>(R.id.btn_login).setOnClickListener {
            // userExist is compared with true, so both null and false route to the online login;
            // only a user known locally is checked offline.
            if (studentViewModel.userExist == true){
                loginCheckOffline(findViewById<TextInputEditText>(R.id.edt_password).text.toString())
            }else{
                loginUser()
            }
        }

        // Forwards the same mobile number and user id, so the OTP screen continues with this user
        // instead of asking again.
        findViewById<TextView>(R.id.login_otp).setOnClickListener {
            startActivity(
                Intent(
                    applicationContext,
                    StudentOtpActivity::class.java
                ).putExtra("mobileNumber", mobileNumber).putExtra("userId", userId)
            )
        }

        // This screen uses the keys mobileNo and checkIntent (set to "login"), not the
        // mobileNumber key used for the OTP screen, because the receiving activity reads these
        // names.
        findViewById<TextView>(R.id.forgot_password).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ForgotPasswordActivity::class.java
                ).putExtra("mobileNo", mobileNumber).putExtra("checkIntent", "login")
                    .putExtra("userId", userId)
            )
        }


    }

    /**
     * Sends the mobile number, the typed password and userId to the login endpoint. A body code of
     * 200 stores the session and continues to registerDeviceToken. Any other body code shows a
     * wrong-password toast, and a non-2xx HTTP status is parsed as FailResponse.
     */
    private fun loginUser() {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        // LoginResponse serves as the request body type here.
        val requestBody = LoginResponse()
        requestBody.mobile = mobileNumber
        requestBody.password = findViewById<TextInputEditText>(R.id.edt_password).text.toString()
        requestBody.user_id = userId

        mAPIService?.loginUser(requestBody)?.enqueue(object : Callback<LoginSuccessResponse> {
            override fun onFailure(call: Call<LoginSuccessResponse>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                try {
                    // A host that cannot be resolved shows the no-internet message. Any other
                    // failure shows its message, or the throwable's string form when the message
                    // is null.
                    when (t) {
                        is UnknownHostException -> {
                            makeException(
                                this@StudentPasswordActivity,
                                Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                findViewById<ScrollView>(R.id.mainView)
                            )
                        }
                        else -> {
                            this@StudentPasswordActivity.makeSnake(
                                t.message ?: t.toString(),
                                findViewById<ScrollView>(R.id.mainView)
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions raised while showing the error are printed and dropped, so the
                    // callback itself does not throw.
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<LoginSuccessResponse>,
                response: Response<LoginSuccessResponse>
            ) {
                // The progress bar is hidden before any branch runs, so it is cleared on every
                // outcome of this response.
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                try {
                    when {
                        response.isSuccessful -> {
                            // A 2xx HTTP status alone is not enough: the body's own code must
                            // equal 200, and anything else is reported as a wrong password.
                            if (response.body()!!.code == 200) {
                                // GlobalClass is filled first, so screens opened later read these
                                // ids and the access token from it.
                                globalClass.userId = response.body()!!.data.user.user_id
                                globalClass.studentId = response.body()!!.data.user.student_id
                                globalClass.classId = response.body()!!.data.`class`.class_id
                                globalClass.cMSClassId = response.body()!!.data.`class`.cms_class_id
                                globalClass.schoolId = response.body()!!.data.school.school_id
                                globalClass.boardId = response.body()!!.data.board.board_id
                                globalClass.cmsBoardId = response.body()!!.data.board.cms_board_id
                                globalClass.accessToken = response.body()!!.data.user.access_token
                                // Subscription may be absent; memberShip is only assigned when it
                                // is present and is left untouched otherwise.
                                response.body()?.data?.subscription?.let {
                                    globalClass.memberShip = it.membership
                                }


                                val grn = response.body()!!.data.user.grn
                                val user_id = response.body()!!.data.user.user_id
                                val student_id = response.body()!!.data.user.student_id
                                val email = response.body()!!.data.user.email
                                val first_name = response.body()!!.data.user.first_name
                                val middle_name = response.body()!!.data.user.middle_name
                                val last_name = response.body()!!.data.user.last_name
                                val address = response.body()!!.data.user.address
                                val sex = response.body()!!.data.user.sex
                                val dob = response.body()!!.data.user.dob
                                val profile_picture = response.body()!!.data.user.profile_picture
                                val board_id = response.body()!!.data.board.board_id
                                val board_name = response.body()!!.data.board.board_name
                                val cms_board_id = response.body()!!.data.board.cms_board_id
                                val class_id = response.body()!!.data.`class`.class_id
                                val class_name = response.body()!!.data.`class`.class_name
                                val section = response.body()!!.data.`class`.section
                                val stream = response.body()!!.data.`class`.stream
                                val cms_class_id = response.body()!!.data.`class`.cms_class_id
                                val school_id = response.body()!!.data.school.school_id
                                val school_name = response.body()!!.data.school.school_name
                                val access_token = response.body()!!.data.user.access_token
                                val profile_completion =
                                    response.body()!!.data.user.profile_completion
                                // Records the login time in the day-month-year hour:minute:second
                                // pattern as the entity's last field.
                                val datetime =
                                    globalClass.getDatetime(System.currentTimeMillis(), "dd-MM-yyyy HH:mm:ss")
                                        .toString()

                                // The entity is built only when mobileNumber is non-null. The
                                // typed password is stored as PasswordHash.of output, which
                                // loginCheckOffline later compares with PasswordHash.matches.
                                val studentEntity = mobileNumber?.let {
                                    StudentEntity(
                                        grn,
                                        user_id,
                                        student_id,
                                        it,
                                        PasswordHash.of(findViewById<TextInputEditText>(R.id.edt_password).text.toString()),
                                        email,
                                        first_name,
                                        middle_name,
                                        last_name,
                                        address,
                                        sex,
                                        dob,
                                        profile_picture,
                                        board_id,
                                        board_name,
                                        cms_board_id,
                                        class_id,
                                        class_name,
                                        section,
                                        stream,
                                        cms_class_id,
                                        school_id,
                                        school_name,
                                        access_token,
                                        profile_completion,
                                        datetime
                                    )
                                }

                                // Analytics profile and login event are sent before the entity is
                                // saved and before the token registration starts.
                                pushProfileToCleverTap(response.body()!!.data)
                                setEvent()

                                studentEntity?.also {
                                    // With a null mobileNumber nothing is inserted, so a later
                                    // visit would not find this user locally.
                                    studentViewModel.insert(studentEntity, user_id)
                                }
                                // Navigation to the home screen happens only from
                                // registerDeviceToken's successful response, not here.
                                registerDeviceToken(access_token)

                            } else {
                                Toast.makeText(applicationContext, "Wrong Password", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                        else -> {
                            // For a non-2xx status the error body is parsed as FailResponse. Code
                            // 401 shows only a snackbar with its message, and every other code
                            // goes through makeException together with the code.
                            val responseBody = response.errorBody()
                            responseBody?.let {
                                Gson().fromJson(responseBody.string(), FailResponse::class.java)
                                    ?.also {
                                        if (it.code == 401) {
                                            this@StudentPasswordActivity.makeSnake(
                                                it.message,
                                                findViewById<ScrollView>(R.id.mainView)
                                            )
                                        } else {
                                            makeException(
                                                this@StudentPasswordActivity,
                                                it.code,
                                                it.message,
                                                findViewById<ScrollView>(R.id.mainView)
                                            )
                                        }
                                    }
                            }
                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        })
    }


    /**
     * Observes the stored StudentEntity for userId and compares the password captured at click
     * time with its stored hash. A match fills GlobalClass from the entity and opens the home
     * screen; a mismatch shows a toast. Each emission of the observed data reruns this check with
     * the same password.
     */
    private fun loginCheckOffline(pass: String) {
        studentViewModel.getStudent(userId.toInt()).observe(this, Observer {
            if(PasswordHash.matches(pass, it.passowrd)){
                globalClass.userId = it.user_id
                globalClass.studentId = it.student_id
                globalClass.classId = it.class_id
                globalClass.cMSClassId = it.cms_class_id
                globalClass.schoolId = it.school_id
                globalClass.boardId = it.board_id
                globalClass.cmsBoardId = it.cms_board_id
                globalClass.accessToken = it.access_token
                // NEW_TASK together with CLEAR_TASK empties the current task, so Back from the
                // home screen does not return to the login screens.
                startActivity(
                    Intent(
                        applicationContext,
                        StudentHomeActivity::class.java
                    ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                finish()
            }else{
                Toast.makeText(this, "Wrong Password", Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }


    /**
     * Sends the push token saved in GlobalClass and the device id, authorised with the access
     * token from the login response. A 2xx response opens the home screen and closes this one; an
     * error body is reported the same way as in loginUser.
     */
    private fun registerDeviceToken(accessToken: String?) {
        val requestBody = RegisterDeviceTokenResponse()
        requestBody.device_token_id = globalClass.deviceToken
        requestBody.device_id = deviceId

        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE

        // The access token is sent as a Bearer authorization header, with an explicit JSON content
        // type.
        mAPIService?.registerDeviceToken(
            "Bearer ${accessToken}", "application/json", requestBody
        )?.enqueue(object : Callback<DefaultMessageResponse> {
            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                try {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    // Only an unresolved host produces a message; any other failure just hides the
                    // progress bar and leaves the user on this screen.
                    when (t) {
                        is UnknownHostException -> {
                            makeException(
                                this@StudentPasswordActivity,
                                Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                findViewById<ScrollView>(R.id.mainView)
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onResponse(
                call: Call<DefaultMessageResponse>,
                response: Response<DefaultMessageResponse>
            ) {
                try {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    when {
                        // Any 2xx status opens the home screen; the body is not inspected.
                        response.isSuccessful -> {
                            startActivity(
                                Intent(
                                    applicationContext,
                                    StudentHomeActivity::class.java
                                ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            )
                            finish()
                        }
                        else -> {
                            val responseBody = response.errorBody()
                            responseBody?.let {
                                Gson().fromJson(responseBody.string(), FailResponse::class.java)?.also {
                                    if (it.code == 401) {
                                        this@StudentPasswordActivity.makeSnake(
                                            it.message,
                                            findViewById<ScrollView>(R.id.mainView)
                                        )
                                    } else {
                                        makeException(
                                            this@StudentPasswordActivity,
                                            it.code,
                                            it.message,
                                            findViewById<ScrollView>(R.id.mainView)
                                        )
                                    }
                                }
                            }
                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Builds a flat map of profile attributes from the login data and hands it to pushProfile.
     */
    private fun pushProfileToCleverTap(user: LoginSuccessResponse.Data) {
        val profileUpdate = HashMap<String, Any>()
        profileUpdate["Name"] = "${user.user.first_name} ${user.user.last_name}"
        // Identity joins mobile number and user id with a hyphen, for example mobile 12345 and
        // user id 7 give 12345-7.
        profileUpdate["Identity"] = "${user.user.mobile_no}-${user.user.user_id}"
        when {
            // An empty email, or one equal to "-", is replaced by a generated address made from
            // the mobile number and user id, so the Email key is always set.
            user.user.email.isNotEmpty() && !user.user.email.equals("-", true) -> {
                profileUpdate["Email"] = user.user.email
            }
            else -> {
                profileUpdate["Email"] = "${user.user.mobile_no}_${user.user.user_id}@students.example"
            }
        }
        // The phone number gets +91 with no space, unlike the label and setEvent, which put a
        // space after the prefix.
        profileUpdate["Phone"] = "+91${user.user.mobile_no}"
        profileUpdate["Gender"] = user.user.sex
        profileUpdate["DOB"] = user.user.dob
        val tz = TimeZone.getDefault()
        // Stores the TimeZone object itself rather than its id string.
        profileUpdate["Tz"] = tz
        profileUpdate["Photo"] = user.user.profile_picture
        // School id 76 is marked B2C; every other school id is marked B2B.
        profileUpdate["User_type"] = if (user.school.school_id == 76) "B2C" else "B2B"
        profileUpdate["School"] = user.school.school_name
        profileUpdate["Class"] = user.`class`.class_name
        profileUpdate["Board"] = user.board.board_name
        profileUpdate["Address"] = user.user.address
        pushProfile(profileUpdate)
    }

    override fun onResume() {
        super.onResume()
        // The snackbar host view is registered again each time the activity returns to the
        // foreground.
        setMainSnackView(findViewById<ScrollView>(R.id.mainView))
    }

    /**
     * Sends a Log-in event carrying the phone number and method "Pwd". It is called only from the
     * successful online path, so offline logins send no such event.
     */
    private fun setEvent() {
        val profileUpdate = HashMap<String, Any>()
        profileUpdate["phone"] = "+91 $mobileNumber"
        profileUpdate["method"] = "Pwd"
        pushEvent("Log-in", profileUpdate)
    }
}
