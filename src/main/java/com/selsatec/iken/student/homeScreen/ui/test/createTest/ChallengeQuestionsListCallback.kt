/*
 * Wraps a TestQuestionsListCallback, which handles every response and failure first. On a good
 * response, the adapter's question events are replaced by a delegate that passes each call to the
 * previous handler. Only submit and last-skip are intercepted. Each notes the result count before
 * forwarding and, if the count grew, opens the result screen with the challenge id and finishes
 * the test screen.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.content.Intent
import com.google.gson.Gson
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.CreateTestQuestionsAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ChallengeQuestionResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.Question
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Questions of a challenge the student accepted. They run as in [TestQuestionsListCallback]; on the
 * final answer, or the last question skipped, the result goes to CongratulationsActivity, which
 * scores it and completes challenge [challengeId].
 */
class ChallengeQuestionsListCallback(
    private val testActivity: CustomTestQuestionActivity,
    private val challengeId: Int
) : Callback<ChallengeQuestionResponse> {

    private val questionsCallback = TestQuestionsListCallback(testActivity)

    override fun onResponse(call: Call<ChallengeQuestionResponse>, response: Response<ChallengeQuestionResponse>) {
        // Runs first, so whatever it sets on the activity and adapter is in place before
        // nextQuestionEvent is read below.
        questionsCallback.onResponse(call, response)
        if (!response.isSuccessful || response.body() == null) return
        val adapter = testActivity.testQuestionAdapter
        val events = adapter.nextQuestionEvent
        // Kotlin delegation: every event not overridden here goes to events unchanged.
        adapter.nextQuestionEvent = object : CreateTestQuestionsAdapter.NextQuestionEvent by events {
            override fun onSubmit(position: Int, testQuestionResponse: Question, currentTime: Long, endTime: Long, userAnswer: String) {
                // The count is taken before forwarding. For example, 4 before and 5 after opens
                // the result screen, while 4 both times does nothing.
                val answered = testActivity.resultList.size
                events.onSubmit(position, testQuestionResponse, currentTime, endTime, userAnswer)
                complete(answered)
            }

            override fun onClickLastSkip(position: Int, testQuestionResponse: Question, currentTime: Long, endTime: Long) {
                val answered = testActivity.resultList.size
                events.onClickLastSkip(position, testQuestionResponse, currentTime, endTime)
                complete(answered)
            }

            private fun complete(answered: Int) {
                // Nothing was recorded while the timer was not started.
                if (testActivity.resultList.size == answered) return
                // Results go as a JSON string. subjectId!! throws if the subject model has no id.
                // testId is sent as 0, and challengeId identifies the challenge.
                testActivity.startActivity(
                    Intent(testActivity, CongratulationsActivity::class.java)
                        .putExtra("resultList", Gson().toJson(testActivity.resultList))
                        .putExtra("subjectId", testActivity.subjectQuestionModel.subjectId!!)
                        .putExtra("totalQuestionSize", testActivity.questionList.size)
                        .putExtra("testId", 0)
                        .putExtra("challengeId", challengeId)
                )
                // Finishing removes the question screen, so Back does not return to it.
                testActivity.finish()
            }
        }
    }

    override fun onFailure(call: Call<ChallengeQuestionResponse>, t: Throwable) {
        questionsCallback.onFailure(call, t)
    }
}
