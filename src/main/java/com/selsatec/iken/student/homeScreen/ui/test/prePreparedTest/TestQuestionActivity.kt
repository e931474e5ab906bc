/*
 * Runs a timed, pre-prepared test one question at a time and passes the collected results to
 * PreTestHighlightsActivity. onCreate reads the test's ids, time limit and names from the intent,
 * and getTestQuestionsOffline then observes the stored questions. When none are stored, it fetches
 * them once from the CMS service, and insertTestQuestions writes them to the store and reads them
 * back. Each stored list becomes TestQuestionResponse.Results objects, shown by
 * TestQuestionAdapter in a horizontal RecyclerView while a CountDownTimer counts down the allowed
 * minutes. Adapter callbacks append one ResultModel per answered or skipped question to
 * resultList, and the last question or the timeout dialog sends that list onward and finishes this
 * activity.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.makeToast
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.TestQuestionsEntity
import com.selsatec.iken.extensions.database.viewModel.TestQuestionsViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ReportModelResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.adapter.TestQuestionAdapter
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ReportResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestQuestionResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.reportBottomSheet.ReportBottomSheet
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.student.utility.CustomLinearLayoutManager

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Question, timer and result state all live in fields of this activity, so they last only as long
 * as this instance. A restart from the timeout dialog begins again with empty results.
 */
class TestQuestionActivity : BaseActivity() {

    /**
     * Rebuilt from globalClass.cmsUrl at the start of getTestQuestionsList and testReport, so it
     * stays null until one of them runs.
     */
    private var mAPIServiceCMS: Api? = null
    /**
     * Created in onCreate from the application context. Every request reads cmsUrl, accessToken
     * and userId from it.
     */
    lateinit var globalClass: GlobalClass
    /**
     * Replaced each time the stored question list emits. The callbacks call notifyDataSetChanged
     * on whichever instance is current.
     */
    lateinit var testQuestionAdapter: TestQuestionAdapter
    private lateinit var testQuestionsViewModel: TestQuestionsViewModel


