/*
 * Shows one subject's chapters, fetched from the server, and opens a question bank or a
 * prepared-test screen when a chapter is tapped. onCreate reads the subject and an optional test
 * type from the launching intent, then getTestChapters sends one asynchronous Retrofit request.
 * The success callback builds the adapter, and its click handler picks the next screen from
 * mTestType. The progress bar is shown before the request and hidden on every path that ends it,
 * even when no request is sent.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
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
import com.selsatec.iken.student.homeScreen.ui.test.QuestionBankActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.PreparedChapterAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.TestChapterListResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.TestChapterListResponse.Data.Chapters
import com.selsatec.iken.student.homeScreen.ui.test.model.SubjectListResponse.Data.Subjects
import com.selsatec.iken.student.onboarding.model.FailResponse
import kotlinx.android.synthetic.main.activity_prepared_chapter_list.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

class PreparedChapterListActivity : BaseActivity() {

    /**
     * Assigned only after a successful response, so it must not be read before the chapter list
     * has arrived.
     */
    lateinit var preparedChapterAdapter: PreparedChapterAdapter
    /**
     * Null when the intent lacks the "testSubjectListResponse" extra; then the title stays unset
     * and no request is made.
     */
    var subjectListResponse: Subjects? = null
    /**
     * Read only when the subject extra is present, so a test type sent without that extra is
     * ignored.
     */
    var mTestType: String? = null
    lateinit var globalClass: GlobalClass
    /**
     * Rebuilt from globalClass.baseUrl on every getTestChapters call rather than once per
     * activity.
     */
    private var mAPIServiceCMS: Api? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        // Clearing translucency and letting the window draw system bar backgrounds is what allows
        // the transparent status bar colour set below to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decor = window.decorView
        // Lays the content out beneath the status bar, so the layout must leave room for it at the
        // top.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_prepared_chapter_list)
        // Adds this activity to the shared Constants.finishActivityList.
        Constants.finishActivityList.add(this)
        pushEvent("Chapter-Listing")

        var noText = getString(R.string.no_data_available)
        // Gives the list an empty-state image and text before any data loads, so a failed or
        // skipped request still leaves a defined screen.
        setEmptyViewImageText(R.drawable.ic_empty_learn, noText)
        val mLayoutManager = LinearLayoutManager(this)
        recyclerViewChapter.layoutManager = mLayoutManager

        val intent = intent
        // Both the intent and its extras are checked because the extras can be null when the
        // activity is started without any.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("testSubjectListResponse")) {
                subjectListResponse =
                    intent.getParcelableExtra<Subjects>("testSubjectListResponse")
                mTestType = intent.getStringExtra("testType")
            }
        }
        // A missing subject yields a null id, which makes getTestChapters hide the spinner without
        // sending a request.
        val subjectId: Int? = subjectListResponse?.subject_id
        textSubject.text = subjectListResponse?.subject_name
        globalClass = GlobalClass(applicationContext)
        getTestChapters(subjectId)
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the root layout is handed to setMainSnackView again each time
        // the screen returns to the foreground.
        val view: RelativeLayout = findViewById(R.id.mainView) as RelativeLayout

        setMainSnackView(view)
    }

    private fun getTestChapters(subjectId: Int?) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Built from the stored base URL; if it returns null, no request is sent and only the
        // spinner is hidden.
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.baseUrl)
        val authToken = globalClass.accessToken

        if (mAPIServiceCMS != null && subjectId != null) {
            // The token is sent as a Bearer Authorization value. Board and class ids come from
            // globalClass, and only subjectId comes from this screen.
            val call: Call<TestChapterListResponse>? = mAPIServiceCMS!!.getTestChapterList(
                "Bearer $authToken", "application/json",
                globalClass.boardId, globalClass.cMSClassId,
                subjectId, globalClass.cmsBoardId, globalClass.cMSClassId
            )

            if (call != null) {
                call.enqueue(object : Callback<TestChapterListResponse> {
                    override fun onFailure(call: Call<TestChapterListResponse>, t: Throwable) {
                        try {
                            // Hidden first so the spinner disappears even if building the message
                            // throws.
                            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

                            // A failed host lookup shows the no-internet message with code 502.
                            // Other failures show their own message.
                            if (t is UnknownHostException) {
                                val errorMesaage = getString(R.string.no_internet_available)
                                val relativeLayout: RelativeLayout =
                                    findViewById(R.id.mainView) as RelativeLayout
                                this@PreparedChapterListActivity.makeException(Constants.NO_INTERNET,
                                    errorMesaage,
                                    relativeLayout
                                )
                            } else {
                                // Falls back to toString() when the throwable has no localized
                                // message, so the snackbar never gets a null text.
                                this@PreparedChapterListActivity.makeSnake(t.localizedMessage ?: t.toString(), findViewById(R.id.mainView))
                            }
                        } catch (extr: Exception) {
                            extr.printStackTrace()
                        }
                    }

                    override fun onResponse(
                        call: Call<TestChapterListResponse>,
                        response: Response<TestChapterListResponse>
                    ) {
                        try {
                            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

                            if (response.isSuccessful) {

                                // A null body or null chapters throws here. The catch below then
                                // prints it, and the list stays empty.
                                val chapters: List<Chapters> =
                                    response.body()!!.data.chapters as List<Chapters>
                                preparedChapterAdapter =
                                    PreparedChapterAdapter(
                                        this@PreparedChapterListActivity,
                                        chapters,
                                        object :
                                            PreparedChapterAdapter.TestChapterEvent {
                                            // The callback captures subjectId from the enclosing
                                            // call, so every click uses the subject this request
                                            // was made for.
                                            override fun onClick(
                                                position: Int,
                                                testChapterListResponse: Chapters
                                            ) {
                                                // A test type opens the question bank, otherwise the prepared tests
                                                if (mTestType != null) {
                                                    // The question bank receives the subject id, chapter
                                                    // id and chapter name as separate extras.
                                                    startActivity(
                                                        Intent(
                                                            this@PreparedChapterListActivity,
                                                            QuestionBankActivity::class.java
                                                        )
                                                            .putExtra("subjectId", subjectId)
                                                            .putExtra(
                                                                "chapterId",
                                                                testChapterListResponse.chapter_id
                                                            )
                                                            .putExtra(
                                                                "chapterName",
                                                                testChapterListResponse.chapter_name
                                                            )
                                                    )
                                                } else {
                                                    // The prepared-test screen receives the whole
                                                    // subject parcelable plus the chapter id under the
                                                    // key "chapterID" and the name under "chapterName".
                                                    startActivity(
                                                        Intent(
                                                            this@PreparedChapterListActivity,
                                                            PreparedTestActivity::class.java
                                                        )
                                                            .putExtra(
                                                                "testSubjectListResponse",
                                                                subjectListResponse
                                                            )
                                                            .putExtra(
                                                                "chapterID",
                                                                testChapterListResponse.chapter_id
                                                            )
                                                            .putExtra(
                                                                "chapterName",
                                                                testChapterListResponse.chapter_name
                                                            )
                                                    )
                                                }

                                            }
                                        })
                                // A new adapter replaces any earlier one on each successful
                                // response.
                                recyclerViewChapter.adapter = preparedChapterAdapter
                                // The test type reaches the adapter only after it is attached, so
                                // the adapter must cope with items drawn before this call.
                                preparedChapterAdapter.addType(mTestType)


                            } else if (response.errorBody() != null) {

                                // Reads the error body once and maps it to FailResponse; body
                                // contents that parse to null show nothing.
                                val failResponse = Gson().fromJson(
                                    response.errorBody()!!.string(),
                                    FailResponse::class.java
                                )

                                if (failResponse != null) {
                                    val relativeLayout: RelativeLayout =
                                        findViewById(R.id.mainView) as RelativeLayout
                                    // Shows the server's own code and message rather than a local
                                    // text.
                                    this@PreparedChapterListActivity.makeException(failResponse.code,
                                        failResponse.message,
                                        relativeLayout
                                    )
                                }
                            }
                        } catch (extr: Exception) {
                            extr.printStackTrace()
                        }
                    }
                })
            } else {
                // Hides the spinner when the service returns no call object, since no callback
                // will ever run to do it.
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        } else {
            // Reached when the service is null or the subject id is missing. The spinner is
            // cleared so the screen does not appear to be loading forever.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }
}
