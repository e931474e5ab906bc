/*
 * Shows a student's finished test summary: accuracy, average seconds per question, score and
 * counts of correct, incorrect and unanswered questions, with a header and buttons tinted by test
 * difficulty. The data comes from one of two places. If the intent carries a JSON answer list, the
 * counters are computed locally and the answers are posted to the server with `resultSend`, which
 * returns the review and logs an analytics event. If the list is empty, `testReview` fetches the
 * stored review for `studentTestId` and redraws through `setData`. Both network paths disable the
 * two buttons and show spinners until a successful reply restores them.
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
import androidx.core.graphics.drawable.DrawableCompat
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
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.HighlightAreaAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.HighlightsModel
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.ViewSolutionsActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestReviewResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestReviewResponse.Results
import com.selsatec.iken.student.onboarding.model.FailResponse
import kotlinx.android.synthetic.main.activity_highlights.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * Keeps all counters as mutable fields, because the network callbacks fill them in after
 * `onCreate` has already drawn the screen once.
 */
class HighlightsActivity: BaseActivity() {
    private var mAPIServiceSchool: Api? = null
    lateinit var globalClass: GlobalClass
    /**
     * Number of correct answers, counted from the answer list or taken from the server review.
     */
    private var correctAnswer = 0
    var inCorrectAnswer = 0
    var skipAnswer = 0
    /**
     * Sum of time over correct and incorrect questions only; skipped questions add nothing.
     */
    var perQuestionSec = 0L
    private var totalQuestionSize = 0
    private var testId = 0
    private var subjectId = 0
    var studentTestId = 0
    /**
     * Placeholder rows for the key-focus list, filled by `getKeyFocusHighlights`.
     */
    var highlightsModels = ArrayList<HighlightsModel>()
    /**
     * Answers decoded from the `resultList` intent extra; it stays empty when the extra is missing
     * or blank.
     */
    var resultList: List<ResultModel> = ArrayList()
    /**
     * Two-stop gradient for the buttons. It stays null when the test type matches none of the four
     * styles.
     */
    var colors: IntArray? = null
    /**
     * Test type read from `GlobalClass`, such as "easy" or "adaptive". It picks the color scheme
     * and is passed to the adapter and the analytics event.
     */
    var type = ""
    lateinit var subjectQuestionModel: SubjectQuestionModel
    lateinit var testReviewResponse: TestReviewResponse
    /**
     * Copies of the answers with times in seconds; this list is what `resultSend` posts.
     */
    var contactList = ArrayList<ResultModel>()
    /**
     * Order matters here: the window and layout are set up first, then the type is read before the
     * colors and adapter use it, then the extras are read before `getResults` counts them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the translucent flag and drawing the system bar background let the status bar
        // be colored. The fullscreen layout flag lets content draw beneath it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // `statusBarColor` exists only from Lollipop on, so older devices keep their default
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.TRANSPARENT
            }
        setContentView(R.layout.activity_highlights)
        // Finishes every activity queued in the shared list that is not already destroyed. The
        // list is then cleared so it stops holding references to those activities.
        for (act in Constants.finishActivityList) {
            if (act != null && !act.isDestroyed) {
                act.finish()
            }
        }
        Constants.finishActivityList.clear()
        globalClass = GlobalClass(applicationContext)
        // Requires `GlobalClass` to have a stored subject question and test type; the `!!` throws
        // if either is null.
        subjectQuestionModel = globalClass.subjectQuestion!!
        textViewSubTitle.text = subjectQuestionModel.subjectName
        type = globalClass.testType!!
        // There is no else branch, so any other type keeps the layout's own colors.
        when (type) {
            "adaptive" -> adaptiveColorChange()
            "medium" -> mediumColorChange()
            "easy" -> easyColorChange()
            "hard" -> hardColorChange()
        }
        iv_back_test.setOnClickListener {
            finish()
        }
        // Runs before the extras are read, so only `type` from `GlobalClass` reaches the adapter.
        getKeyFocusHighlights()
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("resultList")) {
                val resultLists = intent.getStringExtra("resultList")
                if (!resultLists.isNullOrEmpty()) {
                    // This local `type` shadows the field, so the field keeps the test type while
                    // this one holds the Gson list type.
                    val type = object :
                        com.google.gson.reflect.TypeToken<List<ResultModel>>() {
                    }.type
                    resultList = Gson().fromJson(resultLists, type)
                }
            }
            if (extras.containsKey("subjectId")) {
                subjectId = intent.getIntExtra("subjectId", 0)
            }
            if (extras.containsKey("totalQuestionSize")) {
                totalQuestionSize = intent.getIntExtra("totalQuestionSize", 0)
            }
            if (extras.containsKey("studentTestId")) {
                studentTestId = intent.getIntExtra("studentTestId", 0)
            }
            if (extras.containsKey("testReviewResponse")) {
                // A `testReviewResponse` key with a null value would throw here because of `!!`.
                testReviewResponse = intent.getParcelableExtra<TestReviewResponse>("testReviewResponse")!!
            }
        }
        btnViewStatistics.setOnClickListener {
            // Before a review arrives from the intent or the server, the field is uninitialized
            // and the click does nothing.
            if (!this::testReviewResponse.isInitialized) return@setOnClickListener
            startActivity(
                Intent(
                    this,
                    StatisticsActivity::class.java
                ).putExtra("testReviewResponse", testReviewResponse)
            )
        }
        // Read even without extras; it defaults to 0 and is sent as `test_id` by `resultSend`.
        testId = intent.getIntExtra("testId", 0)
        // With a local answer list, the counters are filled synchronously before the lines below
        // use them. Otherwise they are still zero here and `setData` redraws once `testReview`
        // succeeds.
        getResults()
        // Rounds up. For example, 7 correct of 9 gives 77.8, which shows as 78%. With a zero total
        // the Double division gives NaN and `toInt` turns it into 0.
        val accuracy = Math.ceil(
            correctAnswer.toDouble() / totalQuestionSize.toDouble() * 100
        ).toInt()
        finalAccuracy.text = "$accuracy%"
        progressBarAccuracy.progress = accuracy
        // Average over all questions, skipped ones included. For example, 95 seconds over 10
        // questions gives 9.5, which shows as "10 Sec.".
        val totalQuestionSec: Double =
            perQuestionSec.toDouble() / totalQuestionSize.toDouble()
        textViewTotalSec.text = "${Math.ceil(totalQuestionSec).toInt()} Sec."
        // Max and progress are the same value, so the speed bar is full whenever the average is
        // above zero.
        progressBarSpeedPerQue.max = Math.ceil(totalQuestionSec).toInt()
        progressBarSpeedPerQue.progress = Math.ceil(totalQuestionSec).toInt()
        textViewCorrectAnswer.text = "$correctAnswer/$totalQuestionSize"
        progressBarScore.max = totalQuestionSize
        progressBarScore.progress = correctAnswer
        textViewCorrect.text = "$correctAnswer Correct"
        textViewInCorrect.text = "$inCorrectAnswer Incorrect"
        textViewUnanswered.text = "$skipAnswer Unanswered"
        btnViewSolution.setOnClickListener {
            // `studentTestId` comes from the intent, the `resultSend` reply or `testReview`. While
            // it is 0 the button does nothing.
            if (studentTestId != 0) {
                val intent = Intent(this, ViewSolutionsActivity::class.java)
                intent.putExtra("studentTestId", studentTestId)
                startActivity(intent)
            }
        }
    }

    /**
     * Easy styling: a green-family header, tinted back arrow and ripple, tinted title texts and
     * progress bars, and one gradient drawable shared as the background of both buttons. The
     * gradient runs from the end color to the start color.
     */
    private fun easyColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.easy_header)
        val upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        // `newDrawable` followed by `mutate` tints a private copy, so other users of the arrow
        // icon keep its original color. A null constant state throws at `!!`.
        val wrapDrawable = upArrow?.constantState!!.newDrawable()
        wrapDrawable.mutate().setColorFilter(
            ContextCompat.getColor(this, R.color.colorEasy),
            PorterDuff.Mode.MULTIPLY
        )
        iv_back_test.setImageDrawable(wrapDrawable)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorEasyFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        textViewSubTitle.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        DrawableCompat.setTint(
            progressBarScore.progressDrawable,
            ContextCompat.getColor(this, R.color.colorEasyStartBg)
        )
        DrawableCompat.setTint(
            progressBarSpeedPerQue.progressDrawable,
            ContextCompat.getColor(this, R.color.colorEasyStartBg)
        )
        DrawableCompat.setTint(
            progressBarAccuracy.progressDrawable,
            ContextCompat.getColor(this, R.color.colorEasyStartBg)
        )
        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorEasyEndBg),
            ContextCompat.getColor(this, R.color.colorEasyStartBg)
        )
        val gd2 = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        // A radius of 100 rounds the buttons into pill shapes whenever they are at most 200 pixels
        // tall.
        gd2.cornerRadius = 100f
        btnViewSolution.background = gd2
        btnViewStatistics.background = gd2
    }

    /**
     * Hard styling with the same steps as the easy style. Here the gradient runs from the start
     * color to the end color.
     */
    private fun hardColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.hard_header)
        val upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrapDrawable = upArrow?.constantState!!.newDrawable()
        wrapDrawable.mutate().setColorFilter(
            ContextCompat.getColor(this, R.color.colorHard),
            PorterDuff.Mode.MULTIPLY
        )
        iv_back_test.setImageDrawable(wrapDrawable)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorHardFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        textViewSubTitle.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        DrawableCompat.setTint(
            progressBarScore.progressDrawable,
            ContextCompat.getColor(this, R.color.colorHardStartBg)
        )
        DrawableCompat.setTint(
            progressBarSpeedPerQue.progressDrawable,
            ContextCompat.getColor(this, R.color.colorHardStartBg)
        )
        DrawableCompat.setTint(
            progressBarAccuracy.progressDrawable,
            ContextCompat.getColor(this, R.color.colorHardStartBg)
        )
        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorHardStartBg),
            ContextCompat.getColor(this, R.color.colorHardEndBg)
        )
        val gd2 = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)

        gd2.cornerRadius = 100f
        btnViewSolution.background = gd2
        btnViewStatistics.background = gd2
    }

    /**
     * Medium styling with the same steps. Like easy, its gradient runs from the end color to the
     * start color.
     */
    private fun mediumColorChange() {
        iv_header.background =
            ContextCompat.getDrawable(this, R.drawable.medium_header)

        val upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrapDrawable = upArrow?.constantState!!.newDrawable()
        wrapDrawable.mutate().setColorFilter(
            ContextCompat.getColor(this, R.color.colorMedium),
            PorterDuff.Mode.MULTIPLY
        )
        iv_back_test.setImageDrawable(wrapDrawable)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorMediumFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        textViewSubTitle.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        DrawableCompat.setTint(
            progressBarScore.progressDrawable,
            ContextCompat.getColor(this, R.color.colorMediumStartBg)
        )
        DrawableCompat.setTint(
            progressBarSpeedPerQue.progressDrawable,
            ContextCompat.getColor(this, R.color.colorMediumStartBg)
        )
        DrawableCompat.setTint(
            progressBarAccuracy.progressDrawable,
            ContextCompat.getColor(this, R.color.colorMediumStartBg)
        )
        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorMediumEndBg),
            ContextCompat.getColor(this, R.color.colorMediumStartBg)
        )
        val gd2 = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        gd2.cornerRadius = 100f
        btnViewSolution.background = gd2
        btnViewStatistics.background = gd2
    }

    /**
     * Adaptive styling with the same steps. Like hard, its gradient runs from the start color to
     * the end color.
     */
    private fun adaptiveColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.adaptive_header)
        val upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrapDrawable = upArrow?.constantState!!.newDrawable()
        wrapDrawable.mutate().setColorFilter(
            ContextCompat.getColor(this, R.color.colorAdaptive),
            PorterDuff.Mode.MULTIPLY
        )
        iv_back_test.setImageDrawable(wrapDrawable)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorAdaptiveFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        textViewSubTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        DrawableCompat.setTint(
            progressBarScore.progressDrawable,
            ContextCompat.getColor(this, R.color.colorAdaptiveStartBg)
        )
        DrawableCompat.setTint(
            progressBarSpeedPerQue.progressDrawable,
            ContextCompat.getColor(this, R.color.colorAdaptiveStartBg)
        )
        DrawableCompat.setTint(
            progressBarAccuracy.progressDrawable,
            ContextCompat.getColor(this, R.color.colorAdaptiveStartBg)
        )
        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorAdaptiveStartBg),
            ContextCompat.getColor(this, R.color.colorAdaptiveEndBg)
        )
        val gd2 = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        gd2.cornerRadius = 100f
        btnViewSolution.background = gd2
        btnViewStatistics.background = gd2
    }

    /**
     * Adds six empty `HighlightsModel` rows (0..5 inclusive) on each call and binds them to a
     * vertical list. A second call would append six more rows to the same list.
     */
    fun getKeyFocusHighlights() {
        for (i in 0..5) {
            val highlightsModel = HighlightsModel()
            highlightsModels.add(highlightsModel)
        }
        // Fixed size tells the `RecyclerView` that adapter changes will not resize it, which skips
        // relayout on updates.
        recyclerviewKeyFocus.setHasFixedSize(true)
        val llm = LinearLayoutManager(recyclerviewKeyFocus.context)
        recyclerviewKeyFocus.layoutManager = llm
        recyclerviewKeyFocus.adapter =
            HighlightAreaAdapter(recyclerviewKeyFocus.context, highlightsModels, type)
    }

    /**
     * Copies each decoded answer into `contactList` and tallies the counters, then posts the
     * answers unless the test is a challenge. An empty list falls back to fetching the server
     * review instead.
     */
    private fun getResults() {
        if (resultList.isNotEmpty()) {
            for (i in 0 until resultList.size) {
                var resultModel = ResultModel()
                resultModel.questionId = resultList[i].questionId
                resultModel.correctAnswer = resultList[i].correctAnswer
                resultModel.userAnswer = resultList[i].userAnswer
                resultModel.questionStatus = resultList[i].questionStatus
                resultModel.difficulty = resultList[i].difficulty
                // Converts milliseconds to whole seconds, rounding down; 12,500 ms becomes 12. A
                // null time becomes 0 in the copy.
                resultModel.questionTime =
                    if (resultList[i].questionTime != null) TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!) else 0
                contactList.add(resultModel)
                // Statuses other than these three are copied and sent but not counted. For
                // "correct" and "incorrect" rows the `!!` requires a non-null `questionTime`.
                when (resultList[i].questionStatus) {
                    "skipped" -> skipAnswer += 1
                    "correct" -> {
                        perQuestionSec += TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!)
                        correctAnswer += 1
                    }
                    "incorrect" -> {
                        perQuestionSec += TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!)
                        inCorrectAnswer += 1
                    }
                }
            }
            // Extras are always present here, because a non-empty `resultList` can only come from
            // them. The post is skipped only when a `challenge` extra equals "challenge".
            val intent = intent
            val extras = intent.extras
            if (extras != null) {
                if (extras.containsKey("challenge")) {
                    if (intent.getStringExtra("challenge") != "challenge") {
                        resultSend(contactList)
                    }
                } else {
                    resultSend(contactList)
                }
            }
        } else {
            // May run with `studentTestId` 0 if the intent did not supply it.
            testReview(studentTestId)
        }
    }


    /**
     * Posts the student, subject, test and answers, and expects the resulting review back.
     * Retrofit delivers the callbacks on the main thread, so they update views directly.
     */
    private fun resultSend(contactList: List<ResultModel>) {
        // The buttons stay unclickable and the spinners stay visible until a successful reply.
        // They also stay that way if the service is null or the call fails.
        btnViewStatistics.isClickable = false
        solutionStatistics.visibility = View.VISIBLE
        btnViewSolution.isClickable = false
        solutionProgress.visibility = View.VISIBLE
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken

        val resultResponse = ResultResponse()
        resultResponse.student_id = globalClass.studentId
        resultResponse.subject_id = subjectId
        resultResponse.test_id = testId
        resultResponse.questions = contactList
        if (mAPIServiceSchool != null) {
            mAPIServiceSchool!!.testSend(
                "Bearer $accessToken",
                "application/json",
                resultResponse
            )?.enqueue(object : Callback<TestReviewResponse> {
                override fun onResponse(
                    call: Call<TestReviewResponse>,
                    response: Response<TestReviewResponse>
                ) {
                    // Any exception while handling the reply, such as malformed error JSON, is
                    // printed and otherwise ignored, leaving the spinners shown.
                    try {
                        if (response.isSuccessful) {
                            btnViewStatistics.isClickable = true
                            solutionStatistics.visibility = View.GONE
                            btnViewSolution.isClickable = true
                            solutionProgress.visibility = View.GONE
                            // The server-assigned id is what later lets the View Solution button
                            // open `ViewSolutionsActivity`.
                            studentTestId = response.body()!!.results.student_test_id
                            testReviewResponse = TestReviewResponse()
                            testReviewResponse = response.body()!!
                            // The event fires only after a successful submission. The counters
                            // were already set locally, so no `setData` call is needed on this
                            // path.
                            setEvent()
                        } else if (response.errorBody() != null) {
                            val gson = Gson()
                            val failResponse =
                                gson.fromJson(response.errorBody()!!.string(), FailResponse::class.java)
                            // An error message is shown only when the error body parses to a
                            // `FailResponse`.
                            if(failResponse != null)
                            this@HighlightsActivity.makeException(
                                failResponse.code,
                                failResponse.message,
                                mainView
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<TestReviewResponse>, t: Throwable) {
                    try {
                        // A missing host shows the no-internet message. Other failures show their
                        // own message.
                        if (t is UnknownHostException) {
                            this@HighlightsActivity.makeException(
                                Constants.NO_INTERNET,
                                this@HighlightsActivity.getString(R.string.no_internet_available),
                                mainView
                            )
                        } else {
                            this@HighlightsActivity.makeSnake(t.localizedMessage ?: t.toString(), mainView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Passes `mainView` to `setMainSnackView` on every resume, including the first.
     */
    override fun onResume() {
        super.onResume()
        setMainSnackView(mainView)

    }

    /**
     * Builds the "test_submit" analytics payload from the server's review figures and the stored
     * subject question, then hands it to `pushEvent`. It must run after `testReviewResponse` is
     * assigned.
     */
    private fun setEvent() {
        val result: Results = testReviewResponse.results
        val map = HashMap<String, Any>()
        map["subject"] = "${subjectQuestionModel.subjectName}"
        // Splits the comma-separated chapter names into an array. The `!!` throws when
        // `chapterNames` is null.
        map["chapter"] = subjectQuestionModel.chapterNames!!.split(",").toTypedArray()
        // The name is the subject, the words "Custom Test" and today's date formatted as
        // day-month-year in the device's default locale.
        map["test_name"] = "${subjectQuestionModel.subjectName} Custom Test ${SimpleDateFormat("dd-MM-yyyy").format(System.currentTimeMillis())}"
        map["correct"] = result.questions_correct
        map["incorrect"] = result.questions_incorrect
        map["unanswered"] = result.questions_skipped
        map["accuracy"] = result.accuracy
        map["avg_speed"] = result.avg_speed_per_question
        map["test_id"] = "${result.student_test_id}"
        map["test_type"] = "Custom"
        map["difficulty"] = type
        map["no_of_questions"] = "${subjectQuestionModel.totalQuestion}"
        map["source"] = Constants.EVENT_NAME
        map["class"] = "${globalClass.className}"
        map["stream"] = "${globalClass.streamName}"
        pushEvent("test_submit", map)
    }


    /**
     * Fetches the stored review for the given student test id and derives every counter from it,
     * then redraws with `setData`. It is only reached when no local answers exist, so
     * `perQuestionSec` starts from 0 here.
     */
    private fun testReview(test_id: Int) {
        btnViewStatistics.isClickable = false
        solutionStatistics.visibility = View.VISIBLE
        btnViewSolution.isClickable = false
        solutionProgress.visibility = View.VISIBLE

        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken

        if (mAPIServiceSchool != null) {
            mAPIServiceSchool!!.testReview(
                "Bearer $accessToken",
                "application/json",
                test_id
            )?.enqueue(object : Callback<TestReviewResponse> {
                override fun onResponse(
                    call: Call<TestReviewResponse>,
                    response: Response<TestReviewResponse>
                ) {
                    try {
                        if (response.isSuccessful) {
                            btnViewStatistics.isClickable = true
                            solutionStatistics.visibility = View.GONE
                            btnViewSolution.isClickable = true
                            solutionProgress.visibility = View.GONE
                            // Keeps the requested id so that View Solution works on this path too.
                            studentTestId = test_id
                            testReviewResponse = TestReviewResponse()
                            testReviewResponse = response.body()!!
                            correctAnswer = response.body()!!.results.questions_correct
                            inCorrectAnswer =
                                response.body()!!.results.questions_incorrect
                            skipAnswer = response.body()!!.results.questions_skipped
                            // The total is the sum of the three outcome counts. For example, 6
                            // correct, 3 incorrect and 1 skipped gives 10.
                            totalQuestionSize =
                                response.body()!!.results.questions_correct + response.body()!!.results.questions_incorrect + response.body()!!.results.questions_skipped
                            // Adds each `time_taken` exactly as returned, with no unit conversion.
                            // Skipped rows add nothing, and a null time on a correct or incorrect
                            // row throws at `!!`.
                            for (i in response.body()!!.results.timeTakenPerQuestions.indices) {
                                when (response.body()!!.results.timeTakenPerQuestions[i].outcome) {
                                    "correct" -> perQuestionSec += response.body()!!.results.timeTakenPerQuestions[i].time_taken!!
                                    "incorrect" -> perQuestionSec += response.body()!!.results.timeTakenPerQuestions[i].time_taken!!
                                    "skipped" -> "skipped"
                                }
                            }
                            // Redraws the summary, because `onCreate` drew it while every counter
                            // was still zero.
                            setData()
                        } else if (response.errorBody() != null) {
                            val gson = Gson()
                            val failResponse =
                                gson.fromJson(response.errorBody()!!.string(), FailResponse::class.java)
                            if(failResponse != null)
                                this@HighlightsActivity.makeException(
                                    failResponse.code,
                                    failResponse.message,
                                    mainView
                                )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<TestReviewResponse>, t: Throwable) {
                    try {
                        if (t is UnknownHostException) {
                            this@HighlightsActivity.makeException(
                                Constants.NO_INTERNET,
                                this@HighlightsActivity.getString(R.string.no_internet_available),
                                mainView
                            )
                        } else {
                            this@HighlightsActivity.makeSnake(t.localizedMessage ?: t.toString(), mainView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Redraws the summary from the current counters with the same rules as `onCreate`. For
     * example, 6 of 10 correct with 84 seconds shows 60%, "9 Sec." and "6/10".
     */
    fun setData() {
        val accuracy = Math.ceil(
            correctAnswer.toDouble() / totalQuestionSize.toDouble() * 100
        ).toInt()
        finalAccuracy.text = "$accuracy%"
        progressBarAccuracy.progress = accuracy
        val totalQuestionSec: Double =
            perQuestionSec.toDouble() / totalQuestionSize.toDouble()
        textViewTotalSec.text = "${Math.ceil(totalQuestionSec).toInt()} Sec."
        progressBarSpeedPerQue.max = Math.ceil(totalQuestionSec).toInt()
        progressBarSpeedPerQue.progress = Math.ceil(totalQuestionSec).toInt()
        textViewCorrectAnswer.text = "$correctAnswer/$totalQuestionSize"
        progressBarScore.max = totalQuestionSize
        progressBarScore.progress = correctAnswer
        textViewCorrect.text = "$correctAnswer Correct"
        textViewInCorrect.text = "$inCorrectAnswer Incorrect"
        textViewUnanswered.text = "$skipAnswer Unanswered"
    }
}
