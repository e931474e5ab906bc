/*
 * Runs the student login and sign-up screen, where a 10-digit mobile number is checked with the
 * server and the user is sent on to the next screen. The isLogin flag, set by showlogin and
 * showSignup, decides which form the shared submit button checks and which request it sends. Login
 * posts the number to checkPasswordOrNot and, from the reply, opens the multiple-account, password
 * or OTP screen. Sign-up posts to canRegister and then either opens number verification with a
 * RegisterParam or shows a bottom sheet. onCreate must build the API client before either request,
 * or the call is null and nothing is sent.
 */
package com.selsatec.iken.student.onboarding

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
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
import com.selsatec.iken.extensions.onTextChanged
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.onboarding.model.CanRegisterOrNotResponse
import com.selsatec.iken.student.onboarding.model.CheckPasswordOrNotResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.student.onboarding.model.PasswordOrNotSuccessResponse
import com.selsatec.iken.student.onboarding.model.RegisterParam
import com.selsatec.iken.student.onboarding.multipleaccount.MultipleAccountActivity
import kotlinx.android.synthetic.main.activity_student_login_v2.*
import java.io.Serializable
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentLoginActivity : BaseActivity() {

	var globalClass: GlobalClass? = null
	private var mAPIService: Api? = null
	/**
	 * True while the login form shows and false while the sign-up form shows; the submit listener
	 * branches on it.
	 */
	private var isLogin = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// draw behind a transparent status bar
		val w = window
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		// statusBarColor exists only from API 21, so older devices keep their default status bar
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			w.statusBarColor = Color.TRANSPARENT
		}
		setContentView(R.layout.activity_student_login_v2)

		// api client init
		globalClass = GlobalClass(applicationContext)
		// Depends on globalClass being set on the line above, because the base URL is read from
		// it.
		mAPIService = ApiUtils.getAPIService(globalClass!!.baseUrl)
		// A missing extra gives null, which is not equal to "signup", so any value other than
		// "signup" opens the login form.
		if (intent.getStringExtra("selectsignup") == "signup") {
			pushEvent("SignUp")
			showSignup()
		} else {
			pushEvent("Login")
			showlogin()
		}

		student_login.setOnClickListener {
			pushEvent("Login")
			showlogin()
		}

		student_signup.setOnClickListener {
			pushEvent("SignUp")
			showSignup()
		}
		// Each edit runs the check again, so the check mark and error state follow the current
		// text.
		ed_login_mobile_number.onTextChanged { checkMobile() }
		name.onTextChanged {
			// A name needs at least 3 characters for the check mark, so "Al" (2 characters) shows
			// none.
			if (name.length() > 2) {
				inputTextName.isErrorEnabled = false
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_black_24dp, 0)
			} else {
				inputTextName.isErrorEnabled = true
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
			}
		}
		ed_signup_mobile_number.onTextChanged { signupmobile() }
		login_number.setOnClickListener {
			if (isLogin) {
				// The length must be exactly 10 characters, so 9 or 11 characters show the error;
				// only the length is checked here, not the characters themselves.
				if (ed_login_mobile_number.text == null || ed_login_mobile_number.text!!.length != 10) {
					textInput_login_mobile_number.error = "Enter 10 Digit Mobile Number"
					textInput_login_mobile_number.requestFocus()
				} else {
					login(ed_login_mobile_number.text.toString())
				}
			} else {
				// The submit check blocks only names shorter than 2 characters, so a 2-character
				// name reaches the mobile check even though it shows no check mark.
				if (name.length() < 2) {
					inputTextName.error = "Enter Name"
					inputTextName.requestFocus()
				} else if (ed_signup_mobile_number.text == null || ed_signup_mobile_number.text!!.length != 10) {
					textInput_signup_mobile_number.error = "Enter 10 Digit Mobile Number"
					textInput_signup_mobile_number.requestFocus()
				} else {
					canRegister(ed_signup_mobile_number.text.toString())
				}
			}
		}
	}

	/**
	 * Reaching 10 characters hides the keyboard and shows a check mark; any other length turns on
	 * the error state without setting error text.
	 */
	private fun checkMobile() {
		if (ed_login_mobile_number.text == null || ed_login_mobile_number.text!!.length != 10) {
			textInput_login_mobile_number.isErrorEnabled = true
			ed_login_mobile_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
		} else {
			textInput_login_mobile_number.isErrorEnabled = false
			globalClass!!.hideKeyboard(this)
			ed_login_mobile_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_black_24dp, 0)
		}
	}

	/**
	 * Works like checkMobile, but for the sign-up number field and its layout.
	 */
	private fun signupmobile() {
		if (ed_signup_mobile_number.text == null || ed_signup_mobile_number.text!!.length != 10) {
			textInput_signup_mobile_number.isErrorEnabled = true
			ed_signup_mobile_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
		} else {
			textInput_signup_mobile_number.isErrorEnabled = false
			globalClass!!.hideKeyboard(this)
			ed_signup_mobile_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_black_24dp, 0)
		}
	}

	/**
	 * Clears both sign-up fields, so a return to sign-up starts empty, then dims the sign-up tab
	 * and bolds the login tab.
	 */
	fun showlogin() {
		ed_signup_mobile_number.setText(null as CharSequence?)
		name.setText(null as CharSequence?)
		isLogin = true
		sign_up.visibility = View.GONE
		login.visibility = View.VISIBLE
		student_signup.alpha = 0.5f
		student_login.alpha = 1.0f
		student_login.typeface = Typeface.DEFAULT_BOLD
		student_signup.typeface = Typeface.DEFAULT
	}

	/**
	 * Clears only the login number; the name entered earlier stays in its field.
	 */
	private fun showSignup() {
		ed_login_mobile_number.setText(null as CharSequence?)
		isLogin = false
		sign_up.visibility = View.VISIBLE
		login.visibility = View.GONE
		student_login.alpha = 0.5f
		student_signup.alpha = 1.0f
		student_login.typeface = Typeface.DEFAULT
		student_signup.typeface = Typeface.DEFAULT_BOLD
	}

	/**
	 * Shows the progress bar until one of the callbacks hides it.
	 */
	fun login(mobileNumber: String) {
		progressbar.visibility = View.VISIBLE

		var model = CheckPasswordOrNotResponse()
		model.mobile = mobileNumber
		val call = mAPIService?.checkPasswordOrNot(model)
		if (call != null) {
			call.enqueue(object : Callback<PasswordOrNotSuccessResponse> {
				// Only UnknownHostException shows a no-internet message; any other failure just
				// hides the progress bar.
				override fun onFailure(call: Call<PasswordOrNotSuccessResponse>, t: Throwable) {
					progressbar.visibility = View.GONE
					try {
						if (t is UnknownHostException) {
							this@StudentLoginActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), mainView)
						}
					}catch (e: Exception){
						e.printStackTrace()
					}
				}

				override fun onResponse(call: Call<PasswordOrNotSuccessResponse>, response: Response<PasswordOrNotSuccessResponse>) {
					progressbar.visibility = View.GONE
					try {
						if (response.isSuccessful) {
							// The code inside the body picks the route, separately from the HTTP
							// status. If has_multiple_users and has_password are both true, the
							// multiple-account screen wins, and user_id is not passed to it.
							if (response.body()!!.code == 200) {
								if (response.body()!!.data.has_multiple_users) {
									startActivity(
										Intent(applicationContext, MultipleAccountActivity::class.java)
											.putExtra("mobileNumber", mobileNumber)
									)
								} else if (response.body()!!.data.has_password) {
									startActivity(
										Intent(applicationContext, StudentPasswordActivity::class.java)
											.putExtra("mobileNumber", mobileNumber)
											.putExtra("userId", response.body()!!.data.user_id)
									)
								} else {
									startActivity(
										Intent(applicationContext, StudentOtpActivity::class.java)
											.putExtra("mobileNumber", mobileNumber)
											.putExtra("userId", response.body()!!.data.user_id)
									)
								}
							} else {
								// An HTTP success whose body code is not 200, such as 400, only
								// shows the server's message as a toast.
								Toast.makeText(applicationContext, response.body()!!.message, Toast.LENGTH_SHORT).show()
							}
						} else {
							progressbar.visibility = View.GONE
							// The error body is parsed as a FailResponse with Gson. A 401 gives a
							// snackbar and any other code goes to makeException; if the error body
							// is missing, nothing is shown.
							val apiError = response.errorBody()?.let { Gson().fromJson(it.string(), FailResponse::class.java) }
							if (apiError != null) {
								if (apiError.code == 401) {
									this@StudentLoginActivity.makeSnake(apiError.message, mainView)
								} else {
									this@StudentLoginActivity.makeException(apiError.code, apiError.message, mainView)
								}
							}
						}
					}catch (e: Exception){
						// Catches errors such as a null body hitting !! or unparsable error JSON,
						// and shows a generic toast.
						e.printStackTrace()
						Toast.makeText(applicationContext, "Something went wrong, please try again", Toast.LENGTH_SHORT).show()
					}
				}

			})
		}
	}

	/**
	 * Sends the same request model as login, together with a JSON content-type header.
	 */
	private fun canRegister(mobileNumber: String) {
		progressbar.visibility = View.VISIBLE

		var model = CheckPasswordOrNotResponse()
		model.mobile = mobileNumber
		val call = mAPIService?.canRegister("application/json", model)
		if (call != null) {
			call.enqueue(object : Callback<CanRegisterOrNotResponse> {
				override fun onFailure(call: Call<CanRegisterOrNotResponse>, t: Throwable) {
					progressbar.visibility = View.GONE
					try {
						if (t is UnknownHostException) {
							this@StudentLoginActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), mainView)
						}
					}catch (e: Exception){
						e.printStackTrace()
					}
				}

				override fun onResponse(call: Call<CanRegisterOrNotResponse>, response: Response<CanRegisterOrNotResponse>) {
					progressbar.visibility = View.GONE
					try {
						if (response.isSuccessful) {
							// A null body on a successful response only hides the progress bar.
							val data = response.body()
							if (data != null) {
								// When registration is allowed, the next screen gets the number
								// and name packed in one Serializable RegisterParam under the key
								// "RegisterParam".
								if (data.data.can_register) {
									val registerParam = RegisterParam()
									// The number is the mobileNumber argument passed to
									// canRegister; the name is read from its field when the
									// response arrives.
									registerParam.mobileNumber = mobileNumber
									registerParam.name = name.text.toString()
									startActivity(Intent(applicationContext, VerifyNumberActivity::class.java).putExtra("RegisterParam", registerParam as Serializable))
								} else {
									// The sheet shows the server's header and message. Its
									// callbacks either clear the sign-up number for a new entry or
									// switch to the login form, which also clears both sign-up
									// fields.
									val alreadyConfirmBottomSheet = SignUpAlreadyConfirmBottomSheet(data.data.header, data.data.message, object : SignUpAlreadyConfirmBottomSheet.RegisterEvent {
										override fun changeNumberEvent() {
											ed_signup_mobile_number.setText(null as CharSequence?)
										}

										override fun loginEvent() {
											showlogin()
										}

									})
									alreadyConfirmBottomSheet.show(supportFragmentManager, alreadyConfirmBottomSheet.tag)
								}
							}
						} else {
							// Unlike login, every error code here, 401 included, goes to
							// makeException.
							val apiError = response.errorBody()?.let { Gson().fromJson(it.string(), FailResponse::class.java) }
							if (apiError != null) {
								this@StudentLoginActivity.makeException(apiError.code, apiError.message, mainView)
							}
						}
					}catch (e: Exception){
						e.printStackTrace()
						Toast.makeText(applicationContext, "Something went wrong, please try again", Toast.LENGTH_SHORT).show()
					}
				}
			})
		}
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, so mainView is registered again as the snackbar host each time the
		// screen returns to the front.
		setMainSnackView(mainView)
	}

}
