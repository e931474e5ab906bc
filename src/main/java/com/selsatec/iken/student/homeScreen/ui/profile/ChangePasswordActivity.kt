/*
 * Lets a logged-in student change their password: onCreate shows the reset form, checks the three
 * fields when the update button is pressed, and only then calls changePassword. changePassword
 * posts a SetPasswordModel through the Retrofit Api with the stored bearer token. A successful
 * reply writes the new password into the local database through StudentViewModel and swaps the
 * form for the done panel. Error replies and network failures are reported through makeException
 * or a toast. A StudentViewModel observer keeps mobileNo current so the forgot-password link can
 * pass it to ForgotPasswordActivity.
 */
package com.selsatec.iken.student.homeScreen.ui.profile

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.SetPasswordModel
import com.selsatec.iken.student.onboarding.model.FailResponse
import kotlinx.android.synthetic.main.activity_change_password.*
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : BaseActivity() {
    /**
     * Built in onCreate from the base URL held by globalClass.
     */
    private var mAPIService: Api? = null
    lateinit var globalClass : GlobalClass
    private lateinit var studentViewModel: StudentViewModel
    /**
     * Empty until the observed student row arrives; whatever it holds when the link is tapped is
     * what the forgot-password screen receives.
     */
    private var mobileNo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays the content out under a transparent status bar; the two Lollipop checks guard calls
        // that need that API level.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            decorView.systemUiVisibility =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor = Color.TRANSPARENT
            }
        }
        setContentView(R.layout.activity_change_password)
        globalClass = GlobalClass(applicationContext)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        linearResetPassword.visibility=View.VISIBLE
        btn_update.setOnClickListener {
            val etEnterPassword = edt_new_password.text.toString()
            val etConfirmPassword = edt_confirm_password.text.toString()
            val etPassword=edt_old_password.text.toString()
            // The checks run in order and only the first failure is flagged: with old "a", new "b"
            // and confirm "c", the first two checks pass and the confirm field gets the mismatch
            // error. An empty confirm with a non-empty new password also lands in the mismatch
            // branch.
            if (etPassword.isEmpty()) {
                inputTextOldPassword.error = "Enter Old Password"
                inputTextOldPassword.requestFocus()
            }else if (etEnterPassword.isEmpty()) {
                inputTextNewPassword.error = "Enter New Password"
                inputTextNewPassword.requestFocus()
            } else if (etEnterPassword != etConfirmPassword) {
                inputTextCPassword.error = "Password Not matching"
                inputTextCPassword.requestFocus()
            } else {
                changePassword()
            }
        }
        btn_done.setOnClickListener {
            finish()
        }
        iv_back.setOnClickListener {
            finish()
        }
        // The observer is tied to this activity's lifecycle; each emission for the stored userId
        // overwrites mobileNo.
        studentViewModel.getStudent(globalClass.userId).observe(this, Observer {
            mobileNo = it.mobile_no
        })

        forgot_password.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java)
                .putExtra("mobileNo",mobileNo).putExtra("checkIntent","isProfile"))
        }
    }

    /**
     * Sends the new password to the server and, on success, updates the local database.
     */
    private fun changePassword() {
        val setPasswordModel = SetPasswordModel()
        setPasswordModel.studentId = globalClass.studentId
        setPasswordModel.userId = globalClass.userId
        setPasswordModel.oldPassword = edt_old_password.text.toString()
        setPasswordModel.newPassword = edt_new_password.text.toString()
        setPasswordModel.repeatPassword = edt_confirm_password.text.toString()
        // Hidden again in both onResponse and onFailure.
        progressbar.visibility=View.VISIBLE
        val accessToken = globalClass.accessToken
        // The access token is sent as a Bearer authorization value along with a JSON content type.
        val call = mAPIService?.updatePassword("Bearer $accessToken", "application/json", setPasswordModel)
        call?.enqueue(object : Callback<DefaultMessageResponse> {

            override fun onResponse(call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>) {
                try {
                    progressbar.visibility=View.GONE
                    if (response.isSuccessful) {
                        // The local copy of the password changes only after the server accepts the
                        // request.
                        studentViewModel.updateUserPassword(globalClass.userId, edt_new_password.text.toString())
                        linearResetPassword.visibility=View.GONE
                        linearResetPasswordDone.visibility=View.VISIBLE

                        Toast.makeText(this@ChangePasswordActivity, response.body()!!.message, Toast.LENGTH_SHORT).show()
                    } else {
                        // For a non-2xx reply, the error body is parsed as FailResponse and its
                        // code and message go to makeException with mainView; a body that parses
                        // to null shows nothing.
                        if (response.errorBody() != null) {
                            val responseErrorBody = response.errorBody()!!.string()
                            val responseBody: FailResponse? = Gson().fromJson<FailResponse>(responseErrorBody, FailResponse::class.java)
                            responseBody?.let {
                                makeException(this@ChangePasswordActivity, it.code, it.message, mainView)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Exceptions such as malformed JSON in the error body end up here; the generic
                    // toast appears only for unsuccessful responses.
                    if (!response.isSuccessful) {
                        Toast.makeText(this@ChangePasswordActivity, "Password update failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                try {
                    progressbar.visibility=View.GONE
                    // UnknownHostException, raised when the host name cannot be resolved, is
                    // reported as no internet; every other failure gets the generic toast.
                    if (t is UnknownHostException) {
                        makeException(this@ChangePasswordActivity, Constants.NO_INTERNET,
                                getString(R.string.no_internet_available), mainView)
                    } else {
                        Toast.makeText(this@ChangePasswordActivity, "Password update failed", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from ForgotPasswordActivity.
        setMainSnackView(mainView)
    }
}
