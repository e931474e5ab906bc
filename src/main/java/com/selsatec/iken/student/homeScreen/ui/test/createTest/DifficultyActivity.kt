/*
 * Lists the chapters already chosen for a test and asks the CMS API how many questions each
 * difficulty level has for the stored board, class, subject and those chapters. The reply goes to
 * QuestionsDifficultyCallback, which reaches back into this activity to enable or disable the
 * difficulty cards. All inputs come from the shared GlobalClass, so subjectQuestion and
 * selectedChapters must be set before this screen starts. onCreate must assign
 * subjectQuestionModel before calling getQuestionsDifficulty, which reads its subjectId.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.DifficultyChapterAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.QuestionCountDifficultyResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel

import retrofit2.Call

class DifficultyActivity : BaseActivity() {

    /**
     * Public because the callback writes the chosen testType through it; created in onCreate
     * before the request is sent.
     */
    lateinit var globalClass: GlobalClass
    private var mAPIServiceCMS: Api? = null
    private lateinit var subjectQuestionModel: SubjectQuestionModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = this.window
        // The layout is drawn full screen behind a transparent status bar; the SDK checks guard
        // the parts that need Lollipop or later.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_difficulty)
        Constants.finishActivityList.add(this)

        globalClass = GlobalClass(applicationContext)

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Throws a NullPointerException if no subject was stored before launch.
        subjectQuestionModel = globalClass.subjectQuestion!!

        val recyclerView: RecyclerView = findViewById(R.id.recyclerViewChapter)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The list shows the same selectedChapters entries that are sent in the request below.
        recyclerView.adapter = DifficultyChapterAdapter(recyclerView.context, globalClass.selectedChapters!!,"")


        val chapters = java.util.ArrayList<String>()

        // Example: ids 12, 3 and 7 become "12", "3" and "7" and sort as text, so the request gets
        // "12,3,7". An empty selection sends an empty string.
        for (i in 0 until globalClass.selectedChapters!!.size) {
            chapters.add(globalClass.selectedChapters!![i].chapter_id.toString())
        }

        // chapter ids are sent as a case-insensitively sorted, comma-separated list
        chapters.sortWith { s1, s2 -> s1.compareTo(s2, ignoreCase = true) }

        val sb = chapters.joinToString(",")
        getQuestionsDifficulty(sb)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun getQuestionsDifficulty(sb: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // The service is built from globalClass.cmsUrl on each call; if it is null, no request is
        // enqueued.
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.cmsUrl)
        val accessToken: String = globalClass.accessToken.toString()
        val boardId = globalClass.boardId
        val classId = globalClass.cMSClassId
        val subjectId = subjectQuestionModel.subjectId!!
        val callback: Call<QuestionCountDifficultyResponse>? = mAPIServiceCMS?.getQuestionsDifficultyCount(accessToken, "application/json", boardId, classId, subjectId, sb)
        // Retrofit runs the call in the background and on Android delivers the callback on the
        // main thread, so the callback can update views.
        callback?.enqueue(QuestionsDifficultyCallback(this))
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume so the snackbar target is set again each time this screen returns to
        // the foreground.
        setMainSnackView(findViewById<RelativeLayout>(R.id.mainView))
    }
}
