/*
 * Shows the result summary of a finished test (accuracy, average seconds per question, and
 * correct, incorrect and unanswered counts) and opens the solutions and statistics screens from
 * it. onCreate reads the intent extras and calls getResults, which picks one of two paths. When a
 * result list was passed in, it counts the answers locally, shows them, and posts them to the
 * server through resultSend. Otherwise testReview fetches a stored result by id and takes the
 * counts from the response. The counters are fields that setData reads, so counting must finish
 * before setData runs, and both network paths fill studentTestId and testReviewResponse, which the
 * two buttons pass on.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.CompletedTestEntity
import com.selsatec.iken.extensions.database.viewModel.CompletedTestViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.test.createTest.StatisticsActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestReviewResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class PreTestHighlightsActivity : BaseActivity() {
    /**
     * Answering time in whole seconds, summed over correct and incorrect questions only; setData
     * divides it by totalQuestionSize to get the average speed.
     */
    var perQuestionSec: Long = 0
    var skipAnswer = 0
    lateinit var globalClass: GlobalClass
    private var isReview: Boolean = false
    /**
     * Rebuilt from globalClass.baseUrl at the start of each network call rather than once per
     * activity.
     */
    private var mAPIServiceSchool: Api? = null
    private var correctAnswer: Int = 0
    var inCorrectAnswer = 0
    private lateinit var completedTestViewModel: CompletedTestViewModel
    /**
     * Parsed from the "resultList" JSON extra; left empty when that extra is absent, which sends
     * getResults down the review path.
     */
    private var resultList : List<ResultModel> = ArrayList()
    private var subjectId: Int = 0
    private var questions: Int = 0
    private var subjectName: String? = null
    /**
     * New ResultModel objects built from resultList with questionTime turned into seconds; this is
     * the list posted to the server.
     */
    private var contactList = ArrayList<ResultModel>()
    /**
     * Null until resultSend or testReview gets a successful response; setEvent reads it and the
     * statistics button passes it on, so a tap before that passes null.
     */
    var testReviewResponse : TestReviewResponse? = null
    /**
     * Denominator for accuracy, speed and score: taken from the intent on the send path and from
     * the sum of the three server counts on the review path.
     */
    private var totalQuestionSize: Int = 0
    /**
     * Stays 0 until a successful response sets it, which is why View Solutions is made unclickable
     * while a call is pending.
     */
    var studentTestId = 0
    private var testName: String? = null
    private var testId: Int = 0

    /**
     * Builds the analytics parameters for "test_submit" from the server's results rather than the
     * local counters. Nullable strings go through toString, so a missing subject or test name is
     * sent as the text "null". Only the send path calls it, and only when isReview is false.
     */
    private fun setEvent() {
        val testReview = testReviewResponse
        if (testReview != null) {
            val resultEvent = testReview.results
            if (resultEvent != null) {
                val params : HashMap<String, Any> = HashMap()
                params["subject"] = subjectName.toString()
                params["test_name"] = testName.toString()
                params["correct"] = resultEvent.questions_correct
                params["incorrect"] = resultEvent.questions_incorrect
                params["unanswered"] = resultEvent.questions_skipped
                params["accuracy"] = resultEvent.accuracy
                params["avg_speed"] = resultEvent.avg_speed_per_question
                params["test_id"] = resultEvent.student_test_id.toString()
                params["test_type"] = "Prepreapred"
                params["no_of_questions"] = questions.toString()
                params["source"] = Constants.EVENT_NAME
                params["difficulty"] = "mixed"
                params["class"] = globalClass.className.toString()
                params["stream"] = globalClass.streamName.toString()

                pushEvent("test_submit", params)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = this.window

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Together with the two flags above, this lays the content out behind a status bar that
        // draws its own background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Window.statusBarColor exists only from API 21, hence the version check before making the
        // status bar transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT;
        }
        setContentView(R.layout.activity_pre_test_highlights)

        // Finishes every activity queued in the shared list that is still alive, so going back
        // from this screen skips the earlier test screens. The list is cleared afterwards so it
        // does not keep references to finished activities.
        for (activity in Constants.finishActivityList) {
            if(activity != null && !activity.isDestroyed){
                activity.finish()
            }
        }
        Constants.finishActivityList.clear()
        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
        globalClass = GlobalClass(applicationContext)
        completedTestViewModel = ViewModelProvider(this).get(CompletedTestViewModel::class.java)

        subjectName = intent.getStringExtra("subjectName")
        isReview = intent.getBooleanExtra("isReview", false)
        questions = intent.getIntExtra("questions", 0)
        // The list is only decoded when the key is present; Gson needs the TypeToken to know the
        // element type of the generic List.
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("resultList")) {
            val objectAsString = intent.getStringExtra("resultList")
            val type = object : TypeToken<List<ResultModel>>() {}.type
            resultList = Gson().fromJson(
                objectAsString,
                type
            )
        }
        testName = intent.getStringExtra("testName")
        val text = findViewById<TextView>(R.id.textViewSubjectName)
        text.text = testName
        testId = intent.getIntExtra("testId", 0)

        findViewById<RelativeLayout>(R.id.btnViewSolution).setOnClickListener {
            // studentTestId is read when the button is tapped, not when the listener is set, so
            // the tap picks up the id stored by a later response.
            startActivity(Intent(this, ViewSolutionsActivity::class.java)
                .putExtra("studentTestId", studentTestId))
        }

        findViewById<RelativeLayout>(R.id.btnViewStatistics).setOnClickListener {
            // testType is cleared before StatisticsActivity opens.
            globalClass.testType = ""
            startActivity(Intent(this, StatisticsActivity::class.java)
                .putExtra("testReviewResponse", testReviewResponse as Parcelable?)
            )
        }

        // After the listeners, which make both buttons clickable, so the send or review call
        // that follows can hold View Solutions back until it answers.
        getResults()
    }

     /**
      * Chooses the path by whether resultList has entries. With entries, each one is copied into
      * contactList and tallied by its status string. A status other than "skipped", "correct" or
      * "incorrect" is still copied and sent but not counted. Example: statuses correct, incorrect
      * and skipped with times 4200 and 3000 ms on the first two give 1/1/1 and perQuestionSec 4 +
      * 3 = 7. With no entries, the "review" extra (0 if absent) is used as the id to fetch.
      */
     private fun getResults() {
        if (resultList.isNotEmpty()) {
            subjectId = intent.getIntExtra("subjectId", 0)
            totalQuestionSize = intent.getIntExtra("totalQuestionSize", 0)
            for (i in 0 until resultList.size) {
                val model = ResultModel().apply {
                    questionId = resultList[i].questionId
                    correctAnswer = resultList[i].correctAnswer
                    userAnswer = resultList[i].userAnswer
                    questionStatus = resultList[i].questionStatus
                    difficulty = resultList[i].difficulty
                    questionTime = if (resultList[i].questionTime != null) {
                        // toSeconds truncates, so 1999 ms becomes 1 s; a missing time is stored as
                        // 0.
                        TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!)
                    } else {
                        0
                    }

                }
                contactList.add(model)
                when (resultList[i].questionStatus) {
                    "skipped" -> {
                        skipAnswer++
                    }
                    "correct" -> {
                        perQuestionSec += (TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!))
                        correctAnswer++
                    }
                    "incorrect" -> {
                        perQuestionSec += (TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!))
                        inCorrectAnswer++
                    }
                }
            }
            // The counts are shown right away from local data, before the server answers;
            // resultSend only stores ids and the response.
            setData()
            resultSend(contactList)
        } else {
            val reviewId = intent.getIntExtra("review", 0)
            testReview(reviewId)
        }
    }

    /**
     * Posts the student, subject and test ids with the per-question list, holding View Solutions
     * back and showing both progress bars until the call answers. On success it stores the
     * server's student test id and response, logs the event, and records the completion locally.
     * On an error response it shows the server's message and leaves the buttons and progress bars
     * as they were.
     */
    private fun resultSend(list: List<ResultModel>) {
        findViewById<RelativeLayout>(R.id.btnViewStatistics).isClickable = true
        findViewById<ProgressBar>(R.id.solutionStatistics).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.btnViewSolution).isClickable = false
        findViewById<ProgressBar>(R.id.solutionProgress).visibility = View.VISIBLE
        val baseUrl = globalClass.baseUrl
        mAPIServiceSchool = ApiUtils.getAPIService(baseUrl)
        // Every request sends the access token as a Bearer authorization header.
        val token = "Bearer ${globalClass.accessToken}"
        val apiServiceCall: Call<TestReviewResponse>? = mAPIServiceSchool?.testSend(
            token, "application/json",
            ResultResponse().apply {
                student_id = globalClass.studentId
                subject_id = subjectId
                test_id = testId
                questions = list
            })

         apiServiceCall?.enqueue(object : Callback<TestReviewResponse> {
            // Only a failed host lookup is reported to the user, as a no-internet message; any
            // other failure leaves the screen unchanged.
            override fun onFailure(call: Call<TestReviewResponse>, t: Throwable) {
                try {
                    if (t is UnknownHostException) {
                        this@PreTestHighlightsActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available),
                            findViewById<RelativeLayout>(R.id.mainView)
                        )
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onResponse(
                call: Call<TestReviewResponse>,
                response: Response<TestReviewResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        findViewById<RelativeLayout>(R.id.btnViewStatistics).isClickable = true
                        findViewById<ProgressBar>(R.id.solutionStatistics).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.btnViewSolution).isClickable = true
                        findViewById<ProgressBar>(R.id.solutionProgress).visibility = View.GONE
                        studentTestId = response.body()!!.results.student_test_id
                        testReviewResponse = TestReviewResponse()
                        testReviewResponse = response.body()!!
                        if (!isReview)
                            setEvent()
                        // Saves the student id, test id and server-issued student test id as one
                        // completed-test row through the view model.
                        completedTestViewModel.insertData(
                            CompletedTestEntity(
                                globalClass.studentId.toLong(),
                                testId.toLong(),
                                studentTestId.toLong()
                            )
                        )

                    } else {
                        val body = response.errorBody()
                        if (body != null) {
                            // The error body is parsed as a FailResponse so its code and message
                            // can be shown on the main layout.
                            val bodyJSONObj =
                                Gson().fromJson(body.string(), FailResponse::class.java)
                            if (bodyJSONObj != null) {
                                this@PreTestHighlightsActivity.makeException(bodyJSONObj.code,
                                    bodyJSONObj.message,
                                    findViewById<RelativeLayout>(R.id.mainView)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Fetches a stored result by its student test id, which is why that same id becomes
     * studentTestId on success. Unlike the send path, every counter here comes from the response.
     * Example: 5 correct, 3 incorrect and 2 skipped give totalQuestionSize 10, and the time_taken
     * values of the correct and incorrect outcomes are added to perQuestionSec before setData
     * runs.
     */
    private fun testReview(reviewId: Int) {
        findViewById<RelativeLayout>(R.id.btnViewStatistics).isClickable = true
        findViewById<ProgressBar>(R.id.solutionStatistics).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.btnViewSolution).isClickable = false
        findViewById<ProgressBar>(R.id.solutionProgress).visibility = View.VISIBLE
        val baseUrl = globalClass.baseUrl
        mAPIServiceSchool = ApiUtils.getAPIService(baseUrl)
        val token = "Bearer ${globalClass.accessToken}"
        val apiServiceCall: Call<TestReviewResponse>? =
            mAPIServiceSchool?.testReview(token, "application/json", reviewId)

        apiServiceCall?.enqueue(object : Callback<TestReviewResponse> {
            override fun onFailure(call: Call<TestReviewResponse>, t: Throwable) {
                try {
                    if (t is UnknownHostException) {
                        this@PreTestHighlightsActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available),
                            findViewById<RelativeLayout>(R.id.mainView)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onResponse(
                call: Call<TestReviewResponse>,
                response: Response<TestReviewResponse>
            ) {
                try {
                    if (response.isSuccessful) {

                        findViewById<RelativeLayout>(R.id.btnViewSolution).isClickable = true
                        findViewById<ProgressBar>(R.id.solutionProgress).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.btnViewStatistics).isClickable = true
                        findViewById<ProgressBar>(R.id.solutionStatistics).visibility = View.GONE
                        // reviewId serves as studentTestId here because the review call was made
                        // with it.
                        studentTestId = reviewId
                        testReviewResponse = TestReviewResponse()
                        testReviewResponse = response.body()!!
                        // These overwrite the field values, which are still at their defaults on
                        // this path since getResults counted nothing locally.
                        correctAnswer = response.body()!!.results.questions_correct
                        inCorrectAnswer = response.body()!!.results.questions_incorrect
                        skipAnswer = response.body()!!.results.questions_skipped
                        totalQuestionSize =
                            (response.body()!!.results.questions_correct + response.body()!!.results.questions_incorrect) +
                                    response.body()!!.results.questions_skipped
                        for (i in 0 until response.body()!!.results.timeTakenPerQuestions.size) {
                            when (response.body()!!.results.timeTakenPerQuestions[i].outcome) {
                                "correct" -> {
                                    perQuestionSec += response.body()!!.results.timeTakenPerQuestions[i].time_taken
                                }
                                "skipped" -> {
                                    // skipped questions don't add to the answering time
                                }
                                "incorrect" -> {
                                    perQuestionSec += response.body()!!.results.timeTakenPerQuestions[i].time_taken
                                }
                            }
                        }
                        setData()
                    } else {
                        val body = response.errorBody()
                        if (body != null) {
                            val bodyJSONObj =
                                Gson().fromJson(body.string(), FailResponse::class.java)
                            if (bodyJSONObj != null) {
                                this@PreTestHighlightsActivity.makeException(bodyJSONObj.code,
                                    bodyJSONObj.message,
                                    findViewById<RelativeLayout>(R.id.mainView)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * Fills every result view from the fields. Accuracy is rounded up, so 7 correct of 9 gives
     * 77.8, shown as 78%. Speed is perQuestionSec over totalQuestionSize, also rounded up, so 100
     * s over 9 questions shows "12 Sec.". The score bar uses totalQuestionSize as its maximum and
     * correctAnswer as its progress.
     */
    fun setData() {
        val accuracyPre = ceil(correctAnswer.toDouble() / totalQuestionSize * 100).toInt()
        val finalAccuracy = findViewById<TextView>(R.id.finalAccuracy)
        finalAccuracy.text = "$accuracyPre%"
        val progressBarAccuracy = findViewById<ProgressBar>(R.id.progressBarAccuracy)
        progressBarAccuracy.progress = accuracyPre

        val result = perQuestionSec.toDouble() / totalQuestionSize
        val textViewTotalSec = findViewById<TextView>(R.id.textViewTotalSec)
        textViewTotalSec.text = ceil(result).toInt().toString() + " Sec."
        val progressBarSpeedPerQue = findViewById<ProgressBar>(R.id.progressBarSpeedPerQue)
        // Maximum and progress get the same value, so the speed bar shows full whenever the
        // average is above zero.
        progressBarSpeedPerQue.max = ceil(result).toInt()
        progressBarSpeedPerQue.progress = ceil(result).toInt()

        val correctingAnswer = "$correctAnswer/$totalQuestionSize"
        val textViewCorrectAnswer = findViewById<TextView>(R.id.textViewCorrectAnswer)
        textViewCorrectAnswer.text = correctingAnswer

        val progressBarScore = findViewById<ProgressBar>(R.id.progressBarScore)
        progressBarScore.max = totalQuestionSize
        progressBarScore.progress = correctAnswer
        val textViewCorrect = findViewById<TextView>(R.id.textViewCorrect)
        textViewCorrect.text = "$correctAnswer Correct"
        val textViewInCorrect = findViewById<TextView>(R.id.textViewInCorrect)
        textViewInCorrect.text = "$inCorrectAnswer Incorrect"
        val textViewUnanswered = findViewById<TextView>(R.id.textViewUnanswered)
        textViewUnanswered.text = "$skipAnswer Unanswered"

    }

    /**
     * Runs on every return to the foreground and passes setMainSnackView the same root layout that
     * the error paths hand to makeException.
     */
    override fun onResume() {
        super.onResume()
        setMainSnackView(findViewById<RelativeLayout>(R.id.mainView))

    }
}
