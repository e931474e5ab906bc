/*
 * Lets a student set a new password: the button handler checks the two entered fields, then sends
 * a SetPasswordModel with the stored student and user ids to the API using a bearer token. On a
 * successful reply, the local user record gets the value of PasswordHash.of for the new password,
 * and the screen closes. Failures show a no-network message, the error from the parsed
 * FailResponse body, or the exception text. onCreate must set up globalClass, mAPIService and
 * studentViewModel before any click reaches setPassword.
 */
package com.selsatec.iken.student.homeScreen.ui.profile

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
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
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.SetPasswordModel
import com.selsatec.iken.student.onboarding.model.FailResponse
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetPasswordActivity : BaseActivity() {

    lateinit var globalClass: GlobalClass
    /**
     * Stays null until onCreate builds it from globalClass.baseUrl; calls through it use safe
     * calls, so no request is sent while it is null.
     */
    private var mAPIService: Api? = null
    private lateinit var studentViewModel: StudentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Change top bar to transparent
        val window = this.window
        // Clearing the translucent flag and adding the bar-background flag lets the window paint
        // the status bar itself, so the transparent color set below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // Lays content out underneath the status bar, so the layout shows through the now
        // transparent bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_set_password)
        // Must come after setContentView and before the listeners, since setPassword and the
        // callbacks read ids, token and base URL from globalClass.
        globalClass = GlobalClass(applicationContext)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })


        findViewById<Button>(R.id.btn_set_password).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val password = findViewById<TextInputEditText>(R.id.edt_new_password).text.toString()
                val confirmPassword = findViewById<TextInputEditText>(R.id.edt_confirm_password).text.toString()

                // Checks run in order: an empty password wins over a mismatch. For example, "abc"
                // against "abd" puts the error on the confirm field, "abc" against "" does too,
                // and only equal non-empty values call setPassword.
                if (password.isEmpty()){
                    findViewById<TextInputLayout>(R.id.inputTextPassword).error = "Enter New Password"
                    findViewById<TextInputLayout>(R.id.inputTextPassword).requestFocus()
                }else if (password != confirmPassword){
                    findViewById<TextInputLayout>(R.id.inputTextCPassword).error = "Password Not matching"
                    findViewById<TextInputLayout>(R.id.inputTextCPassword).requestFocus()
                }else{
                    setPassword()
                }
            }

        })
    }

    private fun setPassword() {
        val setPasswordModel = SetPasswordModel()
        setPasswordModel.studentId = globalClass.studentId
        setPasswordModel.userId = globalClass.userId
        // Both values are read again from the fields rather than passed in from the click handler.
        setPasswordModel.password = findViewById<TextInputEditText>(R.id.edt_new_password).text.toString()
        setPasswordModel.repeatPassword = findViewById<TextInputEditText>(R.id.edt_confirm_password).text.toString()

        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE

        val accessToken: String? = globalClass.accessToken
        val accept = "application/json"



        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, which is why they can touch views directly.
        mAPIService?.setPassword("Bearer $accessToken", accept, setPasswordModel)
            ?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                    try {
                        // hide the progress bar because the request has finished
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        // Handling response for no internet connection not available exception,
                        // if yes then show no internet/no network connection message
                        if (t is UnknownHostException) {
                            makeException(
                                this@SetPasswordActivity, Constants.NO_INTERNET,
                                this@SetPasswordActivity.getString(R.string.no_internet_available),
                                findViewById<RelativeLayout>(R.id.mainView)
                            )
                        } else {
                            Toast.makeText(this@SetPasswordActivity, t.localizedMessage ?: t.toString(),
                                Toast.LENGTH_SHORT).show()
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
                        // hide the progress bar because the request has finished
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE

                        //Check whether response is successful
                        if (response.isSuccessful) {
                            // The local record changes only after the server has accepted the new
                            // password, using the value still in the field.
                            studentViewModel.updateUserPassword(globalClass.userId, PasswordHash.of(findViewById<TextInputEditText>(R.id.edt_new_password).text.toString()))
                            Toast.makeText(this@SetPasswordActivity, response.body()!!.message,
                                Toast.LENGTH_SHORT).show()
                            finish()
                        } else {
                            if (response.errorBody() != null) {
                                // errorBody().string() consumes the body, so it is read exactly
                                // once here and handed straight to Gson.
                                val failResponse = Gson().fromJson(
                                    response.errorBody()?.string(),
                                    FailResponse::class.java
                                )
                                // If Gson yields null, for example from an empty body, nothing is
                                // shown to the user.
                                failResponse?.let {
                                    makeException(
                                        this@SetPasswordActivity,
                                        it.code,
                                        it.message,
                                        findViewById<RelativeLayout>(R.id.mainView)
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Catches parse errors and view lookups from both branches and shows the
                        // exception text instead of crashing the callback.
                        e.printStackTrace()
                        Toast.makeText(this@SetPasswordActivity, e.localizedMessage ?: e.toString(),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            })

    }

    override fun onResume() {
        super.onResume()
        // Registers mainView as the snackbar anchor every time this screen returns to the
        // foreground.
        setMainSnackView(findViewById<RelativeLayout>(R.id.mainView))
    }
}
