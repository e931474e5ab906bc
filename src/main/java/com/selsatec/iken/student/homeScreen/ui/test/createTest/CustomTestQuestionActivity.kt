package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.makeToast
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.CreateTestQuestionsAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ChallengeQuestionResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.Question
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ReportModelResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ReportResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultModel
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomTestQuestionActivity : BaseActivity() {
    private var mAPIServiceCMS: Api? = null
    lateinit var globalClass: GlobalClass
    var type: String? = ""
    var colors: IntArray? = null
    lateinit var resultModel: ResultModel
    lateinit var testQuestionAdapter: CreateTestQuestionsAdapter
    var sameQuestionList = ArrayList<Question>()
    var questionList= ArrayList<Question>()
    var resultList = ArrayList<ResultModel>()
    lateinit var countDownTimer: CountDownTimer
    var mTimeLeftInMilliSecond: Long = 0
    var challengeOrSkip: String? = ""
    lateinit var subjectQuestionModel: SubjectQuestionModel
    lateinit var difficulty: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw the layout behind a transparent status bar
        val window = window
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = 0x00000000
        }
        setContentView(R.layout.activity_custom_test_question)
        Constants.finishActivityList.add(this)
        globalClass = GlobalClass(applicationContext)

            subjectQuestionModel = globalClass.subjectQuestion!!

            challengeOrSkip = intent.getStringExtra("ChallengeOrSkip")

            type = globalClass.testType
            when (type) {
                "adaptive" -> {
                    difficulty = "Adaptive"
                }
                "easy" -> {
                    difficulty = "Easy"
                }
                "medium" -> {
                    difficulty = "Medium"
                }
                "hard" -> {
                    difficulty = "Hard"
                }
            }
       findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener { endTestDialog() }
            if (challengeOrSkip=="ChallengeAccept"){
               getChallengeTestQuestionsList(intent.getIntExtra("challengeId", 0))
            }else{
                getTestQuestionsList()
            }

        findViewById<AppCompatImageView>(R.id.imageViewPause).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.imageViewPlay).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.imageViewPause).visibility = View.GONE
            if (::countDownTimer.isInitialized) countDownTimer.cancel()
        }
        findViewById<AppCompatImageView>(R.id.imageViewPlay).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.imageViewPlay).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.imageViewPause).visibility = View.VISIBLE
            startTimer(mTimeLeftInMilliSecond)
        }

    }
    private fun getTestQuestionsList() {
        findViewById<ProgressBar>(R.id.questionProgress).visibility = View.VISIBLE
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken
        val call: Call<ChallengeQuestionResponse>? =
            mAPIServiceCMS?.getCustomQuestion(
                "Bearer $accessToken",
                "application/json",
                globalClass.boardId,
                globalClass.cMSClassId,
                subjectQuestionModel.subjectId!!,
               subjectQuestionModel.chapterIds!!,
                difficulty,
                subjectQuestionModel.totalQuestion!!
            )
        call?.enqueue(TestQuestionsListCallback(this@CustomTestQuestionActivity))
    }
    private fun getChallengeTestQuestionsList(challengeId:Int) {
        findViewById<ProgressBar>(R.id.questionProgress).visibility = View.VISIBLE
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken
        val call: Call<ChallengeQuestionResponse>? =
            mAPIServiceCMS?.getChallengeQuestion("Bearer $accessToken", "application/json",challengeId)
        call?.enqueue(ChallengeQuestionsListCallback(this@CustomTestQuestionActivity,challengeId))
    }
    fun reportOtherReasonDialog(questionId:Int){
        val reportDialog = Dialog(this@CustomTestQuestionActivity, R.style.ReportDialogStyle)
        reportDialog.setCancelable(true)
        reportDialog.setContentView(R.layout.report_reason_dialog_layout)
        reportDialog.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener(ReportOtherReasonDialogListener(reportDialog))
        reportDialog.findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {

            if(reportDialog.findViewById<EditText>(R.id.ed_reason).text.toString()==""){
                reportDialog.findViewById<EditText>(R.id.ed_reason).error = "Enter Reason"
            }else{
                reportDialog.dismiss()
                testReport(questionId,"Other reason",reportDialog.findViewById<EditText>(R.id.ed_reason).text.toString())
            }
        }
        reportDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        reportDialog.show()

    }

    fun testReport(questionId:Int,reason:String,comment:String){
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.cmsUrl)
        val accessToken = globalClass.accessToken
        val response= ReportResponse()
        response.user_id = globalClass.userId
        response.question_id = questionId
        response.issue_type = reason
        response.comments = comment
        val call: Call<ReportModelResponse>? = mAPIServiceCMS?.testReport(  "Bearer $accessToken",  "application/json",response)
        if (call != null) {
            call.enqueue(object : Callback<ReportModelResponse?> {
                override fun onResponse(  call: Call<ReportModelResponse?>,  response: Response<ReportModelResponse?>) {
                    try {
                        if (response.isSuccessful) {
                            val model = response.body()
                            if (model != null) {
                                if (model.message != null) {
                                    makeToast(model.message!!)
                                }
                            }
                        } else {
                            val responseBody = response.errorBody()
                            responseBody?.let {
                                val responseModCode = Gson().fromJson(responseBody.string(), FailResponse::class.java)
                                if (responseModCode != null) {
                                    this@CustomTestQuestionActivity.makeException(responseModCode.code,  responseModCode.message,  findViewById(R.id.mainView))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(  call: Call<ReportModelResponse?>,  t: Throwable) {
                    try {
                        if (t is UnknownHostException) {
                            this@CustomTestQuestionActivity.makeException(Constants.NO_INTERNET, getString(  R.string.no_internet_available),  findViewById(R.id.mainView))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } })}}

    fun startTimer(noOfMinutes: Long) {
        countDownTimer = object : CountDownTimer(noOfMinutes, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMilliSecond = millisUntilFinished
                val time = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    )
                )
                findViewById<TextView>(R.id.textViewTime).text = time
            }

            override fun onFinish() {
                timeOutDialog()
            }
        }.start()
    }

    private fun timeOutDialog() {
        val timeDialog = Dialog(this@CustomTestQuestionActivity)
        timeDialog.setCancelable(false)
        timeDialog.setContentView(R.layout.test_timeout_layout)
        timeDialog.findViewById<Button>(R.id.btnTryAgain).setOnClickListener {
            countDownTimer.cancel()
            timeDialog.dismiss()
            finish()
            startActivity(intent)
        }
        timeDialog.findViewById<Button>(R.id.btnTimeSubmit).setOnClickListener {
            timeDialog.dismiss()
            val gson = Gson()
            // Questions that were not answered are recorded as skipped
            for (model in questionList) {
                var isAvailable = false
                for (selectedModel in sameQuestionList) {
                    if (model.questionId == selectedModel.questionId) {
                        isAvailable = true
                    }
                }
                if (!isAvailable) {
                    resultModel = ResultModel()
                    resultModel.questionId = model.questionId
                    resultModel.testId = 0
                    resultModel.correctAnswer = model.correctAnswer
                    resultModel.userAnswer = "0"
                    resultModel.userCorrectInCorrectAnswer = false
                    resultModel.questionStatus = "skipped"
                    resultModel.difficulty = model.difficulty
                    resultList.add(resultModel)
                }
            }
            if (challengeOrSkip == "Skip") {
                startActivity( Intent(this@CustomTestQuestionActivity, HighlightsActivity::class.java)
                        .putExtra("resultList", gson.toJson(resultList))
                        .putExtra("subjectId", subjectQuestionModel.subjectId!!)
                        .putExtra("testId", 0)
                        .putExtra("totalQuestionSize", questionList.size))
                finish()
            } else if (challengeOrSkip == "Challenge") {
                startActivity(Intent( this@CustomTestQuestionActivity, ChallengeResultActivity::class.java)
                        .putExtra("resultList", gson.toJson(resultList))
                        .putExtra("subjectId", subjectQuestionModel.subjectId!!)
                        .putExtra("testId", 0)
                        .putExtra("totalQuestionSize", questionList.size))
                finish()
            } else if (challengeOrSkip == "ChallengeAccept") {
                startActivity(Intent(this@CustomTestQuestionActivity, CongratulationsActivity::class.java)
                        .putExtra("resultList", gson.toJson(resultList))
                        .putExtra("subjectId", subjectQuestionModel.subjectId!!)
                        .putExtra("totalQuestionSize", questionList.size)
                        .putExtra("testId", 0)
                        .putExtra("challengeId", intent.getIntExtra("challengeId", 0)))
                finish()
            }
        }
        timeDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        timeDialog.show()
    }

    private fun endTestDialog() {
        val quitDialog = Dialog(this@CustomTestQuestionActivity)
        quitDialog.setCancelable(true)
        quitDialog.setContentView(R.layout.test_quit_dialog)
        quitDialog.findViewById<Button>(R.id.btnNo).setOnClickListener(ReportOtherReasonDialogListener( quitDialog))
        quitDialog.findViewById<Button>(R.id.btnYes).setOnClickListener {
            if (::countDownTimer.isInitialized) countDownTimer.cancel()
            quitDialog.dismiss()
            finish()
        }
        quitDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        quitDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
        setMainSnackView(findViewById(R.id.mainView))
    }

    override fun onBackPressed() {
        endTestDialog()
    }
}
