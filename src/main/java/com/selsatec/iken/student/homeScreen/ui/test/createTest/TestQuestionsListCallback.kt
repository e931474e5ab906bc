/*
 * Retrofit callback that turns the challenge-question response into the running test inside
 * CustomTestQuestionActivity, reading and writing that activity's fields directly. On success it
 * starts the countdown, stores the questions, sets up a horizontal RecyclerView and installs an
 * adapter whose event object handles answer, skip, submit, last-skip and report actions. Each
 * answer or skip appends a fresh ResultModel to resultList, then updates the percentage bar and
 * scrolls on. Submit and last-skip cancel the countdown, serialize resultList with Gson and open a
 * results activity chosen by challengeOrSkip. Error bodies and network failures go to
 * makeException or makeSnake on mainView.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.CreateTestQuestionsAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ChallengeQuestionResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.Question
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestQuestionResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.reportBottomSheet.ReportBottomSheet
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestQuestionsListCallback(private val testActivity: CustomTestQuestionActivity) :
    Callback<ChallengeQuestionResponse> {

    override fun onResponse(
        call: Call<ChallengeQuestionResponse>,
        response: Response<ChallengeQuestionResponse>
    ) {
        // The whole success path runs inside this try, so an exception such as a null body at
        // response.body()!! is only printed, leaving the spinner hidden and no adapter attached.
        try {
            // Hidden first, so the spinner disappears whatever the outcome, including an
            // unsuccessful response or an exception later in the block.
            testActivity.findViewById<ProgressBar>(R.id.questionProgress).visibility = View.GONE
            if (response.isSuccessful) {
                // totalTime is converted from minutes to milliseconds; for example a totalTime of
                // 15 gives 15 * 60 * 1000 = 900000 ms, which is stored on the activity and passed
                // to startTimer.
                testActivity.mTimeLeftInMilliSecond =
                    testActivity.subjectQuestionModel.totalTime * 60 * 1000L
                testActivity.startTimer(testActivity.mTimeLeftInMilliSecond)
                // This list is handed to the adapter, its size divides the progress percentage,
                // and the size is sent as totalQuestionSize to the results screen.
                testActivity.questionList = response.body()!!.data.questions
                // The layout is horizontal and not reversed, so each question sits after the
                // previous one and the handlers below move forward with scrollToPosition.
                val linearLayoutManager = LinearLayoutManager(
                    testActivity,
                    LinearLayoutManager.HORIZONTAL, false
                )
                testActivity.findViewById<RecyclerView>(R.id.recyclerViewQuestion).layoutManager =
                    linearLayoutManager
                // Nested scrolling and the enabled flag are switched off here; forward movement
                // comes from the scrollToPosition calls in the event handlers.
                testActivity.findViewById<RecyclerView>(R.id.recyclerViewQuestion).isNestedScrollingEnabled =
                    false
                testActivity.findViewById<RecyclerView>(R.id.recyclerViewQuestion).isEnabled = false
                testActivity.findViewById<RecyclerView>(R.id.recyclerViewQuestion)
                    .addOnScrollListener(TestQuestionScrollListener())

                //set adapter
                testActivity.testQuestionAdapter = CreateTestQuestionsAdapter(
                    testActivity.applicationContext,
                    testActivity.questionList,
                    object : CreateTestQuestionsAdapter.NextQuestionEvent {
                        // Records an answered question that is not the last one. It acts only
                        // while the pause icon is visible; when that icon is GONE nothing is
                        // recorded or scrolled, and a short toast with the startTimer string is
                        // shown instead, so the user stays on the same question.
                        override fun onClick(
                            position: Int,
                            testQuestionResponse: Question,
                            currentTime: Long,
                            endTime: Long,
                            userAnswer: String
                        ) {
                            //move to next question
                            if (testActivity.findViewById<AppCompatImageView>(R.id.imageViewPause).visibility == View.GONE) {
                                Toast.makeText(
                                    testActivity.applicationContext,
                                    testActivity.resources.getString(R.string.startTimer),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // Status comes from exact string equality between userAnswer and
                                // correctAnswer, so any difference in case or spacing counts as
                                // "incorrect".
                                val status: String
                                val isCorrect: Boolean
                                //Check answer is correct or not
                                if (userAnswer == testQuestionResponse.correctAnswer) {
                                    status = "correct"
                                    isCorrect = true
                                } else {
                                    status = "incorrect"
                                    isCorrect = false
                                }

                                // Time spent is the difference of the two values the adapter
                                // passes, in whatever unit it uses; for example endTime 45000 and
                                // currentTime 30000 give 15000.
                                val questionTime = endTime - currentTime
                                // A new ResultModel is created for every entry because resultList
                                // stores references; filling the previous instance again would
                                // overwrite entries already added.
                                testActivity.resultModel = ResultModel()

                                testActivity.resultModel.questionId =testQuestionResponse.questionId

                                // testId is fixed at 0 for these questions, and the same 0 is sent
                                // as the testId extra to the results screens.
                                testActivity.resultModel.testId = 0

                                testActivity.resultModel.correctAnswer =
                                    testQuestionResponse.correctAnswer
                                testActivity.resultModel.userCorrectInCorrectAnswer = isCorrect
                                testActivity.resultModel.userAnswer = userAnswer
                                testActivity.resultModel.questionStatus = status
                                testActivity.resultModel.questionTime = questionTime
                                testActivity.resultModel.difficulty = testQuestionResponse.difficulty
                                // resultList grows in the order questions are handled and is what
                                // gets serialized on submit; sameQuestionList receives the
                                // matching Question object at the same step.
                                testActivity.resultList.add(testActivity.resultModel)
                                TestQuestionResponse.Results().question_id = testQuestionResponse.questionId
                                testActivity.sameQuestionList.add(testQuestionResponse)
                                // Integer percentage of questions handled so far, from the
                                // zero-based position; with 10 questions and position 2 it is (3 *
                                // 100) / 10 = 30, and with 3 questions and position 0 it truncates
                                // to 33.
                                val percentage = ((position + 1) * 100) / testActivity.questionList.size
                                testActivity.findViewById<ProgressBar>(R.id.progress_test).progress =
                                    percentage
                                testActivity.findViewById<TextView>(R.id.totalProgress).text =
                                    "$percentage%"
                                // Moves to the item after the one just handled, and only after its
                                // result has been appended and the progress shown.
                                testActivity.findViewById<RecyclerView>(R.id.recyclerViewQuestion).scrollToPosition(
                                    position + 1
                                )
                            }
                        }

                        // Records a skipped question that is not the last one, behind the same
                        // pause-icon check as onClick.
                        override fun onClickSkip(
                            position: Int,
                            testQuestionResponse: Question,
                            currentTime: Long,
                            endTime: Long
                        ) {
                            //move to next question
                            if (testActivity.findViewById<AppCompatImageView>(R.id.imageViewPause).visibility == View.GONE) {
                                Toast.makeText(
                                    testActivity.applicationContext,
                                    testActivity.resources.getString(R.string.startTimer),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                testActivity.resultModel = ResultModel()

                                testActivity.resultModel.questionId =testQuestionResponse.questionId

                                testActivity.resultModel.testId = 0

                                testActivity.resultModel.correctAnswer =
                                    testQuestionResponse.correctAnswer
                                // A skip stores "0" as the user answer, false for correctness and
                                // "skipped" as its status; questionTime is not set here, so it
                                // keeps the value a new ResultModel starts with.
                                testActivity.resultModel.userAnswer = "0"
                                testActivity.resultModel.userCorrectInCorrectAnswer = false
                                testActivity.resultModel.questionStatus = "skipped"
                                testActivity.resultModel.difficulty = testQuestionResponse.difficulty
                                testActivity.resultList.add(testActivity.resultModel)

                                TestQuestionResponse.Results().question_id = testQuestionResponse.questionId
                                testActivity.sameQuestionList.add(testQuestionResponse)
                                // Same progress formula as in onClick, so a skip advances the bar
                                // exactly as an answer does.
                                val percentage = ((position + 1) * 100) / testActivity.questionList.size
                                testActivity.findViewById<ProgressBar>(R.id.progress_test).progress =
                                    percentage
                                testActivity.findViewById<TextView>(R.id.totalProgress).text =
                                    "$percentage%"
                                testActivity.findViewById<RecyclerView>(R.id.recyclerViewQuestion).scrollToPosition(
                                    position + 1
                                )
                            }
                        }

                        // Handles the answer to the last question: it records the result like
                        // onClick, then leaves the test instead of scrolling.
                        override fun onSubmit(
                            position: Int,
                            testQuestionResponse: Question,
                            currentTime: Long,
                            endTime: Long,
                            userAnswer: String
                        ) {
                            if (testActivity.findViewById<AppCompatImageView>(R.id.imageViewPause).visibility == View.GONE) {
                                Toast.makeText(
                                    testActivity.applicationContext,
                                    testActivity.resources.getString(R.string.startTimer),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // The countdown is cancelled before anything else, so it stops
                                // while the results screen is launched and this activity finishes.
                                testActivity.countDownTimer.cancel()
                                val status: String
                                val isCorrect: Boolean
                                //Check answer is correct or not
                                if (userAnswer == testQuestionResponse.correctAnswer) {
                                    status = "correct"
                                    isCorrect = true
                                } else {
                                    status = "incorrect"
                                    isCorrect = false
                                }
                                val questionTime = endTime - currentTime
                                testActivity.resultModel = ResultModel()

                                testActivity.resultModel.questionId =testQuestionResponse.questionId

                                testActivity.resultModel.testId = 0

                                testActivity.resultModel.correctAnswer =
                                    testQuestionResponse.correctAnswer
                                testActivity.resultModel.userCorrectInCorrectAnswer = isCorrect
                                testActivity.resultModel.userAnswer = userAnswer
                                testActivity.resultModel.questionStatus = status
                                testActivity.resultModel.questionTime = questionTime
                                testActivity.resultModel.difficulty = testQuestionResponse.difficulty
                                testActivity.resultList.add(testActivity.resultModel)

                                TestQuestionResponse.Results().question_id = testQuestionResponse.questionId
                                testActivity.sameQuestionList.add(testQuestionResponse)
                                // Gson turns the whole resultList into a single JSON string, which
                                // the results screen receives under the "resultList" extra.
                                val gson = Gson()
                                // challengeOrSkip picks the destination: "Skip" opens
                                // HighlightsActivity and "Challenge" opens
                                // ChallengeResultActivity; any other value launches nothing, and
                                // the activity stays open with its timer already cancelled.
                                if (testActivity.challengeOrSkip == "Skip") {
                                    // subjectId must be non-null when this runs, since !! throws
                                    // otherwise; the try around onResponse does not cover clicks
                                    // that happen later.
                                    testActivity.startActivity(
                                        Intent(
                                            testActivity,
                                            HighlightsActivity::class.java
                                        ).putExtra("resultList", gson.toJson(testActivity.resultList))
                                            .putExtra(
                                                "subjectId",
                                                testActivity.subjectQuestionModel.subjectId!!
                                            ).putExtra("testId", 0)
                                            .putExtra("totalQuestionSize", testActivity.questionList.size)

                                    )
                                    // finish() follows startActivity, so the completed test leaves
                                    // the back stack and Back does not return to it.
                                    testActivity.finish()
                                } else if (testActivity.challengeOrSkip == "Challenge") {
                                    testActivity.startActivity(
                                        Intent(
                                            testActivity,
                                            ChallengeResultActivity::class.java
                                        )
                                            .putExtra(
                                                "resultList",
                                                gson.toJson(testActivity.resultList)
                                            )
                                            .putExtra(
                                                "subjectId",
                                                testActivity.subjectQuestionModel.subjectId!!
                                            )
                                            .putExtra(
                                                "totalQuestionSize",
                                                testActivity.questionList.size
                                            )
                                            .putExtra("testId", 0)
                                    )
                                    testActivity.finish()
                                }
                            }
                        }

                        // Skip on the last question: it records the question as skipped like
                        // onClickSkip, then cancels the timer and opens the results screen like
                        // onSubmit.
                        override fun onClickLastSkip(
                            position: Int,
                            testQuestionResponse: Question,
                            currentTime: Long,
                            endTime: Long
                        ) {
                            if (testActivity.findViewById<AppCompatImageView>(R.id.imageViewPause).visibility == View.GONE) {
                                Toast.makeText(
                                    testActivity.applicationContext,
                                    testActivity.resources.getString(R.string.startTimer),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                testActivity.countDownTimer.cancel()
                                testActivity.resultModel = ResultModel()

                                testActivity.resultModel.questionId =testQuestionResponse.questionId

                                testActivity.resultModel.testId = 0

                                testActivity.resultModel.correctAnswer =
                                    testQuestionResponse.correctAnswer
                                testActivity.resultModel.userAnswer = "0"
                                testActivity.resultModel.userCorrectInCorrectAnswer = false
                                testActivity.resultModel.questionStatus = "skipped"
                                testActivity.resultModel.difficulty = testQuestionResponse.difficulty
                                testActivity.resultList.add(testActivity.resultModel)

                                TestQuestionResponse.Results().question_id = testQuestionResponse.questionId
                                testActivity.sameQuestionList.add(testQuestionResponse)
                                val gson = Gson()
                                // Same destination choice as in onSubmit; only the order of the
                                // extras differs, which has no effect on the Intent.
                                if (testActivity.challengeOrSkip == "Skip") {
                                    testActivity.startActivity(
                                        Intent(
                                            testActivity,
                                            HighlightsActivity::class.java
                                        )
                                            .putExtra(
                                                "resultList",
                                                gson.toJson(testActivity.resultList)
                                            )
                                            .putExtra(
                                                "subjectId",
                                                testActivity.subjectQuestionModel.subjectId!!
                                            )
                                            .putExtra("testId", 0)
                                            .putExtra(
                                                "totalQuestionSize",
                                                testActivity.questionList.size
                                            )
                                    )
                                    testActivity.finish()
                                } else if (testActivity.challengeOrSkip == "Challenge") {
                                    testActivity.startActivity(
                                        Intent(
                                            testActivity,
                                            ChallengeResultActivity::class.java
                                        )
                                            .putExtra(
                                                "resultList",
                                                gson.toJson(testActivity.resultList)
                                            )
                                            .putExtra(
                                                "subjectId",
                                                testActivity.subjectQuestionModel.subjectId!!
                                            )
                                            .putExtra("testId", 0)
                                            .putExtra(
                                                "totalQuestionSize",
                                                testActivity.questionList.size
                                            )
                                    )
                                    testActivity.finish()
                                }
                            }
                        }

                        // Opens ReportBottomSheet for this question; each of its three choices
                        // calls back into the activity with this question's id.
                        override fun report(position: Int, testQuestionResponse: Question) {
                            val paymentBottomSheet =
                                ReportBottomSheet(object : ReportBottomSheet.ReportApply {
                                    override fun errorInQuestion() {
                                        // The fixed reason types "question" and "options" are sent
                                        // with an empty third argument, while a free-text reason
                                        // goes through reportOtherReasonDialog instead.
                                        testActivity.testReport(
                                            testQuestionResponse.questionId,
                                            "question",
                                            ""
                                        )
                                    }

                                    override fun errorInOption() {
                                        testActivity.testReport(
                                            testQuestionResponse.questionId,
                                            "options",
                                            ""
                                        )
                                    }

                                    override fun otherReason() {
                                        testActivity.reportOtherReasonDialog(testQuestionResponse.questionId)
                                    }
                                })
                            paymentBottomSheet.show(
                                testActivity.supportFragmentManager,
                                paymentBottomSheet.tag
                            )
                        }
                    })

                // The adapter is attached only after it has been built with the full questionList,
                // and notifyDataSetChanged then forces a complete bind.
                testActivity.findViewById<RecyclerView>(R.id.recyclerViewQuestion).adapter =
                    testActivity.testQuestionAdapter
                testActivity.testQuestionAdapter.notifyDataSetChanged()

            } else if (response.errorBody() != null) {
                // errorBody().string() reads the body stream once, and Gson maps it to
                // FailResponse; if parsing gives null, no message is shown.
                val jsonObject = Gson().fromJson(
                    response.errorBody()!!.string(),
                    FailResponse::class.java
                )
                jsonObject?.let {
                    // The server's code and message from FailResponse are passed to makeException
                    // together with the mainView layout.
                    testActivity.makeException(it.code,
                        it.message,
                        testActivity.findViewById<RelativeLayout>(R.id.mainView)
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception raised while building the screen is only printed to the log, with no
            // message to the user from this handler.
            e.printStackTrace()
        }
    }

    /**
     * UnknownHostException produces the no-internet message, passed with code 502. Other failures
     * show their own message.
     */
    override fun onFailure(call: Call<ChallengeQuestionResponse>, t: Throwable) {
        try {
            // The spinner is hidden before branching, so it stops on either kind of failure.
            testActivity.findViewById<ProgressBar>(R.id.questionProgress).visibility = View.GONE
            //if no internet is there
            if (t is UnknownHostException) {
                testActivity.makeException(Constants.NO_INTERNET,
                    testActivity.getString(R.string.no_internet_available),
                    testActivity.findViewById<RelativeLayout>(R.id.mainView)
                )
            } else {
                // localizedMessage can be null, so the throwable's toString is used as fallback
                // text for makeSnake.
                testActivity.makeSnake(t.localizedMessage ?: t.toString(), testActivity.findViewById<RelativeLayout>(R.id.mainView))
            }
        } catch (e: Exception) {
            // Exceptions raised while reporting the failure are printed and otherwise ignored.
            e.printStackTrace()
        }
    }
}
