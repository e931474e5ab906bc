/*
 * Runs the onboarding step where a student picks a board, a class and a city, then registers with
 * the server and moves to the home screen. onCreate loads the board and class lists into two
 * spinners, and the spinner listeners keep boardId and classId current. The login button copies
 * those ids into the RegisterParam received from the previous screen and calls registerUser. On
 * success, registerUser saves the user in GlobalClass and the local database, sends profile and
 * sign-up data through BaseActivity helpers, and then calls registerDeviceToken. Only a successful
 * device-token call opens StudentHomeActivity and closes this screen.
 */
package com.selsatec.iken.student.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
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
import com.selsatec.iken.student.onboarding.model.BoardClassResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.student.onboarding.model.LoginSuccessResponse
import com.selsatec.iken.student.onboarding.model.RegisterDeviceTokenResponse
import com.selsatec.iken.student.onboarding.model.RegisterParam
import com.selsatec.iken.student.onboarding.model.RegisterResponse
import java.net.UnknownHostException
import java.util.HashMap
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every network call updates the shared progress bar and reports errors on the mainView
 * ScrollView, so both views must exist in activity_board_class_selection.
 */
class BoardClassSelectionActivity : BaseActivity() {
    /**
     * classId and boardId stay 0 until the board/class list loads, so pressing login before then
     * sends 0 for both.
     */
    var classId = 0
    var boardId = 0

    /**
     * Created in onCreate from the application context; it supplies the base URL and stores the
     * session values that registration writes.
     */
    lateinit var globalClass: GlobalClass

    /**
     * Nullable, so every call through it uses ?. and is skipped without notice if getAPIService
     * returned null.
     */
    private var mAPIService: Api? = null
    /**
     * Comes from the launching intent; board, class, city and state are filled in on this screen
     * before it is sent.
     */
    private lateinit var registerParam: RegisterParam
    private lateinit var studentViewModel: StudentViewModel

    var name: String? = ""
    var mobileNumber: String? = ""
    /**
     * Replaced as a whole by the list response; the spinner listeners index into these lists by
     * position, so they must stay in step with the adapters.
     */
    var classList = ArrayList<BoardClassResponse.Data.Classes>()
    var boardList = ArrayList<BoardClassResponse.Data.Boards>()
    /**
     * The ANDROID_ID read in onCreate, sent together with the FCM token in registerDeviceToken.
     */
    private var deviceId: String = ""

    /**
     * Request code for PlacesActivity; onActivityResult accepts a result only when it matches this
     * value.
     */
    private var place = 2829
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout-fullscreen and a transparent status bar let the layout draw behind the status
        // bar; the translucent flag is cleared first so that statusBarColor takes effect.
        val window = this.window

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // statusBarColor exists only from API 21, so the guard keeps older devices from calling
        // it.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_board_class_selection)

        // GlobalClass and mAPIService must be set up before getBoardClassList and the Firebase
        // listener below, because both use them.
        globalClass = GlobalClass(applicationContext)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        // Settings.Secure.getString can return null on some devices, and assigning that to this
        // non-null String field would throw here.
        deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // The activity must be started with a Serializable extra under the key RegisterParam;
        // without it the non-null cast throws and onCreate fails.
        registerParam = intent.getSerializableExtra("RegisterParam") as RegisterParam

