/*
 * Shows the outcome screen of a finished challenge, tinted by test difficulty, and lets the
 * student share it or go on to highlights. onCreate reads the test type and question model from
 * GlobalClass, recolors the views, then picks one of two network paths. If the intent carries a
 * non-empty JSON result list, getResults tallies it and resultSend posts it. The returned
 * student_test_id is then passed to challengeComplete. Otherwise viewChallengeResult fetches an
 * already stored result by challengeId. Either path ends by filling the winner and loser views and
 * showing relativeMain; the next button then forwards studentTestId and testReviewResponse to
 * HighlightsActivity.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.getInternalMediaFile
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.extensions.storeInternalImage
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ChallengeCompleteResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ChallengeResultSendModel
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.StudentStatusData
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestReviewResponse
import com.selsatec.iken.student.onboarding.model.FailResponse

import kotlinx.android.synthetic.main.activity_congratulations.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class CongratulationsActivity : BaseActivity() {
    lateinit var globalClass: GlobalClass
    /**
     * Holds the two gradient colors last chosen by one of the color-change methods; each of them
     * overwrites it.
     */
    var colors: IntArray? = null
    private lateinit var subjectQuestionModel: SubjectQuestionModel
    /**
     * Starts empty and is replaced only when the intent has a "resultList" extra, so an empty list
     * sends getResults down the viewChallengeResult path.
     */
    var resultList: List<ResultModel> = ArrayList()
    private var mAPIServiceSchool: Api? = null
    /**
     * correctAnswer, inCorrectAnswer, skipAnswer and perQuestionSec are all accumulated by
     * getResults, which onCreate calls once per activity instance.
     */
    private var correctAnswer = 0
    lateinit var difficulty: String
    var inCorrectAnswer = 0
    var skipAnswer = 0
    var perQuestionSec: Long = 0
    /**
     * Collects the copies of resultList entries, with times converted to seconds, that resultSend
     * uploads.
     */
    var contactList = ArrayList<ResultModel>()
    private var subjectId: Int = 0
    private var testId: Int = 0
    var challengeId: Int = 0
    private var totalQuestionSize: Int = 0
    /**
     * Stays 0 until resultSend's response or viewChallengeResult's data sets it; the next button
     * passes whatever value it has at tap time.
     */
    var studentTestId: Int = 0
    /**
     * lateinit, but onCreate assigns an empty instance before any click handler can read it, so
     * the next button never hits an uninitialized property even when only viewChallengeResult ran.
     */
    lateinit var testReviewResponse: TestReviewResponse
    var type: String = ""
    /**
     * Assigned only inside click(); the share handler calls click() first so the name exists
     * before getInternalMediaFile reads it.
     */
    lateinit var fileName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        // Clearing translucency, drawing system bar backgrounds and laying out fullscreen lets the
        // themed header extend under a status bar made transparent on API 21 and above.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_congratulations)

        globalClass = GlobalClass(applicationContext)
        // Both GlobalClass values are force-unwrapped, so this screen requires a question model
        // and a test type to be stored before it starts, or onCreate throws.
        subjectQuestionModel = globalClass.subjectQuestion!!
        testReviewResponse = TestReviewResponse()
        type = globalClass.testType!!


        // Only these four strings restyle the screen; any other type leaves the layout's default
        // colors.
        when (type) {
            "adaptive" -> {
                adaptiveColorChange()
            }
            "medium" -> {
                mediumColorChange()
            }
            "easy" -> {
                easyColorChange()
            }
            "hard" -> {
                hardColorChange()
            }
        }
        iv_back_test.setOnClickListener {
            finish()
        }
        // Shares a screenshot of the result card
        downloadImage.setOnClickListener {
            // click() renders and saves a new PNG on every tap, and the file it writes is the one
            // looked up by name on the next line.
            click()
            val imagePath = getInternalMediaFile(fileName)
            if (imagePath != null) {
                val imageFile = File(imagePath.toString())
                // The authority string must match a FileProvider declared for the app, and the
                // file must lie in a path that provider exposes, or getUriForFile throws.
                val bmpUri = FileProvider.getUriForFile(this, "com.selsatec.iken.fileprovider", imageFile)
                if (bmpUri != null) {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    // The read grant lets the receiving app open the content URI without holding
                    // any storage permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.setDataAndType(bmpUri, contentResolver.getType(bmpUri))
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
                    startActivity(Intent.createChooser(shareIntent, "Choose an app"))
                }
            }
        }
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("resultList")) {
                val resultList = intent.getStringExtra("resultList")
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the generic List<ResultModel> type that
                // erasure would otherwise lose; the local name shadows the type field only inside
                // this block.
                val type = object : TypeToken<List<ResultModel>>() {

                }.type
                // The this qualifier is needed because the local val above shadows the resultList
                // field.
                this.resultList = gson.fromJson(resultList, type)
            }
        }
        // Missing extras default to 0, and challengeId is used as-is by both the challengeComplete
        // and viewChallengeResult requests.
        challengeId = intent.getIntExtra("challengeId", 0)
        testId = intent.getIntExtra("testId", 0)
        getResults()
        next.setOnClickListener {
            val gson = Gson()
            // subjectId is force-unwrapped here, and testId is sent as a literal 0 with the
            // "challenge" marker rather than the testId field.
            startActivity(Intent(this, HighlightsActivity::class.java)
                    .putExtra("resultList", gson.toJson(resultList))
                    .putExtra("subjectId", subjectQuestionModel.subjectId!!.toInt())
                    .putExtra("testId", 0)
                    .putExtra("challenge", "challenge")
                    .putExtra("studentTestId", studentTestId)
                    .putExtra("testReviewResponse", testReviewResponse)
                    .putExtra("totalQuestionSize", subjectQuestionModel.totalQuestion))
            // Finishing after the start means Back from highlights does not return to this result
            // screen.
            finish()
        }
    }

    /**
     * Applies the easy theme: header and frame backgrounds, a tinted back arrow, text colors, and
     * a BL_TR gradient on the next button. With BL_TR the first array entry is drawn at the
     * bottom-left, so passing EndBg first here, as medium does, is reversed relative to hard and
     * adaptive. The arrow drawable is copied through constantState and mutated so the color filter
     * does not tint other users of the same mipmap. MULTIPLY keeps the arrow's shape and alpha
     * while scaling its white pixels to the theme color. The 100f corner radius rounds the button
     * ends.
     */
    @SuppressLint("ResourceAsColor", "ResourceType")
    private fun easyColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.easy_header)
        frameMain.background = ContextCompat.getDrawable(this, R.drawable.easy_congratulations)
        val intermediateDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val newDrawable = intermediateDrawable?.constantState!!.newDrawable()
        newDrawable.mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorEasy), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(newDrawable)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorEasyFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        textViewUserName.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        textViewYou.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        textViewWon.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        textViewScore.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        textViewYourScore.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        textViewOppScore.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorEasyEndBg), ContextCompat.getColor(this, R.color.colorEasyStartBg))
        val shape: Drawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        (shape as GradientDrawable).cornerRadius = 100f
        next.background = shape
    }

    /**
     * Hard theme: same steps as easyColorChange with the hard resources, and the gradient runs
     * from HardStartBg at bottom-left to HardEndBg at top-right.
     */
    @SuppressLint("ResourceAsColor", "ResourceType")
    private fun hardColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.hard_header)
        frameMain.background = ContextCompat.getDrawable(this, R.drawable.hard_congratulations)
        val intermediateDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val newDrawable = intermediateDrawable?.constantState!!.newDrawable()
        newDrawable.mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorHard), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(newDrawable)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorHardFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        textViewUserName.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        textViewYou.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        textViewWon.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        textViewScore.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        textViewYourScore.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        textViewOppScore.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorHardStartBg), ContextCompat.getColor(this, R.color.colorHardEndBg))
        val shape: Drawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        (shape as GradientDrawable).cornerRadius = 100f
        next.background = shape
    }

    /**
     * Medium theme: same steps as easyColorChange with the medium resources, including the
     * End-then-Start gradient order.
     */
    @SuppressLint("ResourceAsColor", "ResourceType")
    private fun mediumColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.medium_header)
        frameMain.background = ContextCompat.getDrawable(this, R.drawable.medium_congratulations)
        val intermediateDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val newDrawable = intermediateDrawable?.constantState!!.newDrawable()
        newDrawable.mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorMedium), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(newDrawable)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorMediumFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        textViewUserName.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        textViewYou.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        textViewWon.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        textViewScore.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        textViewYourScore.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        textViewOppScore.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorMediumEndBg), ContextCompat.getColor(this, R.color.colorMediumStartBg))
        val shape: Drawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        (shape as GradientDrawable).cornerRadius = 100f
        next.background = shape
    }

    /**
     * Adaptive theme: same steps as easyColorChange with the adaptive resources, and the gradient
     * runs from AdaptiveStartBg at bottom-left to AdaptiveEndBg at top-right.
     */
    @SuppressLint("ResourceAsColor", "ResourceType")
    private fun adaptiveColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.adaptive_header)
        frameMain.background = ContextCompat.getDrawable(this, R.drawable.adaptive_congratulations)
        val intermediateDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val newDrawable = intermediateDrawable?.constantState!!.newDrawable()
        newDrawable.mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorAdaptive), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(newDrawable)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorAdaptiveFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        textViewUserName.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        textViewYou.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        textViewWon.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        textViewScore.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        textViewYourScore.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        textViewOppScore.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorAdaptiveStartBg), ContextCompat.getColor(this, R.color.colorAdaptiveEndBg))
        val shape: Drawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        (shape as GradientDrawable).cornerRadius = 100f
        next.background = shape
    }

    /**
     * Chooses between uploading a freshly finished test and loading a stored result, based only on
     * whether resultList has entries.
     */
    private fun getResults() {
        if (resultList.isNotEmpty()) {
            // subjectId and totalQuestionSize are read only on the upload path; resultSend uses
            // subjectId in its request body.
            subjectId = intent.getIntExtra("subjectId", 0)
            totalQuestionSize = intent.getIntExtra("totalQuestionSize", 0)

            for (i in resultList.indices) {
                val resultModel = ResultModel()
                resultModel.questionId = resultList[i].questionId
                resultModel.correctAnswer = resultList[i].correctAnswer
                resultModel.userAnswer = resultList[i].userAnswer
                resultModel.questionStatus = resultList[i].questionStatus
                resultModel.difficulty = resultList[i].difficulty
                // Times arrive in milliseconds and are truncated to whole seconds, so 12500
                // becomes 12 and 999 becomes 0; a null time becomes 0 instead of failing.
                resultModel.questionTime = if (resultList[i].questionTime != null) TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!) else 0
                contactList.add(resultModel)
                // Correct and incorrect entries add their seconds to perQuestionSec, and they must
                // carry a non-null questionTime because it is unwrapped. For example, correct at
                // 12000 ms and incorrect at 8500 ms give 20. Skipped entries only count, and any
                // other status is copied but not tallied.
                when (resultList[i].questionStatus) {
                    "correct" -> {
                        perQuestionSec += TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!)
                        correctAnswer++
                    }
                    "incorrect" -> {
                        perQuestionSec += TimeUnit.MILLISECONDS.toSeconds(resultList[i].questionTime!!)
                        inCorrectAnswer++
                    }
                    "skipped" -> {
                        skipAnswer++
                    }
                }
            }
            // Sends every copied entry, skipped ones included.
            resultSend(contactList)


        } else {
            viewChallengeResult()


        }
    }

    /**
     * Posts the student's answers with the student, subject and test ids, and on success chains
     * straight into challengeComplete. That makes the server's student_test_id an input to the
     * challenge completion request.
     */
    private fun resultSend(resultInfoList: List<ResultModel>) {
        progressBar.visibility = View.VISIBLE
        // Rebuilds the API service on each call from the current baseUrl; the shared field is
        // overwritten by every request method.
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val token = globalClass.accessToken
        val responseTest = ResultResponse()
        responseTest.student_id = globalClass.studentId
        responseTest.subject_id = subjectId
        responseTest.test_id = testId
        responseTest.questions = resultInfoList
        mAPIServiceSchool?.testSend("Bearer $token", "application/json", responseTest)?.enqueue(object : Callback<TestReviewResponse?> {
            override fun onFailure(call: Call<TestReviewResponse?>, t: Throwable) {
                try {
                    progressBar.visibility = View.GONE
                    // Only an unknown host produces a message; any other failure just hides the
                    // progress bar.
                    if (t is UnknownHostException) {
                        val errorMsg = getString(R.string.no_internet_available)
                        this@CongratulationsActivity.makeException(Constants.NO_INTERNET, errorMsg, mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call<TestReviewResponse?>, response: Response<TestReviewResponse?>) {
                try {
                    if (response.isSuccessful) {
                        // The local val shadows the field of the same name, which is why the
                        // assignment below uses the qualified this.
                        val testReviewResponse = response.body()
                        if (testReviewResponse != null) {
                            studentTestId = testReviewResponse.results.student_test_id
                            this@CongratulationsActivity.testReviewResponse = testReviewResponse
                            // The progress bar is left visible here because challengeComplete
                            // keeps it shown until its own response arrives.
                            challengeComplete(studentTestId)
                        }
                    } else {
                        progressBar.visibility = View.GONE
                        val responseBody = response.errorBody()
                        if (responseBody != null) {
                            val gson = Gson()
                            // The error body is read once into a string and parsed as
                            // FailResponse, whose code and message go to makeException.
                            val failRes = gson.fromJson(responseBody.string(), FailResponse::class.java)
                            if (failRes != null) {
                                this@CongratulationsActivity.makeException(failRes.code, failRes.message, mainView)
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
     * Tells the server the challenge is finished using the uploaded test's id, then shows the
     * result it returns.
     */
    private fun challengeComplete(studentTestId: Int) {
        progressBar.visibility = View.VISIBLE
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val token = globalClass.accessToken
        val challengeResultSendModel = ChallengeResultSendModel()
        challengeResultSendModel.student_test_id = studentTestId
        // challengeId comes from the intent and is sent alongside the body holding
        // student_test_id.
        mAPIServiceSchool?.challengeComplete("Bearer $token", "application/json", challengeId, challengeResultSendModel)?.enqueue(object : Callback<ChallengeCompleteResponse?> {
            override fun onFailure(call: Call<ChallengeCompleteResponse?>, t: Throwable) {
                try {
                    progressBar.visibility = View.GONE
                    if (t is UnknownHostException) {
                        val errorMsg = getString(R.string.no_internet_available)
                        this@CongratulationsActivity.makeException(Constants.NO_INTERNET, errorMsg, mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call<ChallengeCompleteResponse?>, response: Response<ChallengeCompleteResponse?>) {
                try {
                    // Runs for error responses too, so the next button becomes usable even when no
                    // result was shown.
                    next.isEnabled = true
                    progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        val challengeCompleteResponse = response.body()
                        val data = challengeCompleteResponse?.data

                        if (data != null) {

                            // Any result other than exactly "won" is treated as a loss, showing
                            // the oops title and the loser's profile.
                            if (data.result == "won") {
                                textViewTitle.text = getString(R.string.congratulations)
                                setData(data.winner)
                            } else {
                                textViewTitle.text = getString(R.string.oops)
                                setData(data.looser)
                            }

                            // The "your score" view always shows the winner's score and the
                            // opponent view the loser's, whichever side this student is on.
                            textViewYourScore.text = data.winner.score.toString()
                            winnerName.text = data.winner.name
                            textViewOppScore.text = data.looser.score.toString()
                            looserName.text = data.looser.name
                            textViewWon.text = data.result
                        }

                        // The result container is shown on any successful response, even when data
                        // is null and the views stay unfilled.
                        relativeMain.visibility = View.VISIBLE
                    } else {
                        val responseBody = response.errorBody()
                        if (responseBody != null) {
                            val gson = Gson()
                            val failRes = gson.fromJson(responseBody.string(), FailResponse::class.java)
                            if (failRes != null) {
                                this@CongratulationsActivity.makeException(failRes.code, failRes.message, mainView)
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
     * Loads a challenge result that is already stored on the server, for when the screen opens
     * without a result list.
     */
    private fun viewChallengeResult() {
        progressBar.visibility = View.VISIBLE
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val token = globalClass.accessToken

        mAPIServiceSchool?.viewChallengeResult("Bearer $token", "application/json", challengeId)?.enqueue(object : Callback<ChallengeCompleteResponse?> {
            override fun onFailure(call: Call<ChallengeCompleteResponse?>, t: Throwable) {
                try {
                    progressBar.visibility = View.GONE
                    if (t is UnknownHostException) {
                        val errorMsg = getString(R.string.no_internet_available)
                        this@CongratulationsActivity.makeException(Constants.NO_INTERNET, errorMsg, mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call<ChallengeCompleteResponse?>, response: Response<ChallengeCompleteResponse?>) {
                try {
                    next.isEnabled = true
                    progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        val challengeCompleteResponse = response.body()
                        val data = challengeCompleteResponse?.data

                        if (data != null) {
                            // This is the only place on this path that sets studentTestId; a null
                            // id becomes 0. testReviewResponse stays the empty instance from
                            // onCreate.
                            this@CongratulationsActivity.studentTestId = data.studentTestId?.toInt() ?: 0


                            // Same display rules as in challengeComplete: only "won" picks the
                            // congratulations title and the winner's profile.
                            if (data.result == "won") {
                                textViewTitle.text = getString(R.string.congratulations)
                                setData(data.winner)
                            } else {
                                textViewTitle.text = getString(R.string.oops)
                                setData(data.looser)
                            }

                            textViewYourScore.text = data.winner.score.toString()
                            winnerName.text = data.winner.name
                            textViewOppScore.text = data.looser.score.toString()
                            looserName.text = data.looser.name
                            textViewWon.text = data.result
                        }

                        // As in challengeComplete, the container is shown on success even if data
                        // was null.
                        relativeMain.visibility = View.VISIBLE
                    } else {
                        val responseBody = response.errorBody()
                        if (responseBody != null) {
                            val gson = Gson()
                            val failRes = gson.fromJson(responseBody.string(), FailResponse::class.java)
                            if (failRes != null) {
                                this@CongratulationsActivity.makeException(failRes.code, failRes.message, mainView)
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
     * Puts the chosen player's name and picture in the header; both caches are skipped, so the
     * image is downloaded again on every call.
     */
    private fun setData(statusItem: StudentStatusData) {
        textViewUserName.text = statusItem.name
        // The application context ties the request to the app's lifecycle rather than this
        // activity's, and the two crops run in order, centering first and then clipping to a
        // circle.
        Glide.with(this.applicationContext).load(statusItem.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions().centerCrop())
                .apply(RequestOptions().circleCrop())
                .into(iv_image)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so mainView is handed to setMainSnackView again after returning
        // from another screen.
        setMainSnackView(mainView)
    }

    /**
     * Renders the frameMainn view into a new bitmap, stores it under a fresh file name and returns
     * the bitmap. The share handler uses only the stored file.
     */
    fun click(): Bitmap {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        val view = findViewById(R.id.frameMainn) as FrameLayout
        // Create a bitmap with the dimensions of the view
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

        // Draw the view to the canvas of the bitmap
        view.draw(Canvas(bitmap))

        // Uses the current time in milliseconds, giving names like img_<millis>.png, so each
        // capture is a separate file.
        fileName = "img_"+System.currentTimeMillis()+".png"
        this.storeInternalImage(bitmap,fileName)

        return bitmap

    }
}
