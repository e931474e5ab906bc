/*
 * Shows one question-bank question for a chapter, with its solution, and pages through the bank
 * with Previous and Next buttons. onCreate reads the subject id, chapter id and chapter name from
 * the launching intent. It then loads the first question by calling subjectiveQuestionsBank with a
 * null position. Each response stores the server's previous and next ids in previousId and nextId,
 * and the buttons send those ids back on the next request, so paging follows whichever response
 * arrived last. Request failures and error bodies are reported through makeException against the
 * mainView layout.
 */
package com.selsatec.iken.student.homeScreen.ui.test

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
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
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.QuestionBankResponseModel
import com.selsatec.iken.student.onboarding.model.FailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

class QuestionBankActivity : BaseActivity() {

    private var mAPIService: Api? = null

    lateinit var globalClass: GlobalClass

    /**
     * Id of the question before the current one, as given by the latest response; it is null when
     * the response has none, and it is sent as the position when Previous is pressed.
     */
    var previousId: Int? = 0

    /**
     * Id of the question after the current one, as given by the latest response; Next sends it as
     * the position.
     */
    var nextId: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        // These flags and the full-screen layout flag let the content extend under the status bar,
        // which is made transparent below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Window.statusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_question_bank)

        globalClass = GlobalClass(this)

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })

        // A missing extra gives 0 for either id and null for the title, and the request is still
        // sent with those values.
        val subjectId = intent.getIntExtra("subjectId",0)
        val chapterId = intent.getIntExtra("chapterId",0)
        val chapterName = intent.getStringExtra("chapterName")

        val tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
        tvTitle.text = chapterName

        // Only the first load sends null as the position; the buttons send the ids saved from the
        // latest response.
        subjectiveQuestionsBank(subjectId,chapterId,null)

        // The listeners read previousId and nextId when clicked, not when set up, so each click
        // uses what the last response stored.
        findViewById<Button>(R.id.btnPrevious).setOnClickListener {
            subjectiveQuestionsBank(subjectId,chapterId,previousId)
        }

        findViewById<Button>(R.id.btnNext).setOnClickListener {
            subjectiveQuestionsBank(subjectId,chapterId,nextId)
        }
    }

    override fun onResume() {
        super.onResume()
        setMainSnackView(findViewById(R.id.mainView))
    }

    /**
     * Fetches one question page; next is the position sent to the API. The progress bar is shown
     * here and hidden in both callbacks; if getAPIService returns null, no request is sent.
     */
    private fun subjectiveQuestionsBank(subjectId: Int,chapterId: Int, next: Int?) {
        findViewById<ProgressBar>(R.id.progressQuestion).visibility = View.VISIBLE
        this.mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        if (this.mAPIService != null) {
            // The arguments are the bearer token, the content type, the CMS board and class ids,
            // the local board and class ids, the chapter, the position and the subject; Retrofit's
            // enqueue runs the call asynchronously and delivers the callbacks on the main thread
            // on Android.
            this.mAPIService!!.subjectiveQuestionsBank(
                "Bearer " + globalClass.accessToken,
                "application/json",
                globalClass.cmsBoardId,
                globalClass.cMSClassId,
                globalClass.boardId,
                globalClass.classId,
                chapterId,
                next,
                subjectId
            )?.enqueue(object : Callback<QuestionBankResponseModel?> {
                override fun onFailure(call: Call<QuestionBankResponseModel?>, t: Throwable) {
                    findViewById<ProgressBar>(R.id.progressQuestion).visibility = View.GONE
                    // Only an UnknownHostException produces a message; any other throwable just
                    // hides the progress bar.
                    if (t is UnknownHostException) {
                        val messageNoInternet: String = getString(R.string.no_internet_available)
                        this@QuestionBankActivity.makeException(Constants.NO_INTERNET,
                            messageNoInternet,
                            findViewById(R.id.mainView)
                        )
                    }
                }

                override fun onResponse(call: Call<QuestionBankResponseModel?>, response: Response<QuestionBankResponseModel?>) {
                    findViewById<ProgressBar>(R.id.progressQuestion).visibility = View.GONE
                    if (response.isSuccessful) {
                        // Three null checks apply: body, data.questions and question. A missing
                        // body or questions object shows the no-question text, while a missing
                        // question does the same but still updates the buttons and counter below.
                        response.body()?.let { response ->
                            response.data?.questions?.let {
                                it.question?.let {
                                    findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.textViewNoQuestion).visibility = View.GONE
                                    findViewById<TextView>(R.id.textViewQuestion).text = it.questionText
                                    // Only the answerType "text" shows answerText; any other
                                    // value, null included, treats the answer as an image at
                                    // answerUrl.
                                    if(it.answerType == "text"){
                                        findViewById<TextView>(R.id.textViewSolutions).visibility = View.VISIBLE
                                        findViewById<AppCompatImageView>(R.id.solutionImage).visibility = View.GONE
                                        findViewById<TextView>(R.id.textViewSolutions).text = it.answerText
                                    }else{
                                        findViewById<TextView>(R.id.textViewSolutions).visibility = View.GONE
                                        findViewById<AppCompatImageView>(R.id.solutionImage).visibility = View.VISIBLE
                                        // With an empty URL nothing is loaded and the image view
                                        // is cleared.
                                        if(it.answerUrl.isNotEmpty()){
                                            // Glide refuses to start a load for a destroyed
                                            // activity, so a response that arrives after the
                                            // screen closes skips it.
                                            if(!isDestroyed){
                                                Glide.with(this@QuestionBankActivity)
                                                    .load(it.answerUrl)
                                                    .into(findViewById<AppCompatImageView>(R.id.solutionImage))
                                            }
                                        }else{
                                            if(!isDestroyed){
                                                Glide.with(this@QuestionBankActivity).clear(findViewById<AppCompatImageView>(R.id.solutionImage))
                                            }
                                            // Setting a null drawable also removes any image left
                                            // from the previous question.
                                            findViewById<AppCompatImageView>(R.id.solutionImage).setImageDrawable(null)
                                        }
                                    }
                                } ?: kotlin.run {
                                    findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
                                    findViewById<TextView>(R.id.textViewNoQuestion).visibility = View.VISIBLE
                                }
                                // On a first question with previous null and next 42, Previous is
                                // disabled, and Next then requests position 42.
                                findViewById<Button>(R.id.btnPrevious).isEnabled = it.previous != null
                                findViewById<Button>(R.id.btnNext).isEnabled = it.next != null
                                previousId = it.previous
                                nextId = it.next
                                // The counter reads current/total, for example "3/10".
                                findViewById<TextView>(R.id.textViewTotalQuestion).text = it.current.toString()+"/"+it.total.toString()
                            } ?: run {
                                findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
                                findViewById<TextView>(R.id.textViewNoQuestion).visibility = View.VISIBLE
                            }

                        } ?: run {
                            findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
                            findViewById<TextView>(R.id.textViewNoQuestion).visibility = View.VISIBLE
                        }
                    } else {
                        try {
                            // An error body is parsed as FailResponse, and its own code and
                            // message are shown. A body that cannot be parsed shows the HTTP
                            // status code and message.
                            val failResponse: FailResponse? = Gson().fromJson(
                                response.errorBody()?.string(),
                                FailResponse::class.java
                            )
                            // If the error body is empty, Gson returns null and no message is
                            // shown.
                            failResponse?.apply {
                                this@QuestionBankActivity.makeException(code, message, findViewById(R.id.mainView)
                                )
                            }
                        } catch (ex: Exception) {
                            // Any exception, including malformed JSON in the error body, falls
                            // back to the HTTP status code and message.
                            this@QuestionBankActivity.makeException(response.code(), response.message(), findViewById(R.id.mainView)
                            )
                        }
                    }
                }

            })
        }
    }
}
