/*
 * Shows and submits the result of a finished challenge test. onCreate reads the subject and test
 * type from GlobalClass and styles the screen for that difficulty. It then parses the result list
 * from the intent, and getResults tallies it and starts two requests in a chain: resultSend posts
 * the answers, and only its successful reply triggers challengeSend with the returned
 * student_test_id. That reply also fills studentTestId and testReviewResponse, which the next
 * button later forwards to HighlightsActivity, so forwarding depends on the first request having
 * succeeded.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ChallengeResultSendModel
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestReviewResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import kotlinx.android.synthetic.main.activity_challenge_result.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class ChallengeResultActivity : BaseActivity() {

    /**
     * Replaced with a fresh service from globalClass.baseUrl at the start of each request, so a
     * changed base URL is used by the next call.
     */
    private var mAPIServiceSchool: Api? = null

    /**
     * Filled by getResults from each result's questionStatus; only the exact strings "correct",
     * "skipped" and "incorrect" are counted.
     */
    var skipAnswer: Int = 0
    private var correctAnswer: Int = 0
    var inCorrectAnswer: Int = 0
    private var testId: Int = 0
    private var totalQuestionSize: Int = 0
    /**
     * Taken from GlobalClass in onCreate; it supplies subjectId to HighlightsActivity and the
     * subject name, question count and total time to challengeSend.
     */
    private lateinit var subjectQuestionModel: SubjectQuestionModel
    private var subjectId: Int = 0
    /**
     * Assigned only in the successful resultSend callback and read by the next button's click
     * listener.
     */
    lateinit var testReviewResponse: TestReviewResponse
    var studentTestId: Int = 0
    /**
     * Display label ("Easy", "Hard", "Adaptive", "Medium") chosen from type in onCreate and sent
     * as the challenge difficulty.
     */
    lateinit var difficulty: String
    var type: String = ""
    /**
     * Parsed from the "resultList" JSON extra; stays empty when the extra is absent, and then
     * getResults sends nothing.
     */
    var resultList: List<ResultModel> = ArrayList<ResultModel>()
    lateinit var globalClass: GlobalClass
    /**
     * Copies of resultList that are sent to the server, with questionTime converted from
     * milliseconds to whole seconds.
     */
    var contactList: ArrayList<ResultModel> = ArrayList()
    /**
     * Total whole seconds spent on answered questions only; skipped questions add nothing.
     */
    var perQuestionSec: Long = 0
    /**
     * Two-stop gradient for the next button, set by whichever colour method runs.
     */
    var colors: IntArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // update the app content to go under/behind the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_challenge_result)
        globalClass = GlobalClass(applicationContext)
        // Throws if GlobalClass holds no subject question, so one must be stored before this
        // screen opens.
        subjectQuestionModel = globalClass.subjectQuestion!!

        // Also throws on a null test type. Only the four lowercase values below set difficulty and
        // the colours; any other value leaves both untouched.
        type = globalClass.testType!!
        when (type) {
            "easy" -> {
                difficulty = "Easy"
                easyColorChange()

            }
            "hard" -> {
                difficulty = "Hard"
                hardColorChange()
            }
            "adaptive" -> {
                difficulty = "Adaptive"
                adaptiveColorChange()
            }
            "medium" -> {
                difficulty = "Medium"
                mediumColorChange()
            }
        }

        val intent = intent
        val b = intent.extras
        if (b != null) {
            if (b.containsKey("resultList")) {
                val resultListJson = intent.getStringExtra("resultList")
                // An anonymous TypeToken subclass keeps the generic List<ResultModel> type at
                // runtime, so Gson builds ResultModel elements instead of plain maps.
                val type = object : TypeToken<List<ResultModel>>() {

                }.type
                resultList = Gson().fromJson(resultListJson, type)
            }
        }
        // Defaults to 0 when the caller gives no test id, and that 0 is what resultSend posts.
        testId = intent.getIntExtra("testId", 0)
        getResults()

        // Forwards the original resultList with times still in milliseconds, not contactList. It
        // also passes testId as 0, a "challenge" marker and the question count from
        // subjectQuestionModel rather than the intent extra, then closes this screen.
        next.setOnClickListener {
            startActivity(
                Intent(
                    this@ChallengeResultActivity,
                    HighlightsActivity::class.java
                ).putExtra("resultList", Gson().toJson(resultList)).putExtra(
                    "subjectId",
                    subjectQuestionModel.subjectId!!
                ).putExtra("testId", 0).putExtra(
                    "challenge",
                    "challenge"
                ).putExtra("studentTestId", studentTestId)
                    .putExtra("testReviewResponse", testReviewResponse)
                    .putExtra("totalQuestionSize", subjectQuestionModel.totalQuestion)
            )
            finish()
        }
        iv_back_test.setOnClickListener {
            finish()
        }
    }

    /**
     * Each colour method runs the same steps with its own palette. It copies the white back arrow
     * through constantState.newDrawable and mutate, so the MULTIPLY tint changes only this copy
     * and not other users of the resource. It then sets the header, ripple and pending-text
     * colours. Last it gives the next button a bottom-left to top-right gradient with a 100f
     * corner radius.
     */
    private fun easyColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.easy_header)
        val unwrappedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrappedDrawable = unwrappedDrawable?.constantState!!.newDrawable()
        wrappedDrawable.mutate()
            .setColorFilter(ContextCompat.getColor(this, R.color.colorEasy), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrappedDrawable)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorEasyFriendCard1)
        textViewResultPending.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        val drawableGradient: GradientDrawable
        // Easy and medium put the End colour first (bottom-left) and Start second; hard and
        // adaptive use the opposite order.
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorEasyEndBg), ContextCompat.getColor(this, R.color.colorEasyStartBg))
        drawableGradient = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        drawableGradient.cornerRadius = 100f
        next.setBackgroundDrawable(drawableGradient)

    }

    /**
     * Same steps as easyColorChange with the hard header, colours and Start-then-End gradient
     * order.
     */
    private fun hardColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.hard_header)
        val unwrappedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrappedDrawable = unwrappedDrawable?.constantState!!.newDrawable()
        wrappedDrawable.mutate()
            .setColorFilter(ContextCompat.getColor(this, R.color.colorHard), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrappedDrawable)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorHardFriendCard1)
        textViewResultPending.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        val drawableGradient: GradientDrawable
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorHardStartBg), ContextCompat.getColor(this, R.color.colorHardEndBg))
        drawableGradient = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        drawableGradient.cornerRadius = 100f
        next.setBackgroundDrawable(drawableGradient)
    }

    /**
     * Same steps as easyColorChange with the medium header, colours and End-then-Start gradient
     * order.
     */
    private fun mediumColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.medium_header)
        val unwrappedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrappedDrawable = unwrappedDrawable?.constantState!!.newDrawable()
        wrappedDrawable.mutate()
            .setColorFilter(ContextCompat.getColor(this, R.color.colorMedium), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrappedDrawable)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorMediumFriendCard1)
        textViewResultPending.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        val drawableGradient: GradientDrawable
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorMediumEndBg), ContextCompat.getColor(this, R.color.colorMediumStartBg))
        drawableGradient = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        drawableGradient.cornerRadius = 100f
        next.setBackgroundDrawable(drawableGradient)
    }

    /**
     * Same steps as easyColorChange with the adaptive header, colours and Start-then-End gradient
     * order.
     */
    private fun adaptiveColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.adaptive_header)
        val unwrappedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrappedDrawable = unwrappedDrawable?.constantState!!.newDrawable()
        wrappedDrawable.mutate()
            .setColorFilter(ContextCompat.getColor(this, R.color.colorAdaptive), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrappedDrawable)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorAdaptiveFriendCard1)
        textViewResultPending.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        val drawableGradient: GradientDrawable
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorAdaptiveStartBg), ContextCompat.getColor(this, R.color.colorAdaptiveEndBg))
        drawableGradient = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        drawableGradient.cornerRadius = 100f
        next.setBackgroundDrawable(drawableGradient)

    }

    /**
     * Copies each result and tallies it, then sends the copies. Example: statuses correct 12000
     * ms, skipped null, incorrect 5500 ms give correctAnswer 1, skipAnswer 1, inCorrectAnswer 1.
     * Because toSeconds truncates (12 + 5), perQuestionSec becomes 17. With an empty list nothing
     * runs and no request is made.
     */
    private fun getResults() {
        if (resultList.isNotEmpty()) {
            // These extras are read only when there are results to send.
            subjectId = intent.getIntExtra("subjectId", 0)
            totalQuestionSize = intent.getIntExtra("totalQuestionSize", 0)
            for (i in resultList.indices) {
                val model = ResultModel()
                model.questionId = resultList[i].questionId
                model.correctAnswer = resultList[i].correctAnswer
                model.userAnswer = resultList[i].userAnswer
                model.questionStatus = resultList[i].questionStatus
                model.difficulty = resultList[i].difficulty
                // A null time becomes 0 in the copy, but the correct and incorrect branches below
                // unwrap the original time with !!, so those results must carry a time.
                model.questionTime =
                    if (resultList[i].questionTime != null) TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!)
                    else 0
                contactList.add(model)
                // answered questions add their time in seconds; skipped ones are only counted
                when (resultList[i].questionStatus) {
                    "correct" -> {
                        perQuestionSec += TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!)
                        correctAnswer++
                    }
                    "skipped" -> {
                        skipAnswer++
                    }
                    "incorrect" -> {
                        perQuestionSec += TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!)
                        inCorrectAnswer++
                    }
                }
            }
            // Sends the second-based copies; the activity's tally fields are not part of the
            // request.
            resultSend(contactList)
        }
    }

    /**
     * Posts student, subject and test ids with the question list, using a bearer token from
     * GlobalClass. The progress bar is hidden on failure or an error status. On success it stays
     * visible until challengeSend's callbacks hide it.
     */
    private fun resultSend(list: List<ResultModel>) {
        progressBar?.visibility = View.VISIBLE
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken
        val loginResponseModel = ResultResponse()
        loginResponseModel.student_id = globalClass.studentId
        loginResponseModel.subject_id = subjectId
        loginResponseModel.test_id = testId
        loginResponseModel.questions = list
        mAPIServiceSchool?.testSend(
            "Bearer " + accessToken,
            "application/json",
            loginResponseModel
        )?.enqueue(object : Callback<TestReviewResponse> {
            override fun onFailure(call: Call<TestReviewResponse>, t: Throwable) {
                try {
                    progressBar?.visibility = View.GONE
                    // UnknownHostException shows the no-internet message. Any other failure shows
                    // its own message, and the challenge is not sent.
                    when (t) {
                        is UnknownHostException -> {
                            this@ChallengeResultActivity.makeException(Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )
                        }
                        else -> {
                            this@ChallengeResultActivity.makeSnake(
                                t.message ?: t.toString(),
                                mainView
                            )
                        }
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<TestReviewResponse>,
                response: Response<TestReviewResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // This id is both the key for the challenge request and the value
                            // HighlightsActivity receives.
                            studentTestId = it.results.student_test_id
                            testReviewResponse = TestReviewResponse()
                            testReviewResponse = it
                            // Chained here so a challenge is recorded only for a stored test; with
                            // a null body nothing further happens.
                            challengeSend(studentTestId)
                        }
                    } else {
                        progressBar?.visibility = View.GONE
                        // The error body is read as JSON into FailResponse; if it is empty nothing
                        // is shown, and malformed JSON throws into the catch below, where it is
                        // only printed.
                        val response1 = response.errorBody()?.string()?.let {
                            val gson = Gson()
                            gson.fromJson(it, FailResponse::class.java)
                        }
                        response1?.let {
                            this@ChallengeResultActivity.makeException(it.code,
                                it.message,
                                mainView
                            )
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Records the challenge between the current student (challenger_id) and the defender id held
     * in GlobalClass, tied to studentTestId. It also sends the difficulty label from onCreate and
     * the subject's name, question count and total time.
     */
    private fun challengeSend(studentTestId: Int) {
        progressBar?.visibility = View.VISIBLE
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken
        val loginResponseModel = ChallengeResultSendModel()
        loginResponseModel.challenger_id = globalClass.studentId
        loginResponseModel.defender_id = globalClass.defenderId
        loginResponseModel.student_test_id = studentTestId
        loginResponseModel.difficulty = difficulty
        loginResponseModel.subject = subjectQuestionModel.subjectName
        loginResponseModel.no_of_questions = subjectQuestionModel.totalQuestion
        loginResponseModel.time = subjectQuestionModel.totalTime
        mAPIServiceSchool?.challengeSend(
            "Bearer " + accessToken,
            "application/json",
            loginResponseModel
        )?.enqueue(object : Callback<DefaultMessageResponse> {
            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                try {
                    next.isEnabled = true
                    progressBar?.visibility = View.GONE
                    when (t) {
                        is UnknownHostException -> {
                            this@ChallengeResultActivity.makeException(Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )
                        }
                        else -> {
                            this@ChallengeResultActivity.makeSnake(
                                t.message ?: t.toString(),
                                mainView
                            )
                        }
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<DefaultMessageResponse>,
                response: Response<DefaultMessageResponse>
            ) {
                try {
                    // next is enabled on any HTTP response, including an error, and also when
                    // onFailure is called.
                    next.isEnabled = true
                    progressBar?.visibility = View.GONE
                    // A successful reply shows nothing; only an error status produces a message,
                    // parsed the same way as in resultSend.
                    if (!response.isSuccessful) {
                        val response1 = response.errorBody()?.string()?.let {
                            val gson = Gson()
                            gson.fromJson(it, FailResponse::class.java)
                        }
                        response1?.let {
                            this@ChallengeResultActivity.makeException(it.code,
                                it.message,
                                mainView
                            )
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Passes mainView to setMainSnackView on every resume, not only at creation.
     */
    override fun onResume() {
        super.onResume()
        setMainSnackView(mainView)
    }
}
