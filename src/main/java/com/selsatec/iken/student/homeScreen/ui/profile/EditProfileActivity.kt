/*
 * Lets a student edit their name, address, date of birth, gender and optional email, and saves the
 * changes both on the server and in the local student record. On create, the form is filled from
 * the locally stored record through StudentViewModel, and that record also supplies the access
 * token used later. Submit checks the fields, builds an UpdateProfileModel and sends it through
 * the Api with a bearer token. When the body code is 200, the same values are written back to the
 * local record and the screen closes. Error bodies are parsed as FailResponse and shown with
 * makeException, and an unknown host is reported as no internet.
 */
package com.selsatec.iken.student.homeScreen.ui.profile

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.extensions.makeToast
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.UpdateProfileModel
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_edit_profile.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileActivity : BaseActivity() {

    /**
     * Created in onCreate; the !! uses of baseUrl, userId and studentId depend on onCreate having
     * run first.
     */
    var globalClass: GlobalClass? = null
    private var mAPIService: Api? = null

    /**
     * Hold the last picked date so the picker reopens on it; the month is zero-based, as
     * DatePicker expects.
     */
    var sDateDay = 0
    var sDateMonth = 0
    var sDateYear = 0

    private lateinit var studentViewModel: StudentViewModel
    /**
     * dob is sent as year-month-day; gender holds the spinner text until submit lowercases it.
     */
    var dob = ""
    var gender = ""

    /**
     * Empty until the observed student record arrives, so a request sent before then carries
     * "Bearer " with no token after it.
     */
    var accessToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lay the content out behind a transparent status bar
        val window: Window = this.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Drawing the system bar background and setting statusBarColor both need API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decorView: View = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_edit_profile)

        globalClass = GlobalClass(applicationContext)
        // Must follow the globalClass assignment, because the client is built from its stored base
        // URL.
        mAPIService = ApiUtils.getAPIService(globalClass!!.baseUrl)
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)

        iv_back.setOnClickListener {
            finish()
        }

        val adapter = ArrayAdapter(
            this,
            R.layout.gender_spinner_item,
            resources.getStringArray(R.array.gender)
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerGender.adapter = adapter

        // Registers a LiveData observer; the form is filled only when the record is delivered, not
        // during this call.
        getStudentData()

        spinnerGender.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // This also fires when getStudentData calls setSelection, so gender is replaced by the
            // spinner text rather than the stored value.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                gender = parent.getItemAtPosition(position).toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // The picker starts on 1 January 2000, since month 0 is January.
        sDateDay = 1
        sDateMonth = 0
        sDateYear = 2000

        relativeDOB.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val datePickerDialog = DatePickerDialog(
                    this@EditProfileActivity,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                            sDateDay = dayOfMonth
                            sDateMonth = month
                            sDateYear = year
                            // For example, picking 7 March 2000 gives month 2, so str is "03" and
                            // day is "07"; dob becomes "2000-03-07" and the label shows
                            // "07-03-2000".
                            var str = month.plus(1).toString()
                            if (month + 1 <= 9) {
                                str = "0$str"
                            }
                            var day = dayOfMonth.toString()
                            if (dayOfMonth <= 9) {
                                day = "0$day"
                            }
                            dob = "${year}-${str}-$day"
                            textViewDOB.text = "${day}-${str}-$year"
                        }
                    },
                    sDateYear,
                    sDateMonth,
                    sDateDay
                )
                // Setting the max date one second before now keeps future dates out of the picker.
                datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
                datePickerDialog.show()
            }
        })

        submit.setOnClickListener {
            val updateProfileModel = UpdateProfileModel()
            // Trimming first means a field holding only spaces counts as empty.
            val name = edt_name.text?.toString()?.trim() ?: ""
            val email = edt_email_id.text?.toString()?.trim() ?: ""
            val address = edt_address.text?.toString()?.trim() ?: ""

            if (name.isEmpty()) {
                edt_name.error = "Enter Name"
                edt_name.requestFocus()
            } else if (address.isEmpty()) {
                edt_address.error = "Enter Address"
                edt_address.requestFocus()
            } else if (textViewDOB.text.isNullOrEmpty() || (textViewDOB.text.isNullOrEmpty().not() && textViewDOB.text.toString() == "-")) {
                textViewDOB.error = "Enter Date Of Birth"
                makeToast("Enter Date Of Birth")
                textViewDOB.requestFocus()

            } else {

                updateProfileModel.address = address
                updateProfileModel.dob = dob
                updateProfileModel.name = name

                // Only the exact text "Male" maps to "male"; every other value is sent as
                // "female".
                gender = if (gender == "Male") {
                    "male"
                } else {
                    "female"
                }
                updateProfileModel.gender = gender

                // Email is optional: if it is empty or "-", it stays unset in the model, and an
                // invalid address stops the submit with a snackbar before any request is sent.
                if (email.isNotEmpty() && email != "-") {
                    if (!isValidEmail(email)) {
                        makeSnake(getString(R.string.enter_valid_email), mainView)
                        return@setOnClickListener
                    } else {
                        updateProfileModel.email = email
                    }
                }
                updateProfile(updateProfileModel)
            }
        }
    }


    /**
     * The observer can fire again whenever the stored record changes, and each time it overwrites
     * whatever the user has typed.
     */
    fun getStudentData() {
        val studentId = globalClass!!.userId
        studentViewModel.getStudent(studentId)
            .observe(this, object : Observer<StudentEntity> {
                override fun onChanged(student: StudentEntity?) {
                    // First and last name are joined with a single space, the same separator
                    // updateProfile splits on.
                    edt_name.setText("${student!!.first_name} ${student.last_name}")
                    textViewDOB.text = student.dob
                    edt_address.setText(student.address)

                    accessToken = student.access_token
                    dob = student.dob
                    gender = student.sex

                    // Spinner index 1 is chosen for a stored "female"; any other value selects
                    // index 0.
                    if (gender == "female") {
                        spinnerGender.setSelection(1)
                    } else {
                        spinnerGender.setSelection(0)
                    }

                    // The literal text "null" in the stored email is shown as an empty field.
                    if (student.email == "null") {
                        edt_email_id.setText(null)
                    } else {
                        edt_email_id.setText(student.email)
                    }

                }
            })
    }


    /**
     * The progress bar stays visible until one of the two callbacks hides it again.
     */
    private fun updateProfile(updateProfileModel: UpdateProfileModel) {
        progressBar.visibility = View.VISIBLE
        mAPIService?.profileUpdate("Bearer $accessToken", "application/json", globalClass!!.studentId, updateProfileModel)
            ?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onResponse(
                    call: Call<DefaultMessageResponse>,
                    response: Response<DefaultMessageResponse>
                ) {
                    progressBar.visibility = View.GONE
                    try {
                        if (response.isSuccessful) {
                            // A successful response whose body code is not 200 leaves the screen
                            // open with no message.
                            if (response.body()!!.code == 200) {
                                // Only the first two words are stored as first and last name
                                val name = edt_name.text.toString().split(" ")
                                var firstName = ""
                                var lasName = ""

                                // split always returns at least one element, so a one-word name
                                // leaves the last name empty. For "Ana Maria Lopez", only "Ana"
                                // and "Maria" are stored.
                                if (name.isNotEmpty()) {
                                    firstName = name[0]
                                    if (name.size > 1)
                                        lasName = name[1]
                                }

                                // The local record is updated only after the server accepts the
                                // change, and finish() then closes the screen.
                                studentViewModel.updateProfile(globalClass!!.userId, firstName, lasName, updateProfileModel.email.toString(), updateProfileModel.gender.toString(), updateProfileModel.address.toString(), updateProfileModel.dob.toString())
                                finish()
                            }

                        } else {
                            // errorBody can be read only once; a body that fails to parse lands in
                            // the catch below.
                            val jsonObj = response.errorBody()
                            if (jsonObj != null) {
                                val gson = Gson()
                                val failResponse: FailResponse? = gson.fromJson(jsonObj.string(), FailResponse::class.java)
                                if (failResponse != null)
                                    makeException(this@EditProfileActivity, failResponse.code, failResponse.message, mainView)
                            }
                        }
                    } catch (e: Exception) {
                        // This catch also covers a null success body, which the !! above would
                        // throw on.
                        e.printStackTrace()
                        makeSnake("Unable to update profile", mainView)
                    }
                }

                override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                    try {
                        // Only an unknown host produces a message; for any other failure the
                        // progress bar is simply hidden.
                        if (t is UnknownHostException)
                            makeException(this@EditProfileActivity, Constants.NO_INTERNET, getString(R.string.no_internet_available), mainView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    progressBar.visibility = View.GONE
                }
            })
    }




    override fun onResume() {
        super.onResume()
        // Runs on every resume so that later snackbars attach to this screen's main view.
        setMainSnackView(mainView)
    }

    /**
     * Empty text is rejected before the pattern match is tried.
     */
    private fun isValidEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }
}