        // Opens PlacesActivity for a result; the chosen city and state come back in
        // onActivityResult.
        findViewById<AppCompatTextView>(R.id.autoCompleteCity)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivityForResult(
                        Intent(
                            this@BoardClassSelectionActivity,
                            PlacesActivity::class.java
                        ), place
                    )
                }
            })

        // Login uses whatever boardId and classId hold at the time of the tap; city and state are
        // only set if a place was picked first.
        findViewById<Button>(R.id.login)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    globalClass.hideKeyboard(this@BoardClassSelectionActivity)
                    registerParam.boardId = boardId
                    registerParam.classId = classId
                    registerUser(registerParam)
                }
            })

        // The token arrives asynchronously and is stored in globalClass.deviceToken.
        // registerDeviceToken reads that field later, so if registration finishes before this
        // listener runs, it sends whatever value GlobalClass already held.
        val instanceIdResult = FirebaseInstanceId.getInstance()
        instanceIdResult.getInstanceId().addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(result: InstanceIdResult?) {
                    // The !! throws if Firebase reports success with a null result.
                    val token = result!!.token
                    mCleverTap?.pushFcmRegistrationId(token, true);
                    globalClass.deviceToken = token
                }
            })
        // The Application is passed as the adapters' Context, so the spinner rows inflate from the
        // application context, not the activity.
        getBoardClassList(application)

        // The position indexes boardList directly; this works because BoardDropDownAdapter is
        // built from that same list in the same order.
        findViewById<AppCompatSpinner>(R.id.spinnerBoard)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                    boardId = boardList[position].board_id
                }
                override fun onNothingSelected(parentView: AdapterView<*>) {
                }
            })

        // Same position-to-list lookup as the board spinner, using classList and
        // ClassDropDownAdapter.
        findViewById<AppCompatSpinner>(R.id.spinnerClass)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                    classId = classList[position].class_id
                }
                override fun onNothingSelected(parentView: AdapterView<*>) {
                }
            })
    }

    /**
     * Fetches both lists in one call and fills both spinners. Callbacks run after onCreate
     * returns, so the ids stay 0 until a successful response arrives.
     */
    private fun getBoardClassList(context: Context) {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE

        mAPIService?.getBoardClassList()
            ?.enqueue(object : Callback<BoardClassResponse> {
                override fun onResponse(
                    call: Call<BoardClassResponse>,
                    response: Response<BoardClassResponse>
                ) {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    // Everything inside is wrapped so that a null body, a failed cast or an empty
                    // list is only printed, and the progress bar is already hidden above.
                    try {
                        if (response.isSuccessful) {
                            // The cast requires the parsed lists to be ArrayList instances;
                            // otherwise a ClassCastException is thrown and caught below, and the
                            // spinners keep no adapter.
                            classList = response.body()!!.data.classes as ArrayList<BoardClassResponse.Data.Classes>
                            boardList = response.body()!!.data.boards as ArrayList<BoardClassResponse.Data.Boards>

                            // Sets the ids to the first entries right away, so they are valid even
                            // before any spinner selection callback fires. An empty list throws
                            // here and ends the success branch through the catch.
                            classId = classList[0].class_id
                            boardId = boardList[0].board_id

                            val classAdapter = ClassDropDownAdapter(context, classList)
                            findViewById<AppCompatSpinner>(R.id.spinnerClass).adapter = classAdapter

                            val boardAdapter = BoardDropDownAdapter(context, boardList)
                            findViewById<AppCompatSpinner>(R.id.spinnerBoard).adapter = boardAdapter
                        } else {
                            // Error bodies are parsed as FailResponse JSON. A 401 code shows only
                            // the message via makeSnake, and any other code goes to makeException
                            // together with its code.
                            val error = response.errorBody()
                            if (error != null) {
                                val errBody =
                                    Gson().fromJson(error.string(), FailResponse::class.java)
                                if (errBody != null) {
                                    if (errBody.code == 401) {
                                        makeSnake(errBody.message, findViewById<ScrollView>(R.id.mainView))
                                    } else {
                                        makeException(errBody.code, errBody.message, findViewById<ScrollView>(R.id.mainView))
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only UnknownHostException produces a message (the no-internet text); timeouts
                // and other failures just hide the progress bar.
                override fun onFailure(call: Call<BoardClassResponse>, t: Throwable) {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    try {
                        if (t is UnknownHostException) {
                            makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById<ScrollView>(R.id.mainView))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }
    /**
     * Builds the request from registerParam (class and board ids, city, state, name, mobile). A
     * null parameter leaves every field null instead of failing.
     */
    private fun registerUser(registerParam: RegisterParam?) {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        // The request body uses the RegisterResponse type; each field is copied from registerParam
        // with ?., so missing values go out as null.
        val registerBody = RegisterResponse()
        registerBody.mobile = registerParam?.mobileNumber
        registerBody.name = registerParam?.name
        registerBody.classs = registerParam?.classId
        registerBody.board = registerParam?.boardId
        registerBody.city = registerParam?.city
        registerBody.state = registerParam?.state
        // The content type is passed as an argument to register along with the body.
        mAPIService?.register(
            "application/json",
            registerBody
        )?.enqueue(object : Callback<LoginSuccessResponse> {
            override fun onResponse(
                call: Call<LoginSuccessResponse>,
                response: Response<LoginSuccessResponse>
            ) {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                try {
                    if (response.isSuccessful) {
                        // A successful HTTP response whose body code is not 200 does nothing
                        // beyond hiding the progress bar: no message, no navigation.
                        if (response.body()!!.code == 200) {
                            // These GlobalClass assignments come first so the session ids and
                            // token are in place before the database insert and navigation; a
                            // missing nested object throws, and the catch stops the rest of the
                            // flow.
                            globalClass.userId = response.body()!!.data.user.user_id
                            globalClass.studentId = response.body()!!.data.user.student_id
                            globalClass.classId = response.body()!!.data.`class`.class_id
                            globalClass.cMSClassId = response.body()!!.data.`class`.cms_class_id
                            globalClass.schoolId = response.body()!!.data.school.school_id
                            globalClass.boardId = response.body()!!.data.board.board_id
                            globalClass.cmsBoardId = response.body()!!.data.board.cms_board_id
                            globalClass.accessToken = response.body()!!.data.user.access_token
                            // Membership is set only when a subscription object is present;
                            // otherwise the earlier value in GlobalClass is kept.
                            response.body()?.data?.subscription?.let { globalClass.memberShip = it.membership }
                            val grn = response.body()!!.data.user.grn;
                            val user_id = response.body()!!.data.user.user_id;
                            val student_id = response.body()!!.data.user.student_id;
                            val email = response.body()!!.data.user.email;
                            val first_name = response.body()!!.data.user.first_name;
                            val middle_name = response.body()!!.data.user.middle_name;
                            val last_name = response.body()!!.data.user.last_name;
                            val address = response.body()!!.data.user.address;
                            val sex = response.body()!!.data.user.sex;
                            val dob = response.body()!!.data.user.dob;
                            val profile_picture = response.body()!!.data.user.profile_picture;
                            val board_id = response.body()!!.data.board.board_id;
                            val board_name = response.body()!!.data.board.board_name;
                            val cms_board_id = response.body()!!.data.board.cms_board_id;
                            val class_id = response.body()!!.data.`class`.class_id;
                            val class_name = response.body()!!.data.`class`.class_name;
                            val section = response.body()!!.data.`class`.section;
                            val stream = response.body()!!.data.`class`.stream;
                            val cms_class_id = response.body()!!.data.`class`.cms_class_id;
                            val school_id = response.body()!!.data.school.school_id;
                            val school_name = response.body()!!.data.school.school_name;
                            val access_token = response.body()!!.data.user.access_token;
                            val profile_completion = response.body()!!.data.user.profile_completion;
                            // The registration time is the local device clock at this moment,
                            // formatted like 05-03-2024 14:07:09 by the pattern.
                            val registration_date_time =
                                globalClass.getDatetime(System.currentTimeMillis(), "dd-MM-yyyy HH:mm:ss").toString()

                            // The entity is built only when both registerParam and its
                            // mobileNumber are non-null, so item is null otherwise and nothing is
                            // inserted. The fifth argument is always the empty string.
                            val item = registerParam?.let { rp ->
                                rp.mobileNumber?.let { mb ->
                                    StudentEntity(
                                        grn,
                                        user_id,
                                        student_id,
                                        mb,
                                        "",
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
                                        registration_date_time
                                    )
                                }
                            }

                            // The insert is keyed by the returned user_id through the
                            // StudentViewModel.
                            item?.let { studentViewModel.insert(it, user_id) }

                            val data = response.body()

                            // The profile push and the sign-up event both read from the same
                            // response data, and the profile push runs first.
                            data?.let {
                                pushProfileToCleverTap(it.data)
                                setEvent(it.data)
                            }

                            // Navigation depends on this call: the home screen opens only when the
                            // device-token request succeeds, using the access token just received.
                            registerDeviceToken(access_token)
                        }

                    } else {
                        // All error codes here go to makeException, with no separate 401 case,
                        // unlike the other two calls.
                        val error = response.errorBody()
                        if (error != null) {
                            val errBody =
                                Gson().fromJson(error.string(), FailResponse::class.java)
                            if (errBody != null) {
                                makeException(errBody.code, errBody.message, findViewById<ScrollView>(R.id.mainView))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Same failure handling as the list call: only a missing host is reported.
            override fun onFailure(call: Call<LoginSuccessResponse>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                try {
                    if (t is UnknownHostException) {
                        makeException(
                            Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            findViewById<ScrollView>(R.id.mainView)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * A null item skips the event. Otherwise it sends a SignUp event whose keys are all lowercase,
     * separate from the capitalised profile keys.
     */
    private fun setEvent(item: LoginSuccessResponse.Data?) {
        item?.let {
            val signUpEvent = HashMap<String, String>()
            signUpEvent["name"] = item.user.first_name + " " + item.user.last_name
            // The phone here has a space after +91, for example +91 9876543210, while the profile
            // Phone below has no space.
            signUpEvent["phone"] = "+91 " + item.user.mobile_no
            signUpEvent["school"] = item.school.school_name
            signUpEvent["board"] = item.board.board_name
            // The user's address field fills the city key; the city chosen on this screen is not
            // used here.
            signUpEvent["city"] = item.user.address.toString()
            signUpEvent["class"] = item.`class`.class_name
            pushEvent("SignUp", signUpEvent)
        }
    }
    /**
     * Builds a map of profile attributes from the registration response and hands it to
     * pushProfile.
     */
    private fun pushProfileToCleverTap(user: LoginSuccessResponse.Data) {
        val profileUpdate = HashMap<String, Any>()

        profileUpdate["Name"] = user.user.first_name + " " + user.user.last_name
        // Identity joins mobile number and user id, for example mobile 9876543210 and user 15 give
        // 9876543210-15.
        profileUpdate["Identity"] = user.user.mobile_no + "-" + user.user.user_id
        // An empty email, or one equal to "-", is replaced by a value built from mobile number and
        // user id, for example 9876543210_15 followed by the fixed domain.
        if (user.user.email.isNotEmpty() && !user.user.email.equals("-", true)) {
            profileUpdate["Email"] = user.user.email
        } else {
            profileUpdate["Email"] = user.user.mobile_no + "_" + user.user.user_id + "@mail.example"
        }
        profileUpdate["Phone"] = "+91" + user.user.mobile_no
        profileUpdate["Gender"] = user.user.sex
        profileUpdate["DOB"] = user.user.dob
        // The TimeZone object itself is stored, not its id string.
        profileUpdate["Tz"] = TimeZone.getDefault()
        profileUpdate["Photo"] = user.user.profile_picture
        profileUpdate["User_type"] =
            if (user.school.school_id == 76) "B2C" else "B2B" //If school_id is 76 then the user is B2C else if school_id has some other value then user is B2B

        profileUpdate["School"] = user.school.school_name
        profileUpdate["Class"] = user.`class`.class_name
        profileUpdate["Board"] = user.board.board_name
        profileUpdate["Address"] = user.user.address
        // The map goes to pushProfile before setEvent is called in registerUser.
        pushProfile(profileUpdate)
    }
    /**
     * Sends the FCM token and the device id with a Bearer header built from the new access token;
     * on success it is the step that leaves onboarding.
     */
    private fun registerDeviceToken(accessToken: String) {
        val deviceTokenBody = RegisterDeviceTokenResponse()
        // deviceToken is whatever the Firebase listener in onCreate stored; see the timing note
        // there.
        deviceTokenBody.device_token_id = globalClass.deviceToken
        deviceTokenBody.device_id = deviceId
        // The progress bar is shown again because registerUser's callback hid it just before
        // calling this.
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        mAPIService?.registerDeviceToken(
            "Bearer $accessToken",
            "application/json",
            deviceTokenBody
        )?.enqueue(object : Callback<DefaultMessageResponse> {
            override fun onResponse(
                call: Call<DefaultMessageResponse>,
                response: Response<DefaultMessageResponse>
            ) {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                try {
                    // Any 2xx response counts as success; the body is not checked.
                    if (response.isSuccessful) {
                        // NEW_TASK with CLEAR_TASK starts the home screen in a fresh task, so Back
                        // cannot return to onboarding; finish() also closes this activity.
                        startActivity(
                            Intent(
                                applicationContext,
                                StudentHomeActivity::class.java
                            ).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                        )
                        finish()
                    } else {
                        // Handled like the board list errors: a 401 shows only the message, and
                        // other codes go through makeException.
                        val error = response.errorBody()
                        if (error != null) {
                            val errBody =
                                Gson().fromJson(error.string(), FailResponse::class.java)
                            if (errBody != null) {
                                if (errBody.code == 401) {
                                    makeSnake(
                                        errBody.message,
                                        findViewById<ScrollView>(R.id.mainView)
                                    )
                                } else {
                                    makeException(
                                        errBody.code,
                                        errBody.message,
                                        findViewById<ScrollView>(R.id.mainView)
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Only a missing host is reported; the user stays on this screen and can tap login
            // again.
            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                try {
                    if (t is UnknownHostException) {
                        makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById<ScrollView>(R.id.mainView))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
    /**
     * Only a RESULT_OK from the PlacesActivity request is used. The City extra fills both the
     * visible field and registerParam, and State goes only into registerParam.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == place) {
            findViewById<AppCompatTextView>(R.id.autoCompleteCity).text = data?.getStringExtra("City")
            registerParam.city = data?.getStringExtra("City")
            registerParam.state = data?.getStringExtra("State")
        }
    }
    /**
     * setMainSnackView is called each time the screen resumes, with the same mainView that the
     * error messages use.
     */
    override fun onResume() {
        super.onResume()
        setMainSnackView(findViewById<ScrollView>(R.id.mainView))
    }

    /**
     * Spinner adapter that shows class_name for each class; it holds the list passed in and does
     * not copy it.
     */
    class ClassDropDownAdapter(
        val context: Context,
        private var teachers: List<BoardClassResponse.Data.Classes>
    ) : BaseAdapter() {
        private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Reuses convertView when it is given and keeps the row's ItemHolder in the view tag, so
         * findViewById runs only when a row is first inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ItemHolder

            // A tag is set only on rows inflated here, so a recycled view must come from this
            // adapter for the ItemHolder cast to succeed.
            if (convertView == null) {
                view = inflater.inflate(R.layout.board_class_list, parent, false)
                holder = ItemHolder(view)
                view?.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ItemHolder
            }

            // THIS IS WHERE WE SET TEXT -- WITH CLASS_NAME
            holder.text1.text = teachers[position].class_name
            return view
        }

        /**
         * Returns the Classes entry itself; the activity's listener reads classList by position
         * instead of calling this.
         */
        override fun getItem(position: Int): Any {
            return teachers[position]
        }

        /**
         * The id is just the position, so the listener's id argument equals position.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return teachers.size
        }

        /**
         * The board_class_list layout must contain a TextView with id text1, or this cast throws
         * when a row is inflated.
         */
        private class ItemHolder(row: View?) {
            val text1: TextView = row?.findViewById(R.id.text1) as TextView
        }
    }

    /**
     * Same row reuse and layout as ClassDropDownAdapter, but shows board_name from a list of
     * Boards.
     */
    class BoardDropDownAdapter(
        val context: Context,
        private var teachers: List<BoardClassResponse.Data.Boards>
    ) : BaseAdapter() {
        private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Rows are reused through the tag exactly as in ClassDropDownAdapter, so the same rule
         * about recycled views applies.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ItemHolder

            if (convertView == null) {
                view = inflater.inflate(R.layout.board_class_list, parent, false)
                holder = ItemHolder(view)
                view?.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ItemHolder
            }

            // THIS IS WHERE WE SET TEXT -- WITH BOARD_NAME
            holder.text1.text = teachers[position].board_name
            return view
        }

        override fun getItem(position: Int): Any {
            return teachers[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return teachers.size
        }

        /**
         * Needs the same text1 TextView in board_class_list as the class adapter.
         */
        private class ItemHolder(row: View?) {
            val text1: TextView = row?.findViewById(R.id.text1) as TextView
        }
    }
}
