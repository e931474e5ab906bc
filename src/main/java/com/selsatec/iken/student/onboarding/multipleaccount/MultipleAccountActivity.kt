/*
 * Shows every account tied to one mobile number and sends the chosen account to a password screen
 * or an OTP screen. onCreate styles the window, builds the Api client from GlobalClass's base URL,
 * reads the mobileNumber extra and then calls getUsers once. getUsers posts that number
 * asynchronously; a successful reply fills the RecyclerView through UserAccountListAdapter, whose
 * click callback picks the next screen, while a missing connection or an error body becomes a
 * message shown on mainView. The progress bar is shown before the call and hidden on each callback
 * path.
 */
package com.selsatec.iken.student.onboarding.multipleaccount

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.onboarding.StudentOtpActivity
import com.selsatec.iken.student.onboarding.StudentPasswordActivity
import com.selsatec.iken.student.onboarding.model.CheckPasswordOrNotResponse
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_multiple_account.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MultipleAccountActivity : BaseActivity() {
    /**
     * Stays an empty string when the launching Intent has no mobileNumber extra; this value is
     * what gets forwarded to the next screen.
     */
    var mobileNumber: String? = ""
    var globalClass: GlobalClass? = null
    private var mAPIService: Api? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // this code to make full screen
        val w = window
        // Clearing the translucent flag and letting the window draw system bar backgrounds is what
        // makes the statusBarColor set below take effect; LAYOUT_FULLSCREEN then lays content out
        // beneath the status bar.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // make status bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_multiple_account)

        globalClass = GlobalClass(applicationContext)
        // The client depends on the base URL held by GlobalClass, so it has to be built before
        // getUsers runs.
        mAPIService = ApiUtils.getAPIService(globalClass!!.baseUrl)

        val intent = intent
        // Checking for the key first keeps the empty-string default when the extra is absent.
        if (intent.extras != null && intent.extras!!.containsKey("mobileNumber")) {
            mobileNumber = intent.getStringExtra("mobileNumber")
        }

        getUsers(mobileNumber)
    }

    private fun getUsers(mobileNumber: String?) {
        progressbar.visibility = View.VISIBLE
        // The request body reuses CheckPasswordOrNotResponse with only mobile set.
        val checkOTPResponse = CheckPasswordOrNotResponse()
        checkOTPResponse.mobile = mobileNumber
        val userAccountList = mAPIService?.getUsers(checkOTPResponse)
        userAccountList?.enqueue(object : Callback<UserAccountListResponse> {
            override fun onFailure(call: Call<UserAccountListResponse>, t: Throwable) {
                progressbar.visibility = View.GONE
                try {
                    // Only an unknown host is reported, as no internet; any other failure just
                    // hides the progress bar.
                    if (t is UnknownHostException) {//no internet
                        makeException(
                            this@MultipleAccountActivity,
                            Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            mainView
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<UserAccountListResponse>,
                response: Response<UserAccountListResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        progressbar.visibility = View.GONE
                        recyclerView.setHasFixedSize(true)
                        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
                        // The adapter gets the users list from the reply's data, and the callback
                        // receives the tapped Users entry.
                        val feedListAdapter = UserAccountListAdapter(applicationContext, response.body()!!.data.users,object: UserAccountListAdapter.UserOnClick{

                            override fun onClick(allUserLists: UserAccountListResponse.Data.Users) {
                                // A true has_password opens StudentPasswordActivity, otherwise
                                // StudentOtpActivity opens; both receive the account's user_id as
                                // userId and the same mobileNumber.
                                if(allUserLists.has_password)
                                {
                                    startActivity(
                                        Intent(
                                            applicationContext,
                                            StudentPasswordActivity::class.java
                                        )
                                        .putExtra("userId", allUserLists.user_id)
                                        .putExtra("mobileNumber", mobileNumber)
                                    )
                                }
                                else{
                                    startActivity(
                                        Intent(
                                            applicationContext,
                                            StudentOtpActivity::class.java
                                        )
                                        .putExtra("userId", allUserLists.user_id)
                                        .putExtra("mobileNumber", mobileNumber)
                                    )
                                }
                            }

                        })
                        recyclerView.adapter = feedListAdapter
                    } else {
                        progressbar.visibility = View.GONE
                        // With no error body, or one that Gson turns into null, the method returns
                        // without showing any message.
                        val errorReader = response.errorBody() ?: return
                        val gson = Gson()
                        val error = gson.fromJson(errorReader.string(), FailResponse::class.java)
                            ?: return
                        // The server's code and message from FailResponse are passed on to
                        // makeException together with mainView.
                        makeException(
                            this@MultipleAccountActivity,
                            error.code,
                            error.message,
                            mainView
                        )
                    }
                } catch (e: Exception) {
                    // Any exception while building the list or reading the error body is printed
                    // and otherwise ignored.
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onResume() {
        // Runs each time the screen returns to the foreground, including when the user comes back
        // from the password or OTP screen.
        super.onResume()

        /*
       * To set the main layout view
       * */
        setMainSnackView(mainView)
    }
}
