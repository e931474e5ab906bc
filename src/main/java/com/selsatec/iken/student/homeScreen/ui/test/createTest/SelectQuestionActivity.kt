/*
 * Lets the user choose a question count and a time value for a test on chapters already picked,
 * then hands off to ChallengeFriendActivity. onCreate reads the subject model, chapters and test
 * type through GlobalClass, themes the header, stores the sorted chapter ids and names back into
 * the model, requests question counts from the server and builds a fixed time list. Each picker's
 * click callback records its value, raises a flag and calls buttonNextColorChange to recolour the
 * next button. The next button only moves on once both totals are nonzero, after writing them into
 * globalClass.subjectQuestion for the following screen.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.DifficultyChapterAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.QuestionAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.TimeAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.ChallengeFriendActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.QuestionTimeResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_select_question.*
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Comparator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectQuestionActivity : BaseActivity() {
    lateinit var globalClass: GlobalClass
    private lateinit var subjectQuestionModel: SubjectQuestionModel
    private var mAPIServiceCMS: Api? = null

    /**
     * Set only when type matches one of the four known strings; getQuestions reads it in onCreate,
     * so any other type leaves it uninitialized and that read throws.
     */
    lateinit var difficulty: String

    /**
     * Lower-case test type from GlobalClass; it picks the theme, the button gradient, and is
     * passed on to all three adapters.
     */
    var type: String? = ""
    /**
     * Both flags start false, are set by the picker callbacks and are never cleared, so the
     * coloured button stays once both pickers were tapped.
     */
    var questionSelection = false
    var timeSelection = false
    /**
     * Zero means nothing picked yet; the next button refuses to proceed while either total is 0.
     */
    var totalTime = 0
    var totalQuestion = 0
    /**
     * Two-colour gradient for the enabled next button, chosen per type in buttonNextColorChange.
     */
    var colors: IntArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw under a transparent status bar; the transparent colour needs API
        // 21+, hence the version check.
        val window = this.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_select_question)
        Constants.finishActivityList.add(this)
        globalClass = GlobalClass(applicationContext)
        // Fails here if no subject was stored in GlobalClass before this screen was opened.
        subjectQuestionModel = globalClass.subjectQuestion!!
        textViewSubjectName.text = subjectQuestionModel.subjectName
        Picasso.get().load(subjectQuestionModel.subjectImage)
            .into(imageViewSubject)

        // Maps the stored type to the capitalised difficulty value sent to the server and applies
        // the matching colour theme.
        type = globalClass.testType
        type?.let {
            when (it) {
                "easy" -> {
                    difficulty = "Easy"
                    easyColorChange()
                }

                "medium" -> {
                    difficulty = "Medium"
                    mediumColorChange()
                }

                "hard" -> {
                    difficulty = "Hard"
                    hardColorChange()
                }

                "adaptive" -> {
                    difficulty = "Adaptive"
                    adaptiveColorChange()
                }

            }
        }
        iv_back_test.setOnClickListener {
            finish()
        }

        // Despite its name, this is the chapter RecyclerView itself, listing the chapters chosen
        // earlier.
        val chapterLayoutManager = recyclerViewChapter
        chapterLayoutManager.setHasFixedSize(true)
        chapterLayoutManager.layoutManager =
            LinearLayoutManager(chapterLayoutManager.context)
        chapterLayoutManager.adapter =
            DifficultyChapterAdapter(chapterLayoutManager.context, globalClass.selectedChapters!!, type.toString())

        val chapterIdList = ArrayList<String>()
        val chapterNameList = ArrayList<String>()

        // Collects ids and names in the order they are held in selectedChapters.
        for (i in 0 until (globalClass.selectedChapters!!.size)) {
            chapterIdList.add(globalClass.selectedChapters!![i].chapter_id.toString())
            chapterNameList.add(globalClass.selectedChapters!![i].chapter_name.toString())
        }
        // Only the ids are sorted, as strings: ids 3 and 12 become "12","3". Names keep selection
        // order, so chapterIds and chapterNames need not line up by position.
        chapterIdList.sortWith(Comparator { o1, o2 -> o1.compareTo(o2, ignoreCase = true) })
        val chapterIdsListString = chapterIdList.joinToString(",")
        subjectQuestionModel.chapterIds = chapterIdsListString
        subjectQuestionModel.chapterNames = TextUtils.join(",", chapterNameList)
        // Written back so the following screens see the joined chapter ids and names.
        globalClass.subjectQuestion = subjectQuestionModel
        // The question request runs right away; the time list needs no network and is built
        // locally.
        getQuestions(chapterIdsListString, difficulty)
        getTime()

        next.setOnClickListener {
            if (totalQuestion != 0 && totalTime != 0) {
                subjectQuestionModel.totalQuestion = totalQuestion
                subjectQuestionModel.totalTime = totalTime
                globalClass.subjectQuestion = subjectQuestionModel
                val intent = Intent(applicationContext, ChallengeFriendActivity::class.java)
                startActivity(intent)
            } else {
                Toast.makeText(
                    this@SelectQuestionActivity,
                    "Select Question And Time",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Starts as a grey pill, the same look buttonNextColorChange restores while a choice is
        // missing.
        val shape = GradientDrawable()
        shape.setColor(ContextCompat.getColor(this, R.color.grey_amount))
        shape.cornerRadius = 100f
        next.background = shape
    }

    /**
     * Applies the easy theme; the other three ColorChange methods repeat these steps with their
     * own header, string and colour resources.
     */
    private fun easyColorChange() {
        textViewDifficulty.text = resources.getString(R.string.difficulty_easy)
        (iv_header as RelativeLayout).background = ContextCompat.getDrawable(this, R.drawable.easy_header)
        val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        // A new drawable from the constant state, then mutate(), keeps the tint off other users of
        // the shared arrow resource.
        val wrapper = drawable?.constantState!!.newDrawable()
        wrapper.mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorEasy), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrapper)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorEasyFriendCard1)
        textViewDifficulty.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
    }

    private fun hardColorChange() {
        (iv_header as RelativeLayout).background = ContextCompat.getDrawable(this, R.drawable.hard_header)
        textViewDifficulty.text = resources.getString(R.string.difficulty_hard)
        val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrapper = drawable?.constantState!!.newDrawable()
        wrapper.mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorHard), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrapper)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorHardFriendCard1)
        textViewDifficulty.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
    }

    private fun mediumColorChange() {
        (iv_header as RelativeLayout).background = ContextCompat.getDrawable(this, R.drawable.medium_header)
        textViewDifficulty.text = resources.getString(R.string.difficulty_medium)
        val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrapper = drawable?.constantState!!.newDrawable()
        wrapper.mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorMedium), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrapper)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorMediumFriendCard1)
        textViewDifficulty.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
    }

    private fun adaptiveColorChange() {
        (iv_header as RelativeLayout).background = ContextCompat.getDrawable(this, R.drawable.adaptive_header)
        textViewDifficulty.text = resources.getString(R.string.difficulty_adaptive)
        val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrapper = drawable?.constantState!!.newDrawable()
        wrapper.mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorAdaptive), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrapper)

        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorAdaptiveFriendCard1)
        textViewDifficulty.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
    }

    /**
     * Asks the server how many questions exist for these chapters and difficulty, then shows the
     * results as a horizontal list of choices.
     */
    private fun getQuestions(chapterId: String, difficulty: String) {
        val mLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewQuestion.layoutManager = mLayoutManager

        // The service is built from cmsUrl on each call rather than kept from earlier.
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.cmsUrl)

        questionProgressBar.visibility = View.VISIBLE
        val currentBoardData = globalClass.boardId
        val classId = globalClass.cMSClassId
        mAPIServiceCMS?.getQuestionsCount(
            globalClass.accessToken.toString(), "application/json", currentBoardData,
            classId, subjectQuestionModel.subjectId!!, chapterId, difficulty
        )?.enqueue(object : Callback<QuestionTimeResponse> {
            override fun onFailure(call: Call<QuestionTimeResponse>, t: Throwable) {
                try {
                    questionProgressBar.visibility = View.GONE
                    // Only a missing host is reported to the user, as a no-internet message; other
                    // failures just hide the progress bar.
                    if (t is UnknownHostException) {
                        val message = this@SelectQuestionActivity.getString(R.string.no_internet_available)
                        this@SelectQuestionActivity.makeException(Constants.NO_INTERNET, message, mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<QuestionTimeResponse>,
                response: Response<QuestionTimeResponse>
            ) {
                try {
                    questionProgressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        // A successful response with no body throws here and is caught below,
                        // leaving the list empty.
                        val questionlistAdapter = QuestionAdapter(applicationContext, response.body()!!.results, type,
                            object : QuestionAdapter.ClickEvent {
                                override fun onClick(questionTimeModel: QuestionTimeResponse.Results, type: String) {
                                    // The chosen questions_count becomes the total; a count of 0
                                    // still sets the flag but keeps next blocked.
                                    totalQuestion = questionTimeModel.questions_count
                                    questionSelection = true
                                    buttonNextColorChange()
                                }

                            })
                        recyclerViewQuestion.adapter = questionlistAdapter
                    } else {
                        // Error bodies are parsed as FailResponse, and its code and message are
                        // shown on mainView.
                        val message = response.errorBody()
                        if (message != null) {
                            val error = Gson().fromJson(
                                message.string(),
                                FailResponse::class.java
                            )
                            if (error != null) {
                                this@SelectQuestionActivity.makeException(error.code, error.message, mainView)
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
     * Offers six fixed time values, 10 to 60 in steps of 10; the chosen number is stored in
     * totalTime unchanged.
     */
    private fun getTime() {
        val questionTimeModel = arrayOf(10, 20, 30, 40, 50, 60)
        val mLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewTime.layoutManager = mLayoutManager

        val timeAdapter = TimeAdapter(applicationContext, questionTimeModel, type,
            object : TimeAdapter.ClickEvent {
                // Picking a time records it and re-evaluates the next button colour.
                override fun onClick(questionTimeModel: Int, type: String) {
                    timeSelection = true
                    totalTime = questionTimeModel
                    buttonNextColorChange()
                }

            })
        recyclerViewTime.adapter = timeAdapter
    }

    /**
     * Both flags must be true for the gradient; otherwise the grey pill is set again.
     */
    fun buttonNextColorChange() {
        if (questionSelection && timeSelection) {
            when (type) {
                "easy" -> {
                    // Easy and medium pass End then Start colours, while hard and adaptive pass
                    // Start then End, which flips the gradient direction between them.
                    colors = intArrayOf(
                        ContextCompat.getColor(this, R.color.colorEasyEndBg),
                        ContextCompat.getColor(this, R.color.colorEasyStartBg)
                    )
                }

                "medium" -> {
                    colors = intArrayOf(
                        ContextCompat.getColor(this, R.color.colorMediumEndBg),
                        ContextCompat.getColor(this, R.color.colorMediumStartBg)
                    )
                }

                "hard" -> {
                    colors = intArrayOf(
                        ContextCompat.getColor(this, R.color.colorHardStartBg),
                        ContextCompat.getColor(this, R.color.colorHardEndBg)
                    )
                }

                "adaptive" -> {
                    colors = intArrayOf(
                        ContextCompat.getColor(this, R.color.colorAdaptiveStartBg),
                        ContextCompat.getColor(this, R.color.colorAdaptiveEndBg)
                    )
                    (iv_header as RelativeLayout).background = ContextCompat.getDrawable(this, R.drawable.adaptive_header)
                }
            }
            // Colours run from bottom-left to top-right; if type matched none of the four cases,
            // colors keeps its previous value.
            val shapeNew = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
            shapeNew.cornerRadius = 100f
            next.background = shapeNew
        } else {
            val shape = GradientDrawable()
            shape.setColor(ContextCompat.getColor(this, R.color.grey_amount))
            shape.cornerRadius = 100f
            next.background = shape
        }
    }

    override fun onResume() {
        super.onResume()
        // Points the shared snackbar helper at this screen's root view again each time the screen
        // returns to the foreground.
        setMainSnackView(mainView)
    }
}
