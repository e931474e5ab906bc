/*
 * Lists the chapters of one subject so the student can pick some for a test, then passes the
 * picked chapters on to DifficultyActivity. onCreate reads the subject from the intent extras,
 * stores it in a SubjectQuestionModel on GlobalClass, and calls getTestChapters. That method
 * requests the chapter list through Retrofit and, on success, replaces results and binds it to a
 * TestChapterAdapter. The Next button later scans that same results list for items whose is_check
 * is true at click time. Network and server errors are reported through makeException on the
 * mainView layout.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.TestChapterAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.TestChapterListResponse
import com.selsatec.iken.student.homeScreen.ui.test.model.SubjectListResponse
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestChapterActivity : BaseActivity() {
    lateinit var globalClass: GlobalClass
    private var mAPIServiceCMS: Api? = null
    /**
     * Stays null when the extras lack the testSubjectListResponse key, and then no chapter request
     * is made.
     */
    private var subjectListResponse: SubjectListResponse.Data.Subjects? = null
    /**
     * Empty until a successful response replaces it, so tapping Next before the list loads shows
     * the Select Chapter toast.
     */
    var results: ArrayList<TestChapterListResponse.Data.Chapters> = ArrayList()
    /**
     * Filled from the chosen subject and shared with later screens through
     * globalClass.subjectQuestion.
     */
    var subjectQuestionModel: SubjectQuestionModel = SubjectQuestionModel()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val w: Window = window
        // Clearing the translucent flag, drawing system bar backgrounds and requesting a
        // fullscreen layout let the content extend under a transparent status bar.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView: View = w.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        //make fully Android Transparent Status bar
        if (Build.VERSION.SDK_INT >= 21) {
            w.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_select_test_chapter)
        pushEvent("Chapter-Listing")
        Constants.finishActivityList.add(this)
        // Must be set before getTestChapters runs, because the request reads the base URL, token
        // and ids from it.
        globalClass = GlobalClass(this.applicationContext)
        val b = this.intent.extras
        if (b != null) {
            // Bundle data successfully got
            if (b.containsKey("testSubjectListResponse")) {
                subjectListResponse = this.intent.getParcelableExtra("testSubjectListResponse")
                subjectQuestionModel.subjectId = subjectListResponse?.subject_id
                subjectQuestionModel.subjectImage = subjectListResponse?.subject_icon
                subjectQuestionModel.subjectName = subjectListResponse?.subject_name
                // Only runs when the extra is present; otherwise globalClass.subjectQuestion keeps
                // its earlier value.
                globalClass.subjectQuestion = subjectQuestionModel
            }
        }
        val subjectId = subjectListResponse?.subject_id
        val textSubject = findViewById<TextView>(R.id.textSubject)
        textSubject.text = subjectListResponse?.subject_name
        val back = findViewById<FloatingActionButton>(R.id.iv_back)
        back.setOnClickListener {
            finish()
        }
        // subjectId is null when the extra was missing, and getTestChapters then enqueues nothing.
        getTestChapters(subjectId)
        val next = findViewById<Button>(R.id.next)
        next.setOnClickListener {
            val list: ArrayList<TestChapterListResponse.Data.Chapters> = ArrayList()
            // Example: if results holds three chapters and only the second has is_check true, list
            // holds just that one, which is stored in globalClass.selectedChapters before
            // DifficultyActivity starts.
            for (i in results.indices) {
                if(results.get(i).is_check){
                    list.add(results.get(i))
                }
            }
            if(list.size>0){
                globalClass.selectedChapters = list
                startActivity(Intent(applicationContext, DifficultyActivity::class.java))
            } else {
                Toast.makeText(this,"Select Chapter", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the snackbar host view on every resume, not just at creation.
        setMainSnackView(findViewById<RelativeLayout>(R.id.mainView))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Shows the progress bar, builds the API service from globalClass.baseUrl and enqueues the
     * chapter request, and each callback hides the bar again.
     */
    private fun getTestChapters(subjectId: Int?) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken
        if(subjectId!=null){
            // Sends the token as a Bearer header and a JSON content type, followed by the board,
            // class and subject ids and then the CMS board and class ids.
            mAPIServiceCMS?.getTestChapterList(
                "Bearer $accessToken",
                "application/json",
                globalClass.boardId,
                globalClass.classId, subjectId,
                globalClass.cmsBoardId,
                globalClass.cMSClassId
            )?.enqueue(object : Callback<TestChapterListResponse> {
                override fun onFailure(call: Call<TestChapterListResponse>, t: Throwable) {
                    try {
                        progressBar?.visibility = View.GONE
                        // Only an unknown host gets a no-internet message; any other failure just
                        // hides the progress bar.
                        if (t is UnknownHostException) {
                            val failed = getString(R.string.no_internet_available)
                            this@TestChapterActivity.makeException(Constants.NO_INTERNET,
                                failed,
                                findViewById<RelativeLayout>(R.id.mainView)
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(
                    call: Call<TestChapterListResponse>,
                    response: Response<TestChapterListResponse>
                ) {
                    try {
                        progressBar?.visibility = View.GONE
                        if (response.isSuccessful) {
                            // A null body makes the !! throw, and the catch below prints it, so
                            // results keeps its old list.
                            results = response.body()!!.data.chapters
                            val itemRecyclerView: RecyclerView = findViewById(R.id.recyclerViewChapter)
                            itemRecyclerView.setHasFixedSize(true)
                            itemRecyclerView.layoutManager = LinearLayoutManager(itemRecyclerView.context)
                            // The adapter gets the same list instance as results, so is_check
                            // values on these items are what the Next handler reads.
                            val adapter = TestChapterAdapter(itemRecyclerView.context, results,true)
                            itemRecyclerView.adapter = adapter
                        } else {
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                // The error body is read once as a string and parsed by Gson into
                                // FailResponse; if parsing yields null, nothing is shown.
                                val rawResponse: String = errorBody.string()
                                val failResponse: FailResponse? =
                                    Gson().fromJson(rawResponse, FailResponse::class.java)
                                if (failResponse != null) {
                                    // Shows the server's own code and message rather than a fixed
                                    // text.
                                    this@TestChapterActivity.makeException(failResponse.code,
                                        failResponse.message,
                                        findViewById<RelativeLayout>(R.id.mainView)
                                    )
                                }
                            }
                        }
                    } catch (exp: java.lang.Exception) {
                        exp.printStackTrace()
                    }
                }
            })
        }

    }

}
