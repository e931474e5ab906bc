/*
 * Shows the current student's parent contacts in a list and lets the user add or edit one through
 * a dialog. onCreate builds the API client from GlobalClass and calls getParentList, whose
 * response fills the RecyclerView through a ParentAdapter and shows or hides the add button.
 * Tapping a row stores that row in parentListResponse and opens addParentDialog in edit mode,
 * while the add button opens it in add mode. The dialog checks the input and calls addParent or
 * editParent, and both reload the list through getParentList and close the dialog when the
 * server's body code is 200. Every request sends the stored access token as a Bearer header with a
 * JSON content type.
 */
package com.selsatec.iken.student.homeScreen.ui.addParent

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.addParent.adapter.ParentAdapter
import com.selsatec.iken.student.homeScreen.ui.addParent.model.AddParentResponse
import com.selsatec.iken.student.homeScreen.ui.addParent.model.ParentListResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the GlobalClass instance, the API client and the last tapped parent row as activity-wide
 * state. globalClass and mAPIService are assigned in onCreate, and every request method reads
 * them, so those assignments must run before any request starts.
 */
class ParentListActivity : BaseActivity() {
    lateinit var globalClass: GlobalClass
    private var mAPIService: Api? = null
    /**
     * Assigned only in the adapter's click callback, right before addParentDialog(true) runs. Edit
     * mode reads its parent_id, name, mobile and relationship, and reading a lateinit property
     * before it is assigned throws, so edit mode depends on a row having been tapped first.
     */
    lateinit var parentListResponse: ParentListResponse.Data.Parents
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the translucent status flag, lets the window draw the system bar backgrounds,
        // asks for a fullscreen layout and makes the status bar transparent. Together these let
        // the layout draw behind a see-through status bar, and the version checks keep the API
        // level 21 calls off older devices.
        val window: Window = this@ParentListActivity.getWindow()
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decorView: View = window.getDecorView()
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        // The layout has to be inflated here, before pushEvent and any findViewById below, or the
        // view lookups would find nothing.
        setContentView(R.layout.activity_parent_list)
        pushEvent("Add-Parent")
        // GlobalClass supplies the base URL, access token and student id. The API client is built
        // from its base URL, so this pair must come before getParentList, which reads both.
        globalClass = GlobalClass(applicationContext)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)

        //back icon
        var iv_back = findViewById<FloatingActionButton>(R.id.iv_back)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The first load starts here. When it returns code 200 with no parents, it opens the add
        // dialog on its own.
        getParentList()

        var addParent = findViewById<FloatingActionButton>(R.id.addParent)
        addParent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addParentDialog(false)
            }
        })
    }

    /**
     * Builds a new Dialog on each call and wires it for one of two modes. With edit set to false,
     * only the add button shows, and submitting posts a new parent for the current student. With
     * edit set to true, the fields are filled from parentListResponse, only the edit button shows,
     * and submitting sends the changes along with that row's parent_id. Both buttons run the same
     * name and mobile checks before any request.
     */
    internal fun addParentDialog(edit:Boolean) {
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.add_parent_layout)
        // The value the add button sends if the spinner never reports a selection. Once the
        // spinner does report one, this variable holds that item's label text instead, which is
        // why both submit handlers map labels back to lowercase values.
        var relationShip = "father"
        val adapter = ArrayAdapter(
            this,
            R.layout.relationship_spinner_item,
            resources.getStringArray(R.array.relationship)
        )
        // Stays 0 in add mode, where it is never sent. In edit mode it takes the tapped row's
        // parent_id, which editParent passes separately from the request body.
        var parentId =0

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dialog.findViewById<AppCompatSpinner>(R.id.spinnerRelationship).setAdapter(adapter)
        // Overwrites relationShip with the label of whatever item is selected, both when the user
        // picks one and when setSelection below moves the spinner.
        dialog.findViewById<AppCompatSpinner>(R.id.spinnerRelationship).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                 relationShip = parent.getItemAtPosition(position).toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })
         if (edit){
             dialog.findViewById<Button>(R.id.btn_edit_parent).visibility = View.VISIBLE
             dialog.findViewById<Button>(R.id.btn_add_parent).visibility = View.GONE
             parentId = parentListResponse.parent_id
             dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).setText(parentListResponse.name)
             dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).setText(parentListResponse.mobile)
             relationShip = parentListResponse.relationship.toString()
             // Maps the stored lowercase value to a spinner position. For example, "mother"
             // selects index 1, and any value outside the four listed ones, such as "other",
             // selects index 4.
             when(relationShip){
                 "father" ->{
                     dialog.findViewById<AppCompatSpinner>(R.id.spinnerRelationship).setSelection(0);
                 }
                 "mother" ->{
                     dialog.findViewById<AppCompatSpinner>(R.id.spinnerRelationship).setSelection(1);
                 }
                 "brother" ->{
                     dialog.findViewById<AppCompatSpinner>(R.id.spinnerRelationship).setSelection(2);
                 }
                 "sister" ->{
                     dialog.findViewById<AppCompatSpinner>(R.id.spinnerRelationship).setSelection(3);
                 }
                 else ->{
                     dialog.findViewById<AppCompatSpinner>(R.id.spinnerRelationship).setSelection(4);
                 }
             }
         }else{
             dialog.findViewById<Button>(R.id.btn_edit_parent).visibility = View.GONE
             dialog.findViewById<Button>(R.id.btn_add_parent).visibility = View.VISIBLE
         }

        // The checks run in order and stop at the first failure. An empty name sets an error on
        // the name field and focuses it. Otherwise, a mobile entry that isn't exactly 10
        // characters long, for example 9 or 11, sets an error on the mobile field. Only when both
        // checks pass does the request get built.
        dialog.findViewById<Button>(R.id.btn_add_parent).setOnClickListener {
            if (dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).getText().isNullOrEmpty())
            {
                dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).setError("Enter Parent Name")
                dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).requestFocus()
            }else if (dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).length() !=
                10) {
                dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).setError("Enter 10 Digit Mobile Number")
                dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).requestFocus()
            } else {
                // Turns capitalised spinner labels into the lowercase values the request carries;
                // for example, "Brother" becomes "brother". This block has no else branch, so a
                // value that matches none of the five labels is sent unchanged.
                when(relationShip){
                    "Father" -> relationShip = "father"
                    "Mother" -> relationShip = "mother"
                    "Brother" -> relationShip = "brother"
                    "Sister" -> relationShip = "sister"
                    "Other" -> relationShip = "other"
                }
                val addParentResponse =
                    AddParentResponse()
                addParentResponse.name = dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).text.toString()
                addParentResponse.mobile = dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).text.toString()
                addParentResponse.relationship = relationShip
                // The add request names its student in the body, while the edit request below
                // leaves studentId unset.
                addParentResponse.studentId = globalClass.studentId.toString()
                // Passes the dialog's own progress bar and the dialog itself, so the request can
                // show progress inside the dialog and close it on success.
                addParent(addParentResponse, dialog.findViewById(R.id.progressBar),dialog)
            }
        }
        dialog.findViewById<Button>(R.id.btn_edit_parent).setOnClickListener {
            if (dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).getText().isNullOrEmpty())
            {
                dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).setError("Enter Parent Name")
                dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).requestFocus()
            }else if (dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).length() !=
                10) {
                dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).setError("Enter 10 Digit Mobile Number")
                dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).requestFocus()
            } else {
                // Unlike the add handler, this block sends "other" for any label that isn't one of
                // the four listed ones.
                when(relationShip){
                    "Father" -> relationShip = "father"
                    "Mother" -> relationShip = "mother"
                    "Brother" -> relationShip = "brother"
                    "Sister" -> relationShip = "sister"
                    else -> relationShip = "other"
                }
                val addParentResponse =
                    AddParentResponse()
                addParentResponse.name = dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).text.toString()
                addParentResponse.mobile = dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).text.toString()
                addParentResponse.relationship = relationShip
                editParent(addParentResponse, dialog.findViewById(R.id.progressBar),dialog,parentId)
            }
        }

        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.show()
    }

    /**
     * Sends one new parent to the server and reports the result asynchronously. A body code of 200
     * reloads the list and closes the dialog. Any other body code shows a fixed failure toast and
     * keeps the dialog open for another try. An HTTP error has its error body parsed with Gson as
     * a FailResponse and passed to makeException with the main layout. A failed call is reported
     * only when the cause is UnknownHostException, while every outcome hides the dialog's progress
     * bar.
     */
    private fun addParent(
        addParentResponseValue: AddParentResponse,
        progressbar: ProgressBar,
        dialog: Dialog
    ) {
        // Shown before the null checks, so if the client or call is null the bar stays visible,
        // because only the callbacks hide it.
        progressbar.visibility = View.VISIBLE
        val accessToken = globalClass.accessToken
        if (mAPIService != null) {
            val mService: Call<DefaultMessageResponse>? = mAPIService?.addParent(
                "Bearer " + accessToken,
                "application/json",
                addParentResponseValue
            )

            if (mService != null) {
                mService.enqueue(object : Callback<DefaultMessageResponse> {
                    override fun onResponse(
                        call: Call<DefaultMessageResponse?>,
                        response: Response<DefaultMessageResponse?>
                    ) {
                        progressbar.visibility = View.GONE
                        try {
                            if (response.isSuccessful) {
                                val resp:DefaultMessageResponse? = response.body()
                                if (resp!=null){
                                    // The success test reads the code field inside the JSON body,
                                    // apart from the HTTP status. An HTTP 200 whose body carries
                                    // another code still lands in the toast branch.
                                    if (resp.code == 200) {
                                        getParentList()
                                        // The list reload starts before the dialog closes. The
                                        // reload runs on its own call and fills the activity's
                                        // list, not the dialog.
                                        dialog.dismiss()
                                    } else {
                                        Toast.makeText(
                                            applicationContext,
                                            "Failed to create parent, please try again later.",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } else {
                                // Reading errorBody().string() consumes the stream, so it is read
                                // once and parsed straight into FailResponse. Any parse or read
                                // error is caught and printed, and then nothing is shown to the
                                // user.
                                try {
                                    val responseBody = response.errorBody()
                                    if (responseBody != null) {
                                        val resp: FailResponse? = Gson().fromJson(
                                            responseBody.string(),
                                            FailResponse::class.java
                                        )
                                        if (resp!=null){
                                            makeException(
                                                this@ParentListActivity,
                                                resp.code,
                                                resp.message,
                                                findViewById<RelativeLayout>(R.id.mainView)
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(
                        call: Call<DefaultMessageResponse?>,
                        t: Throwable
                    ) {
                        progressbar.visibility = View.GONE
                        try {
                            // Only an unresolved host is reported as no internet, using
                            // Constants.NO_INTERNET. Timeouts and other throwables only hide the
                            // progress bar.
                            if (t is UnknownHostException) {
                                makeException(
                                    this@ParentListActivity,
                                    Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    findViewById<RelativeLayout>(R.id.mainView)
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    /**
     * Fetches the current student's parents and rebuilds the list from scratch on every call,
     * which covers the first load and every refresh after an add or edit. It also decides whether
     * the add button shows, opens the add dialog itself when the list is empty, and wires row taps
     * to edit mode.
     */
    private fun getParentList() {
        val progressbar = findViewById<ProgressBar>(R.id.progressBarParent)
        progressbar.visibility = View.VISIBLE
        // Concatenated into the header as-is, so a null token becomes the text "Bearer null"
        // rather than failing here.
        val accessToken: String? = globalClass.accessToken
        if (mAPIService != null) {
            val mService: Call<ParentListResponse>? =
                mAPIService?.getParent("Bearer " + accessToken, "application/json",globalClass.studentId)
            if (mService != null) {
                mService.enqueue(object : Callback<ParentListResponse> {
                    override fun onResponse(
                        call: Call<ParentListResponse?>,
                        response: Response<ParentListResponse?>
                    ) {
                        try {
                            // Looked up again instead of reusing the local progressbar, and hidden
                            // inside the try so a missing view can't escape the callback.
                            findViewById<ProgressBar>(R.id.progressBarParent).visibility = View.GONE
                            if (response.isSuccessful) {
                                val resp :ParentListResponse? = response.body()
                                if (resp!=null){
                                    // Sets the add button's visibility from the list size alone,
                                    // before the body code is checked. For example, 2 parents
                                    // hides the button, while 0, 1 or 3 show it.
                                    if (resp.data.parents.size==2){
                                        findViewById<FloatingActionButton>(R.id.addParent).visibility=View.GONE
                                    }else{
                                        findViewById<FloatingActionButton>(R.id.addParent).visibility=View.VISIBLE
                                    }
                                    if (resp.code==200){
                                        // An empty list with code 200 opens the add dialog right
                                        // away, and the code below still installs an empty
                                        // adapter.
                                        if (resp.data.parents.isEmpty()){
                                            addParentDialog(false)
                                        }
                                        val recyclerViewParents: RecyclerView =
                                            findViewById(R.id.recyclerViewParents)
                                        // A new layout manager and adapter are built on every
                                        // load, so each refresh replaces the old rows instead of
                                        // merging into them.
                                        recyclerViewParents.setHasFixedSize(true)
                                        val mLayoutManager: RecyclerView.LayoutManager =
                                            LinearLayoutManager(recyclerViewParents.getContext())
                                        recyclerViewParents.setLayoutManager(mLayoutManager)
                                        val mAdapter = ParentAdapter(
                                            recyclerViewParents.getContext(),
                                            resp.data.parents,
                                            object : ParentAdapter.ClickEvent{
                                                // Runs when a row is tapped. It stores that row
                                                // first because addParentDialog(true) reads
                                                // parentListResponse as soon as it starts.
                                                override fun onClick(parentListResponseValue: ParentListResponse.Data.Parents) {
                                                    parentListResponse = parentListResponseValue
                                                    addParentDialog(true)
                                                }
                                            }
                                        )
                                        recyclerViewParents.setAdapter(mAdapter)
                                    }else{
                                        Toast.makeText(
                                            applicationContext,
                                            resp.message,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } else {
                                try {
                                    val responseBody = response.errorBody()
                                    if (responseBody != null) {
                                        val resp:FailResponse? = Gson().fromJson(responseBody.string(), FailResponse::class.java)
                                        if (resp !=null){
                                            makeException(
                                                this@ParentListActivity,
                                                resp.code,
                                                resp.message,
                                                findViewById(R.id.mainView)
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(
                        call: Call<ParentListResponse?>,
                        t: Throwable
                    ) {
                        // The progress bar is hidden whatever the cause. Only UnknownHostException
                        // gets a visible no-internet message.
                        try {
                            findViewById<ProgressBar>(R.id.progressBarParent).visibility = View.GONE
                            if (t is UnknownHostException) {
                                makeException(
                                    this@ParentListActivity,
                                    Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    findViewById(R.id.mainView)
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    /**
     * Sends the edited fields for the parent with the given parentId. It shares addParent's flow:
     * a body code of 200 reloads the list and closes the dialog, an HTTP error goes through
     * FailResponse and makeException, and an unknown host is reported as no internet.
     */
    private fun editParent(
        addParentResponseValue: AddParentResponse,
        progressbar: ProgressBar,
        dialog: Dialog,
        parentId: Int
    ) {
        progressbar.visibility = View.VISIBLE
        val accessToken = globalClass.accessToken
        if (mAPIService != null) {
            val mService:Call<DefaultMessageResponse>? = mAPIService?.editParent("Bearer " + accessToken,"application/json",parentId,
                addParentResponseValue)
            if (mService != null) {
                mService.enqueue(object : Callback<DefaultMessageResponse> {
                    override fun onResponse(
                        call: Call<DefaultMessageResponse?>,
                        response: Response<DefaultMessageResponse?>
                    ) {
                        progressbar.visibility = View.GONE
                        try {
                            if (response.isSuccessful) {
                                val resp :DefaultMessageResponse? = response.body()
                                if (resp!=null){
                                    if (resp.code == 200) {
                                        getParentList()
                                        dialog.dismiss()
                                    } else {
                                        // Unlike addParent's fixed failure text, this shows the
                                        // message the server returned with the non-200 code, and
                                        // the dialog stays open.
                                        Toast.makeText(
                                            applicationContext,
                                            resp.message,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } else {
                                try {
                                    val responseBody = response.errorBody()
                                    if (responseBody != null) {
                                        val resp:FailResponse? = Gson().fromJson(
                                            responseBody.string(),
                                            FailResponse::class.java
                                        )
                                        if (resp !=null){
                                            makeException(
                                                this@ParentListActivity,
                                                resp.code,
                                                resp.message,
                                                findViewById(R.id.mainView)
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(
                        call: Call<DefaultMessageResponse?>,
                        t: Throwable
                    ) {
                        progressbar.visibility = View.GONE
                        try {
                            if (t is UnknownHostException) {
                                makeException(
                                    this@ParentListActivity,
                                    Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    findViewById(R.id.mainView)
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    /**
     * Hands the root layout to setMainSnackView each time the activity returns to the foreground,
     * after the layout was inflated in onCreate.
     */
    override fun onResume() {
        super.onResume()
        setMainSnackView(findViewById(R.id.mainView))
    }

}
