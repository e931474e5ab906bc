/*
 * Lists the prepared tests for one subject and chapter and lets the student start a test or review
 * a finished one. onCreate reads the subject and chapter from intent extras, fills the header and
 * stores a SubjectQuestionModel on globalClass. onResume then fetches the list through Retrofit
 * each time the screen returns. The callback builds a fresh PreparedTestAdapter whose click events
 * open TestInstructionActivity or PreTestHighlightsActivity for the chosen result. subjectId and
 * chapterID stay 0 when their extras are absent, and those zeros are sent in the request.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest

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
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.PreparedTestAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.PreparedTestListResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.homeScreen.ui.test.model.SubjectListResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.squareup.picasso.Picasso

import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_prepared_test.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreparedTestActivity : BaseActivity() {

    /**
     * Reassigned from the CMS URL on every fetch; the safe calls below skip the request while it
     * is null.
     */
    private var mAPIServiceCMS: Api? = null
    lateinit var globalClass: GlobalClass
    /**
     * Set only when the "testSubjectListResponse" extra is present, and it must be set before a
     * test is started, because the start-test click reads it.
     */
    lateinit var subjectListResponse: SubjectListResponse.Data.Subjects
    /**
     * Sent as the subject filter of the list request; stays 0 if no subject extra arrived.
     */
    var subjectId: Int = 0
    lateinit var subjectQuestionModel: SubjectQuestionModel
    /**
     * Chapter filter for the list request, 0 when the "chapterID" extra is missing, which is the
     * getIntExtra default.
     */
    private var chapterID: Int = 0
    /**
     * Read from the intent whether or not the extra exists, so it may stay null; it is forwarded
     * unchanged to the instruction screen.
     */
    private var chapterName : String ?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lay the content out behind a transparent status bar
        val w = window
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // statusBarColor and the system-bar background flag need API 21, hence both version
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decor = w.decorView
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_prepared_test)
        // Supplies the token, CMS URL and the board, class and user IDs for every list request, so
        // it must exist before onResume runs the fetch.
        globalClass = GlobalClass(applicationContext)
        val intent = intent
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("testSubjectListResponse")) {
                subjectListResponse  = intent.getParcelableExtra("testSubjectListResponse")!!
                subjectId = subjectListResponse.subject_id
                Picasso.get()
                    .load(subjectListResponse.subject_icon)
                    .into(iv_subject_view)
                tv_subject_name.text = subjectListResponse!!.subject_name
                subjectQuestionModel = SubjectQuestionModel()
                subjectQuestionModel.subjectName = subjectListResponse.subject_name
                // Replaces whatever subjectQuestion globalClass held with a model carrying only
                // this subject's name.
                globalClass.subjectQuestion = subjectQuestionModel

            }
            if (bundle.containsKey("chapterID")) {
                chapterID = intent.getIntExtra("chapterID", 0)
            }
        }

        chapterName = intent.getStringExtra("chapterName")
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })




    }

    /**
     * Shows the progress bar, sends one request filtered by board, class, user, subject and
     * chapter, and fills the list in the callback.
     */
    private fun getTestPreparedList() {

        progressBar.visibility = View.VISIBLE
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.cmsUrl)
        val mAuthToken = globalClass.accessToken
        val callPrepareTestList: Call<PreparedTestListResponse>? = mAPIServiceCMS?.getTestPreparedList(
            "Bearer " + mAuthToken,
            "application/json",
            globalClass.boardId,
            globalClass.cMSClassId,
            globalClass.userId,
            subjectId,
            chapterID
        )

        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks back on the main thread, so views are touched directly.
        callPrepareTestList?.enqueue(object : Callback<PreparedTestListResponse> {
            override fun onFailure(call: Call<PreparedTestListResponse>, t: Throwable) {
                // An Exception raised while showing the message is only printed.
                try {
                    progressBar.visibility = View.GONE
                    // A missing host is reported as no internet; any other failure is reported
                    // with its own message.
                    if (t is UnknownHostException) {
                        this@PreparedTestActivity.makeException(Constants.NO_INTERNET,
                            this@PreparedTestActivity.getString(R.string.no_internet_available),
                            mainView
                        )
                    } else {
                        this@PreparedTestActivity.makeSnake(t.localizedMessage ?: t.toString(), mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<PreparedTestListResponse>,
                response: Response<PreparedTestListResponse>
            ) {
                // An exception here, such as a null body hitting the !! or malformed error JSON,
                // lands in the catch below, which reports the raw HTTP code and message.
                try {
                    progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        // The layout manager and adapter are replaced on each successful response,
                        // so the list shows only the latest fetch and nothing is appended.
                        recyclerViewChooseTest.setHasFixedSize(true)
                        recyclerViewChooseTest.layoutManager = LinearLayoutManager(recyclerViewChooseTest.context)
                        recyclerViewChooseTest.adapter = PreparedTestAdapter(recyclerViewChooseTest.context,
                            response.body()!!.results,
                            object : PreparedTestAdapter.StartTestEvent {
                                override fun onClick(
                                    position: Int,
                                    preparedTestListResponse: PreparedTestListResponse.Results,
                                    isRetake: Boolean
                                ) {
                                    // Registers this activity in the shared finishActivityList and
                                    // sets the global EVENT_NAME before starting the instruction
                                    // screen; both are static state visible to other screens.
                                    Constants.finishActivityList.add(this@PreparedTestActivity);
                                    Constants.EVENT_NAME = "test"
                                    startActivity(Intent(this@PreparedTestActivity, TestInstructionActivity::class.java)
                                        .putExtra("testSubjectListResponse", subjectListResponse)
                                        .putExtra("preparedTestListResponse", preparedTestListResponse)
                                        .putExtra("chapterName", chapterName)
                                        .putExtra("is_retake", isRetake)

                                    )

                                }

                                override fun onClickReview(
                                    position: Int,
                                    preparedTestListResponse: PreparedTestListResponse.Results
                                ) {
                                    // review is asserted non-null and converted with toInt(), so
                                    // it must hold a usable value when this is tapped.
                                    startActivity(Intent(this@PreparedTestActivity, PreTestHighlightsActivity::class.java)
                                        .putExtra("review", preparedTestListResponse.review!!.toInt())
                                        .putExtra("testId", preparedTestListResponse.test_id)
                                        .putExtra("testName", preparedTestListResponse.name)
                                    )
                                }
                            }
                        )
                    } else {
                        // For a non-2xx reply the error body is parsed as FailResponse; string()
                        // consumes the body, so it is read only once.
                        if (response.errorBody() != null) {
                            val gson = Gson()
                            val failResponse = gson.fromJson(
                                response.errorBody()!!.string(),
                                FailResponse::class.java
                            )
                            // Gson returns null for an empty body, and in that case no message is
                            // shown.
                            if (failResponse != null) {
                                this@PreparedTestActivity.makeException(failResponse.code,
                                    failResponse.message,
                                    mainView
                                )
                            }
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Reports the HTTP status code and reason phrase of the response.
                    this@PreparedTestActivity.makeException(response.code(),
                        response.message(),
                        mainView
                    )
                }
            }
        })
    }
    /**
     * Anchors snackbars to mainView, then reloads the list, so returning from a test or a review
     * refreshes it.
     */
    override fun onResume() {
        super.onResume()
        setMainSnackView(mainView)
        getTestPreparedList()

    }
}
