/*
 * Shows a screen where a student rates the app from 1 to 5, with a face image and a label that
 * follow the rating. On open, feedbackCheck asks the server whether feedback already exists; if it
 * does, the stored rating is shown and the submit button is hidden. Changing the rating shows the
 * submit button, and submitting posts the rating together with the student and user ids and the
 * bearer token from GlobalClass. A successful submit or check caches the rating in
 * globalClass.feedbackRating, and that cached value is used as a fallback when a later check
 * fails. onCreate must set globalClass, mAPIService and ratingBar before either network call or
 * getRatingBar runs.
 */
package com.selsatec.iken.student.homeScreen.ui.feedback

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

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
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackActivity : BaseActivity() {

    /**
     * Supplies the ids, access token, base URL and cached feedbackRating; every later `!!` relies
     * on onCreate having set it.
     */
    var globalClass: GlobalClass? = null
    /**
     * Overwritten from the rating bar on each submit, so its default of 5 is never what gets sent.
     */
    private var rating: Int = 5
    private var mAPIService: Api? = null
    private lateinit var ratingBar: RatingBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw the layout behind a transparent status bar
        window.apply {
            // Clearing the translucent flag and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
            // needed for statusBarColor below to take effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            // Lets the content extend up under the status bar instead of starting below it.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor = Color.TRANSPARENT
            }
        }
        setContentView(R.layout.activity_feedback)
        pushEvent("App-Feedback")
        globalClass = GlobalClass(applicationContext)
        // Must run before feedbackCheck on the last line of onCreate, because both network methods
        // go through mAPIService.
        mAPIService = ApiUtils.getAPIService(globalClass!!.baseUrl)
        ratingBar = findViewById(R.id.ratingBar)

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Setting ratingBar.rating in code, as getRatingBar does, can fire this listener too and
        // make the submit button visible again. That is why callers hide the button only after
        // calling getRatingBar.
        ratingBar.setOnRatingBarChangeListener { _, rateValue, _ ->
            findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE
            getRatingBar(rateValue)
        }



        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // RatingBar.rating is a Float and toInt truncates, so 4.0 is sent as 4.
            rating = ratingBar.rating.toInt()
            feedback(rating)
        }
        feedbackCheck()
    }

    /**
     * Shows the progress bar, which is hidden again only by one of the two callbacks below.
     */
    private fun feedback(rating: Int) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        val feedbackModel = FeedbackModel()
        feedbackModel.studentId = globalClass!!.studentId
        feedbackModel.userId = globalClass!!.userId
        feedbackModel.rating = rating

        val tokenTemp = globalClass!!.accessToken
        mAPIService?.feedBacks(
            "Bearer $tokenTemp",
            "application/json",
            feedbackModel
        )?.enqueue(object : Callback<DefaultMessageResponse> {
            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                try {
                    // Only a DNS or no-network failure produces a message; for any other failure
                    // the progress bar is simply hidden.
                    if (t is UnknownHostException) {
                        val errorMessage = getString(R.string.no_internet_available)
                        val mainView: LinearLayout = findViewById(R.id.mainView)
                        makeException(this@FeedbackActivity, Constants.NO_INTERNET, errorMessage, mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<DefaultMessageResponse>,
                response: Response<DefaultMessageResponse>
            ) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                try {
                    if (response.isSuccessful) {
                        // Caching the rating lets feedbackCheck show it later if the check request
                        // fails.
                        globalClass!!.feedbackRating = rating
                        // INVISIBLE rather than GONE keeps the button's space in the layout.
                        findViewById<Button>(R.id.btn_submit).visibility = View.INVISIBLE
                        Toast.makeText(
                            this@FeedbackActivity,
                            response.body()!!.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The error body is parsed as a FailResponse, and its code and message are
                        // passed to makeException. If the body is missing, Gson returns null and
                        // nothing is shown.
                        val failResponse: FailResponse? = Gson().fromJson(
                            response.errorBody()?.string(),
                            FailResponse::class.java
                        )
                        failResponse?.let { resFail ->
                            val mainView: LinearLayout = findViewById(R.id.mainView)
                            makeException(
                                this@FeedbackActivity,
                                resFail.code,
                                resFail.message,
                                mainView
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Fetches this student's existing feedback so the screen opens showing either the saved rating
     * or an active submit button.
     */
    private fun feedbackCheck() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        val tokenTemp = globalClass!!.accessToken
        mAPIService?.feedBacksCheck(
            "Bearer $tokenTemp",
            "application/json",
            globalClass!!.studentId
        )?.enqueue(object : Callback<FeedbackResponse> {
            override fun onFailure(call: Call<FeedbackResponse>, t: Throwable) {
                // linearFeedBack stays hidden until the check finishes, whatever the outcome.
                findViewById<LinearLayout>(R.id.linearFeedBack).visibility = View.VISIBLE
                // Fall back to the locally stored rating when the check fails
                if (globalClass!!.feedbackRating != 0) {
                    getRatingBar(globalClass!!.feedbackRating.toFloat())
                    findViewById<Button>(R.id.btn_submit).visibility = View.INVISIBLE
                } else {
                    findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE
                }
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }

            override fun onResponse(
                call: Call<FeedbackResponse>,
                response: Response<FeedbackResponse>
            ) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linearFeedBack).visibility = View.VISIBLE
                try {
                    // Only status 200 loads an existing rating. Any other code, including 201 or
                    // 404, leaves the bar as it is and shows the submit button for new feedback.
                    if (response.code() == 200) {
                        if (response.isSuccessful) {
                            // The image and label are updated first. The button is then hidden
                            // after the bar's listener may have shown it.
                            getRatingBar(response.body()!!.data.feedback.rating!!.toFloat())
                            globalClass!!.feedbackRating =
                                response.body()!!.data.feedback.rating!!
                            findViewById<Button>(R.id.btn_submit).visibility = View.INVISIBLE
                        }
                    } else {
                        findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * Compares the rating by exact float equality against 1 to 5, choosing a matching drawable and
     * label and setting the bar. Any other value, such as 0f or 2.5f, falls through to the
     * very-bad face and resets the bar to 1.
     */
    fun getRatingBar(rating: Float) {
        when (rating) {
            1f -> {
                Glide.with(applicationContext)
                    .load(R.drawable.very_bad).into(findViewById<AppCompatImageView>(R.id.imageView))
                findViewById<TextView>(R.id.textView).text = resources.getString(R.string.feedback_very_bad)
                ratingBar.rating = rating
            }
            2f -> {
                Glide.with(applicationContext)
                    .load(R.drawable.bad).into(findViewById<AppCompatImageView>(R.id.imageView))
                findViewById<TextView>(R.id.textView).text = resources.getString(R.string.feedback_bad)
                ratingBar.rating = rating
            }
            3f -> {
                Glide.with(applicationContext)
                    .load(R.drawable.okok).into(findViewById<AppCompatImageView>(R.id.imageView))
                findViewById<TextView>(R.id.textView).text = resources.getString(R.string.feedback_ok)
                ratingBar.rating = rating
            }
            4f -> {
                Glide.with(applicationContext)
                    .load(R.drawable.good).into(findViewById<AppCompatImageView>(R.id.imageView))
                findViewById<TextView>(R.id.textView).text = resources.getString(R.string.feedback_good)
                ratingBar.rating = rating
            }
            5f -> {
                Glide.with(applicationContext)
                    .load(R.drawable.amazing).into(findViewById<AppCompatImageView>(R.id.imageView))
                findViewById<TextView>(R.id.textView).text = resources.getString(R.string.feedback_amazing)
                ratingBar.rating = rating
            }
            else -> {
                Glide.with(applicationContext)
                    .load(R.drawable.very_bad).into(findViewById<AppCompatImageView>(R.id.imageView))
                findViewById<TextView>(R.id.textView).text = resources.getString(R.string.feedback_very_bad)
                // Forces the bar back to 1 so that it matches the very-bad image and label shown.
                ratingBar.rating = 1f
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setMainSnackView(findViewById<LinearLayout>(R.id.mainView))
    }
}