    var testId = 0
    /**
     * Filled from the stored questions on each emission. Its size is sent as totalQuestionSize,
     * and the timeout dialog walks it to find questions nobody answered.
     */
    var questionList = ArrayList<TestQuestionResponse.Results>()
    /**
     * Scratch array that carries stored entities into Gson. It is reset at the start of each
     * emission so rows from an earlier emission are not carried over.
     */
    private var jsonArrayMain = JSONArray()
    /**
     * One entry per answered or skipped question, in the order the callbacks fire. It is
     * serialized with Gson into the resultList extra.
     */
    var resultList = ArrayList<ResultModel>()
    /**
     * Holds the result built most recently. Each callback assigns a new instance before filling
     * it, so entries already in resultList are not changed.
     */
    lateinit var resultModel: ResultModel
    /**
     * Milliseconds still on the clock, updated on every tick. The play button and onStart restart
     * the timer from this value.
     */
    var mTimeLeftInMilliSecond: Long = 0
    /**
     * Null before the first start and again after onFinish. onStart relies on this to avoid
     * restarting a clock that has run out.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Test length in minutes from the intent, turned into milliseconds when the questions load.
     */
    var minutes = 0
    /**
     * Forwarded unchanged to PreTestHighlightsActivity. The count used for the progress percentage
     * is the size of the stored list instead.
     */
    private var questions = 0
    var subjectId = 0
    private var subjectName: String? = null
    /**
     * Questions already answered or skipped. timeOutDialog compares question_id against these to
     * record the rest as skipped.
     */
    var sameQuestionList = arrayListOf<TestQuestionResponse.Results>()
    var testName: String? = ""
    /**
     * Set before the single network fetch so that a later empty emission does not request the
     * questions again. It is not cleared when the fetch fails.
     */
    private var questionsRequested = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the translucent status flag, lets the window draw the bar background and lays
        // content out fullscreen. With the transparent colour set on API 21 and up, the layout
        // runs behind the status bar.
        val w = window
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = w.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.statusBarColor = Color.TRANSPARENT

        }
        setContentView(R.layout.activity_test_question)

        // Registers this instance in the shared Constants.finishActivityList.
        Constants.finishActivityList.add(this)
        // The on-screen back button asks for confirmation, just like the system back key.
        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            endTestDialog()
        }

        globalClass = GlobalClass(applicationContext)
        // A missing Int extra leaves 0 and a missing String extra leaves null.
        testId = intent.getIntExtra("testId", 0)
        minutes = intent.getIntExtra("minutes", 0)
        subjectId = intent.getIntExtra("subjectId", 0)
        testName = intent.getStringExtra("testName")
        subjectName = intent.getStringExtra("subjectName")
        questions = intent.getIntExtra("questions", 0)
        // The view model must exist before getTestQuestionsOffline, at the end of onCreate, reads
        // through it.
        testQuestionsViewModel = ViewModelProvider(this).get(TestQuestionsViewModel::class.java)
        // Pause hides itself, shows play and cancels the timer, and mTimeLeftInMilliSecond keeps
        // the value from the last tick. The callbacks treat a hidden pause icon as a stopped timer
        // and refuse answers.
        findViewById<AppCompatImageView>(R.id.imageViewPause).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.imageViewPlay).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.imageViewPause).visibility = View.GONE
            countDownTimer?.cancel()
        }
        // Play resumes from the saved remaining time. That value was stored at the last tick, so
        // the resumed clock can hold up to about a second more than was actually left.
        findViewById<AppCompatImageView>(R.id.imageViewPlay).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.imageViewPlay).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.imageViewPause).visibility = View.VISIBLE
            startTimer(mTimeLeftInMilliSecond)
        }
        // Starts loading from the local store if questions are saved there, otherwise from the
        // network.
        getTestQuestionsOffline()
    }

    /**
     * The system back key never leaves directly. It opens the same quit dialog as the back button.
     */
    override fun onBackPressed() {
        endTestDialog()
    }

    /**
     * Fetches this test's questions for the current user. The progress bar is shown here and
     * hidden first thing in both callbacks.
     */
    fun getTestQuestionsList() {
        findViewById<ProgressBar>(R.id.questionProgress).visibility = View.VISIBLE
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.cmsUrl)
        val headerToken = globalClass.accessToken
        // Headers are the bearer token built from globalClass.accessToken and a JSON content type,
        // followed by the test id and user id.
        mAPIServiceCMS?.getTestQuestionsList("Bearer $headerToken", "application/json", testId, globalClass.userId)
            ?.enqueue(
                object : Callback<TestQuestionResponse?> {
                    override fun onFailure(call: Call<TestQuestionResponse?>, t: Throwable) {
                        try {
                            findViewById<ProgressBar>(R.id.questionProgress).visibility = View.GONE
                            // A missing host shows the no-internet message. Other failures show
                            // their own message.
                            if (t is UnknownHostException) {
                                this@TestQuestionActivity.makeException(Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    findViewById(R.id.mainView)
                                )
                            } else {
                                makeToast(t.localizedMessage ?: t.toString())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onResponse(
                        call: Call<TestQuestionResponse?>,
                        response: Response<TestQuestionResponse?>
                    ) {
                        // Any exception while handling the response is printed, and the screen is
                        // left as it is.
                        try {
                            findViewById<ProgressBar>(R.id.questionProgress).visibility = View.GONE
                            // A successful response is stored, and insertTestQuestions then
                            // triggers the read back into the UI.
                            if (response.isSuccessful) {
                                insertTestQuestions(response)
                            } else {
                                // An error body is parsed as FailResponse and shown through
                                // makeException with its code and message. A body Gson cannot
                                // parse throws, and the catch below only prints it.
                                val errorBody = response.errorBody()
                                if (errorBody != null) {
                                    val errorObj = errorBody.string()
                                    val failRes = Gson().fromJson(errorObj, FailResponse::class.java)
                                    if (failRes != null) {
                                        this@TestQuestionActivity.makeException(failRes.code,
                                            failRes.message,
                                            findViewById(R.id.mainView)
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }
            )
    }

    /**
     * Copies each returned question into a TestQuestionsEntity keyed by testId and userId and
     * hands it to the view model. A null body or a null time_in_seconds throws here; the catch in
     * onResponse prints it, and the loop stops at that question.
     */
    private fun insertTestQuestions(response: Response<TestQuestionResponse?>) {
        for (i in 0 until response.body()!!.results.size) {
            val entity = TestQuestionsEntity(
                testId,
                globalClass.userId,
                response.body()!!.results[i].question_id,
                response.body()!!.results[i].question_type,
                response.body()!!.results[i].question_text,
                response.body()!!.results[i].question_aws_url,
                response.body()!!.results[i].option_type,
                response.body()!!.results[i].option_1,
                response.body()!!.results[i].option_2,
                response.body()!!.results[i].option_3,
                response.body()!!.results[i].option_4,
                response.body()!!.results[i].correct_answer,
                response.body()!!.results[i].correct_answers,
                response.body()!!.results[i].difficulty,
                response.body()!!.results[i].time_in_seconds!!,
                response.body()!!.results[i].explanation_type,
                response.body()!!.results[i].explanation_text,
                response.body()!!.results[i].explanation_url,
                response.body()!!.results[i].option_message
            )
            testQuestionsViewModel.insertTestQuestion(entity, globalClass.userId, testId)
        }
        // Reading back through getTestQuestionsOffline means the questions shown come from the
        // store rather than straight from the response.
        getTestQuestionsOffline()
    }

    /**
     * Reads the stored questions for this user and test. The first empty result falls through to
     * getTestQuestionsList(), whose inserts end by calling this method again. Each emission
     * rebuilds the question list, the timer and the adapter from scratch.
     */
    private fun getTestQuestionsOffline() {
        testQuestionsViewModel.getTestQuestion(globalClass.userId, testId)
            .observe(this) {
                // Starting from an empty array means an emission with N rows yields exactly N
                // questions.
                jsonArrayMain = JSONArray()
                if (it.isNotEmpty()) {
                    for (i in 0 until it.size) {
                        // Each entity becomes a JSONObject whose keys are named like the Results
                        // fields, so Gson can rebuild the list below.
                        val jsonObject = JSONObject()
                        jsonObject.put("question_id", it[i].question_id)
                        jsonObject.put("question_type", it[i].question_type)
                        jsonObject.put("question_text", it[i].question_text)
                        jsonObject.put("question_aws_url", it[i].question_aws_url)
                        jsonObject.put("option_type", it[i].option_type)
                        jsonObject.put("option_1", it[i].option_1)
                        jsonObject.put("option_2", it[i].option_2)
                        jsonObject.put("option_3", it[i].option_3)
                        jsonObject.put("option_4", it[i].option_4)
                        jsonObject.put("correct_answer", it[i].correct_answer)
                        jsonObject.put("correct_answers", it[i].correct_answers)
                        jsonObject.put("difficulty", it[i].difficulty)
                        jsonObject.put("time_in_seconds", it[i].time_in_seconds)
                        jsonObject.put("explanation_type", it[i].explanation_type)
                        jsonObject.put("explanation_text", it[i].explanation_text)
                        jsonObject.put("explanation_url", it[i].explanation_url)
                        jsonObject.put("option_message", it[i].option_message)

                        jsonArrayMain.put(jsonObject)
                    }

                    // Minutes become milliseconds: for 30 minutes, 30 × 60 × 1000 gives 1,800,000
                    // ms. The earlier timer is cancelled before the new one starts, so it stops
                    // ticking.
                    val mTimeLeftInMillis = minutes * 60 * 1000
                    mTimeLeftInMilliSecond = mTimeLeftInMillis.toLong()
                    countDownTimer?.cancel()
                    startTimer(mTimeLeftInMilliSecond)

                    // The TypeToken gives Gson the generic list type, so it builds Results objects
                    // rather than plain maps.
                    val listType = object : TypeToken<java.util.ArrayList<TestQuestionResponse.Results>>() {}.type
                    questionList = Gson().fromJson(jsonArrayMain.toString(), listType)

                    // The list is horizontal, scrolling is turned off through setScrollEnabled and
                    // the view is disabled. The callbacks move between questions with
                    // scrollToPosition.
                    val layoutManager = CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    layoutManager.setScrollEnabled(false)
                    findViewById<RecyclerView>(R.id.recyclerViewQuestion).layoutManager =
                        layoutManager
                    findViewById<RecyclerView>(R.id.recyclerViewQuestion).isNestedScrollingEnabled =
                        false
                    findViewById<RecyclerView>(R.id.recyclerViewQuestion).isEnabled = false
                    findViewById<RecyclerView>(R.id.recyclerViewQuestion).stopScroll()
                    // Each callback below records one ResultModel for the question it receives, as
                    // long as the timer is running.
                    testQuestionAdapter = TestQuestionAdapter(
                        applicationContext,
                        questionList,
                        object : TestQuestionAdapter.NextQuestionEvent {
                            override fun onClick(
                                position: Int,
                                testQuestionResponse: TestQuestionResponse.Results,
                                currentTime: Long,
                                endTime: Long,
                                userAnswer: String
                            ) {
                                // A hidden pause icon means the timer is paused, so the answer is
                                // refused with a toast and nothing is recorded.
                                if (findViewById<AppCompatImageView>(R.id.imageViewPause).visibility == View.GONE)
                                    Toast.makeText(
                                        applicationContext,
                                        resources.getString(R.string.startTimer),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                else {
                                    val status: String
                                    val userCorrectInCorrectAnswer: Boolean
                                    // Status comes from exact string equality with correct_answer;
                                    // correct_answers is not consulted here.
                                    if (userAnswer == testQuestionResponse.correct_answer) {
                                        status = "correct"
                                        userCorrectInCorrectAnswer = true
                                    } else {
                                        status = "incorrect"
                                        userCorrectInCorrectAnswer = false
                                    }
                                    // Time spent is endTime minus currentTime as passed by the
                                    // adapter. Skipped results carry no questionTime.
                                    val overTakenTime = endTime - currentTime
                                    resultModel = ResultModel()
                                    resultModel.questionId = testQuestionResponse.question_id
                                    resultModel.testId = testId
                                    resultModel.correctAnswer = testQuestionResponse.correct_answer
                                    resultModel.userCorrectInCorrectAnswer = userCorrectInCorrectAnswer
                                    resultModel.userAnswer = userAnswer
                                    resultModel.questionStatus = status
                                    resultModel.questionTime = overTakenTime
                                    resultModel.difficulty = testQuestionResponse.difficulty
                                    // Results are appended, not replaced, so a question reported
                                    // twice appears twice in resultList.
                                    resultList.add(resultModel)

                                    val model = TestQuestionResponse.Results()
                                    model.question_id = testQuestionResponse.question_id
                                    // Marks this question as handled for timeOutDialog.
                                    sameQuestionList.add(testQuestionResponse)

                                    // Integer percent of questions handled: at position 2 of 7
                                    // questions, 3 × 100 / 7 gives 42. it.size is the stored list
                                    // of this emission.
                                    val progress: Int = (position + 1) * 100 / it.size
                                    val currentPosition = position + 1
                                    findViewById<ProgressBar>(R.id.progress_test).progress =
                                        progress
                                    findViewById<TextView>(R.id.totalProgress).text = "$progress%"
                                    // Moves to index position + 1, since the list cannot be
                                    // scrolled by hand.
                                    findViewById<RecyclerView>(R.id.recyclerViewQuestion).scrollToPosition(
                                        currentPosition
                                    )
                                    testQuestionAdapter.notifyDataSetChanged()
                                }
                            }

                            // Works like onClick, but records status skipped with userAnswer "0"
                            // and no time taken.
                            override fun onClickSkip(
                                position: Int,
                                testQuestionResponse: TestQuestionResponse.Results,
                                currentTime: Long,
                                endTime: Long
                            ) {
                                if (findViewById<AppCompatImageView>(R.id.imageViewPause).visibility == View.GONE)
                                    Toast.makeText(
                                        applicationContext,
                                        resources.getString(R.string.startTimer),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                else {
                                    resultModel = ResultModel()
                                    resultModel.questionId = testQuestionResponse.question_id
                                    resultModel.testId = testId
                                    resultModel.correctAnswer = testQuestionResponse.correct_answer
                                    resultModel.userAnswer = "0"
                                    resultModel.userCorrectInCorrectAnswer = false
                                    resultModel.questionStatus = "skipped"
                                    resultModel.difficulty = testQuestionResponse.difficulty
                                    resultList.add(resultModel)

                                    val model = TestQuestionResponse.Results()
                                    model.question_id = testQuestionResponse.question_id
                                    sameQuestionList.add(testQuestionResponse)

                                    val progress: Int = (position + 1) * 100 / it.size
                                    val currentPosition = position + 1
                                    findViewById<ProgressBar>(R.id.progress_test).progress =
                                        progress
                                    findViewById<TextView>(R.id.totalProgress).text = "$progress%"
                                    findViewById<RecyclerView>(R.id.recyclerViewQuestion).scrollToPosition(
                                        currentPosition
                                    )
                                }
                            }

                            // Handles the final question being answered: it stops the clock,
                            // records the answer as onClick does and opens
                            // PreTestHighlightsActivity.
                            override fun onSubmit(
                                position: Int,
                                testQuestionResponse: TestQuestionResponse.Results,
                                currentTime: Long,
                                endTime: Long,
                                userAnswer: String
                            ) {
                                if (findViewById<AppCompatImageView>(R.id.imageViewPause).visibility == View.GONE)
                                    Toast.makeText(
                                        applicationContext,
                                        resources.getString(R.string.startTimer),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                else {
                                    countDownTimer?.cancel()
                                    val status: String
                                    val userCorrectInCorrectAnswer: Boolean
                                    if (userAnswer == testQuestionResponse.correct_answer) {
                                        status = "correct"
                                        userCorrectInCorrectAnswer = true
                                    } else {
                                        status = "incorrect"
                                        userCorrectInCorrectAnswer = false
                                    }
                                    val overTakenTime = endTime - currentTime
                                    resultModel = ResultModel()
                                    resultModel.questionId = testQuestionResponse.question_id
                                    resultModel.testId = testId
                                    resultModel.correctAnswer = testQuestionResponse.correct_answer
                                    resultModel.userCorrectInCorrectAnswer = userCorrectInCorrectAnswer
                                    resultModel.userAnswer = userAnswer
                                    resultModel.questionStatus = status
                                    resultModel.questionTime = overTakenTime
                                    resultModel.difficulty = testQuestionResponse.difficulty
                                    resultList.add(resultModel)

                                    val model = TestQuestionResponse.Results()
                                    model.question_id = testQuestionResponse.question_id
                                    sameQuestionList.add(testQuestionResponse)

                                    // The extras carry resultList as Gson JSON, the ids,
                                    // questionList.size as totalQuestionSize, both names and the
                                    // questions count from the intent. finish removes this screen,
                                    // so back does not return to the finished test.
                                    val intent =
                                        Intent(this@TestQuestionActivity,PreTestHighlightsActivity::class.java).putExtra(
                                            "resultList",
                                            Gson().toJson(resultList)
                                        ).putExtra("subjectId", subjectId).putExtra(
                                            "testId",
                                            testId
                                        ).putExtra("totalQuestionSize", questionList.size)
                                            .putExtra("testName", testName)
                                            .putExtra("subjectName", subjectName)
                                            .putExtra("questions", questions)
                                    startActivity(intent)
                                    finish()
                                }
                            }

                            // Handles the final question being skipped: it stops the clock,
                            // records a skipped result and sends the same extras as onSubmit.
                            override fun onClickLastSkip(
                                position: Int,
                                testQuestionResponse: TestQuestionResponse.Results,
                                currentTime: Long,
                                endTime: Long
                            ) {
                                if (findViewById<AppCompatImageView>(R.id.imageViewPause).visibility == View.GONE)
                                    Toast.makeText(
                                        applicationContext,
                                        resources.getString(R.string.startTimer),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                else {
                                    countDownTimer?.cancel()
                                    resultModel = ResultModel()
                                    resultModel.questionId = testQuestionResponse.question_id
                                    resultModel.testId = testId
                                    resultModel.correctAnswer = testQuestionResponse.correct_answer
                                    resultModel.userAnswer = "0"
                                    resultModel.userCorrectInCorrectAnswer = false
                                    resultModel.questionStatus = "skipped"
                                    resultModel.difficulty = testQuestionResponse.difficulty
                                    resultList.add(resultModel)

                                    val model = TestQuestionResponse.Results()
                                    model.question_id = testQuestionResponse.question_id
                                    sameQuestionList.add(testQuestionResponse)

                                    val intent =
                                        Intent(this@TestQuestionActivity, PreTestHighlightsActivity::class.java).putExtra(
                                            "resultList",
                                            Gson().toJson(resultList)
                                        ).putExtra("subjectId", subjectId).putExtra(
                                            "testId",
                                            testId
                                        ).putExtra("totalQuestionSize", questionList.size)
                                            .putExtra("testName", testName)
                                            .putExtra("subjectName", subjectName)
                                            .putExtra("questions", questions)
                                    startActivity(intent)
                                    finish()
                                }
                            }

                            // Opens ReportBottomSheet for this question. The first two choices
                            // send a report at once with an empty comment; the third asks for text
                            // first.
                            override fun report(
                                position: Int,
                                testQuestionResponse: TestQuestionResponse.Results
                            ) {
                                val bottomSheetFragment =
                                    ReportBottomSheet(object : ReportBottomSheet.ReportApply {
                                        override fun errorInQuestion() {
                                            testReport(
                                                testQuestionResponse.question_id,
                                                "question",
                                                ""
                                            )
                                        }

                                        override fun errorInOption() {
                                            testReport(
                                                testQuestionResponse.question_id,
                                                "options",
                                                ""
                                            )
                                        }


                                        override fun otherReason() {
                                            reportOtherReasonDialog(testQuestionResponse.question_id)
                                        }
                                    })
                                bottomSheetFragment.show(
                                    supportFragmentManager,
                                    bottomSheetFragment.tag
                                )
                            }
                        }
                    )
                    findViewById<RecyclerView>(R.id.recyclerViewQuestion).adapter =
                        testQuestionAdapter
                    // Refreshes the new adapter once it is attached.
                    testQuestionAdapter.notifyDataSetChanged()
                } else if (!questionsRequested) {
                    // The flag is set before the call, so only one network request is made per
                    // activity instance, however many empty lists arrive.
                    questionsRequested = true
                    getTestQuestionsList()
                }
            }
    }

    /**
     * Stops the clock while the screen is hidden but leaves countDownTimer non-null, which onStart
     * uses to decide whether to resume.
     */
    override fun onStop() {
        super.onStop()
        countDownTimer?.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Resumes only if a timer has been created and the pause icon shows it was running.
        // countDownTimer stays null until the first questions arrive.
        if (countDownTimer != null && findViewById<AppCompatImageView>(R.id.imageViewPause).visibility == View.VISIBLE)
            startTimer(mTimeLeftInMilliSecond)
    }

    /**
     * Starts a new CountDownTimer for the given number of milliseconds (noOfMinutes goes straight
     * to CountDownTimer), ticking each second, and stores it in countDownTimer. It does not cancel
     * a previous timer.
     */
    fun startTimer(noOfMinutes: Long) {
        countDownTimer = object : CountDownTimer(noOfMinutes, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                //Convert milliseconds into minutes and seconds

                val hms = java.lang.String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(
                            millisUntilFinished
                        )
                    )
                )
                // Total minutes and seconds within the minute. For 3,725,000 ms, 62 minutes and
                // 3725 minus 3720 seconds gives 5, shown as "62:05".
                findViewById<TextView>(R.id.textViewTime).text = hms
                // Saved on every tick so the play button and onStart can restart from here.
                mTimeLeftInMilliSecond = millisUntilFinished
            }

            // Nulling the timer first stops onStart from restarting a finished clock; the timeout
            // choice is then shown.
            override fun onFinish() {
                countDownTimer = null
                timeOutDialog()
            }

        }.start()
    }

    /**
     * Quit confirmation. Yes stops the clock and finishes without sending results. No, or a tap
     * outside, keeps the test going with the timer still running.
     */
    private fun endTestDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.test_quit_dialog)

        dialog.findViewById<Button>(R.id.btnNo).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.btnYes).setOnClickListener {
            countDownTimer?.cancel()
            dialog.dismiss()
            finish()
        }
        val window = dialog.window
        // Transparent background, so only the inflated layout is drawn.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Sends one issue report for a question: issue_type is the given type, comments is the given
     * text, and the user id comes from globalClass. Failures are shown the same way as in
     * getTestQuestionsList.
     */
    fun testReport(questionId: Int, type: String, comment: String) {
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.cmsUrl)
        val headerToken = globalClass.accessToken

        val report = ReportResponse()
        report.user_id = globalClass.userId
        report.question_id = questionId
        report.issue_type = type
        report.comments = comment
        mAPIServiceCMS?.testReport("Bearer $headerToken", "application/json", report)
            ?.enqueue(
                object : Callback<ReportModelResponse?> {
                    override fun onFailure(call: Call<ReportModelResponse?>, t: Throwable) {
                        try {
                            if (t is UnknownHostException) {
                                this@TestQuestionActivity.makeException(Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    findViewById(R.id.mainView)
                                )
                            } else {
                                makeToast(t.localizedMessage ?: t.toString())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onResponse(
                        call: Call<ReportModelResponse?>,
                        response: Response<ReportModelResponse?>
                    ) {
                        // Success with no body, or a body with no message, shows nothing.
                        try {
                            if (response.isSuccessful) {
                                if (response.body() != null) {
                                    if (response.body()!!.message!=null){
                                        makeToast(response.body()!!.message!!)

                                    }

                                }
                            } else {
                                val errorBody = response.errorBody()
                                if (errorBody != null) {
                                    val errorObj = errorBody.string()
                                    val failRes = Gson().fromJson(errorObj, FailResponse::class.java)
                                    if (failRes != null) {
                                        this@TestQuestionActivity.makeException(failRes.code,
                                            failRes.message,
                                            findViewById(R.id.mainView)
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }
            )
    }

    /**
     * Asks for a free-text reason and sends it as an "Other reason" report.
     */
    fun reportOtherReasonDialog(questionId: Int) {
        val dialog = Dialog(this, R.style.ReportDialogStyle)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.report_reason_dialog_layout)

        dialog.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            // Only an exactly empty field is refused; the error is set on the field and the dialog
            // stays open. Text made only of spaces is sent.
            if (dialog.findViewById<EditText>(R.id.ed_reason).text.toString() == "") {
                dialog.findViewById<EditText>(R.id.ed_reason).error = "Enter Reason"
            } else {
                // The dialog is dismissed before the request, and the result appears later as a
                // toast or snack.
                dialog.dismiss()
                testReport(
                    questionId,
                    "Other reason",
                    dialog.findViewById<EditText>(R.id.ed_reason).text.toString()
                )
            }
        }
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Shown when the clock reaches zero. It cannot be cancelled, so one of the two buttons must be
     * chosen.
     */
    private fun timeOutDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.test_timeout_layout)
        // Try again finishes this screen and starts a new one from the same intent. The new
        // instance reads the same test id and time limit and begins with empty results.
        dialog.findViewById<Button>(R.id.btnTryAgain).setOnClickListener {
            dialog.dismiss()
            finish()
            startActivity(intent)
        }
        // Submit fills in every question not yet handled as skipped, then sends the results as
        // onSubmit does.
        dialog.findViewById<Button>(R.id.btnTimeSubmit).setOnClickListener {
            dialog.dismiss()
            countDownTimer?.cancel()

            // For each question, scans sameQuestionList for its question_id. With 5 questions of
            // which 2 were handled, 3 skipped results are added and resultList ends with 5
            // entries.
            for (i in 0 until questionList.size) {
                var match = false
                for (j in 0 until sameQuestionList.size) {
                    if (questionList[i].question_id == sameQuestionList[j].question_id) {
                        match = true
                    }
                }
                if (!match) {
                    resultModel = ResultModel()
                    resultModel.questionId = questionList[i].question_id
                    // Test id is recorded as on results added by the callbacks.
                    resultModel.testId = testId
                    resultModel.correctAnswer = questionList[i].correct_answer
                    resultModel.userAnswer = "0"
                    resultModel.userCorrectInCorrectAnswer = false
                    resultModel.questionStatus = "skipped"
                    resultModel.difficulty = questionList[i].difficulty
                    resultList.add(resultModel)
                }
            }

            val intent =
                Intent(this,PreTestHighlightsActivity::class.java ).putExtra(
                    "resultList",
                    Gson().toJson(resultList)
                ).putExtra("subjectId", subjectId).putExtra(
                    "testId",
                    testId
                ).putExtra("totalQuestionSize", questionList.size).putExtra("testName", testName)
                    .putExtra("subjectName", subjectName)
                    .putExtra("questions", questions)
            startActivity(intent)
            finish()
        }
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Cancels any running timer so it cannot tick or open the timeout dialog after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * Points the shared snack view at this screen's root each time it returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setMainSnackView(findViewById(R.id.mainView))
    }
}
