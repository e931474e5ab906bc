/*
 * Turns the difficulty-count reply for DifficultyActivity into screen state. For easy, medium and
 * hard, a zero count shows that card's disabling overlay; otherwise it hides the overlay and makes
 * the card store its test type in the activity's globalClass and open SelectQuestionActivity. The
 * adaptive card works the same way unless all three counts are zero. A non-success reply is parsed
 * as FailResponse and passed to makeException, and network failures go to makeException or
 * makeSnake.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.QuestionCountDifficultyResponse
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds a strong reference to the activity until the call finishes; every view lookup goes through
 * that activity's current layout.
 */
class QuestionsDifficultyCallback(private val activity: DifficultyActivity) : Callback<QuestionCountDifficultyResponse> {

    override fun onFailure(
            call: Call<QuestionCountDifficultyResponse>,
            t: Throwable
    ) {
        try {
            // Hidden first, so the spinner does not stay on screen whatever the failure.
            activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            if (t is UnknownHostException) {
                // An unknown host is reported with code 502 and the no-internet text. Any other
                // failure shows its own message.
                activity.makeException(Constants.NO_INTERNET, activity.getString(R.string.no_internet_available), activity.findViewById<RelativeLayout>(R.id.mainView))
            } else {
                // localizedMessage may be null, so toString() supplies a fallback text.
                activity.makeSnake(t.localizedMessage ?: t.toString(), activity.findViewById<RelativeLayout>(R.id.mainView))
            }
        } catch (ex: Exception) {
            // A failure while reporting is only printed, so nothing escapes into Retrofit.
            ex.printStackTrace()
        }
    }

    override fun onResponse(
            call: Call<QuestionCountDifficultyResponse>,
            response: Response<QuestionCountDifficultyResponse>
    ) {
        // The progress bar is hidden first. Any exception after that, such as a null body hitting
        // !!, is printed and reported to the user, leaving the cards in their layout state.
        try {
            activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            if (response.isSuccessful) {

                // Example: counts easy 4, medium 0, hard 2 leave easy and hard clickable, show the
                // medium overlay and enable adaptive.
                if (response.body()!!.results.easy_count == 0) {
                    activity.findViewById<RelativeLayout>(R.id.relativeDisableEasy).visibility = View.VISIBLE
                } else {
                    // A listener is attached only in this branch, so a card whose count is zero
                    // gets none from this callback.
                    activity.findViewById<CardView>(R.id.cardViewEasy).setOnClickListener {
                        // The testType string is the only thing that tells the four cards apart;
                        // the Intent carries no extras.
                        activity.globalClass.testType = "easy"
                        // Started through the activity, so the application-context Intent needs no
                        // new-task flag.
                        activity.startActivity(Intent(activity.applicationContext, SelectQuestionActivity::class.java))
                    }
                    activity.findViewById<RelativeLayout>(R.id.relativeDisableEasy).visibility = View.GONE
                }
                if (response.body()!!.results.medium_count == 0) {
                    activity.findViewById<RelativeLayout>(R.id.relativeDisableMedium).visibility = View.VISIBLE
                } else {
                    activity.findViewById<CardView>(R.id.cardViewMedium).setOnClickListener {
                        activity.globalClass.testType = "medium"
                        activity.startActivity(Intent(activity.applicationContext, SelectQuestionActivity::class.java))
                    }
                    activity.findViewById<RelativeLayout>(R.id.relativeDisableMedium).visibility = View.GONE
                }
                if (response.body()!!.results.hard_count == 0) {
                    activity.findViewById<RelativeLayout>(R.id.relativeDisableHard).visibility = View.VISIBLE
                } else {
                    activity.findViewById<CardView>(R.id.cardViewHard).setOnClickListener {
                        activity.globalClass.testType = "hard"
                        activity.startActivity(Intent(activity.applicationContext, SelectQuestionActivity::class.java))
                    }
                    activity.findViewById<RelativeLayout>(R.id.relativeDisableHard).visibility = View.GONE
                }

                // adaptive is only available when at least one difficulty has questions
                if (response.body()!!.results.easy_count == 0 && response.body()!!.results.medium_count == 0 && response.body()!!.results.hard_count == 0) {
                    activity.findViewById<RelativeLayout>(R.id.relativeDisableAdaptive).visibility = View.VISIBLE
                } else {
                    activity.findViewById<CardView>(R.id.cardViewAdaptive).setOnClickListener {
                        activity.globalClass.testType = "adaptive"
                        activity.startActivity(Intent(activity.applicationContext, SelectQuestionActivity::class.java))
                    }
                    activity.findViewById<RelativeLayout>(R.id.relativeDisableAdaptive).visibility = View.GONE
                }

            } else {
                // The error body can be read only once, which string() does here.
                val jsonError = response.errorBody()
                if (jsonError != null) {
                    // Gson returns null for empty input, so nothing is shown then; malformed JSON
                    // throws and is handled by the catch below.
                    val errorJson: FailResponse? = Gson().fromJson(jsonError.string(), FailResponse::class.java)
                    if (errorJson != null) {
                        val code = errorJson.code
                        val message = errorJson.message
                        // The server's own code and message are passed through unchanged.
                        activity.makeException(code, message, activity.findViewById<RelativeLayout>(R.id.mainView))
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // runCatching keeps a failure while showing the message, such as a missing view, from
            // escaping the callback.
            runCatching {
                activity.makeSnake(ex.localizedMessage ?: ex.toString(), activity.findViewById<RelativeLayout>(R.id.mainView))
            }
        }
    }
}
