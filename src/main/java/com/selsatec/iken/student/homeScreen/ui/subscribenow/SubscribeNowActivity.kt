/*
 * Shows the subscription screen: an image pager that advances by itself every two seconds, two
 * plan cards, a floating button, an upgrade button, and a panel that depends on the user's current
 * membership. Each onResume runs a chain of network calls in order: subscriptionStatus, then
 * getSubscriptionsSubjectList once the status comes back, then getCoupons once the subject list
 * comes back. These calls fill subscriptionArrayList and couponsArrayList, and the plan buttons
 * pass those lists on to the plan screens they open. The full flag and the visibility of
 * fullAccess and relativePremium are set by the status response and by upgrade, and onBackPressed
 * reads them.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter.SubscribeViewPagerAdapter
import com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter.SubscriptionAccessSubjectAdapter
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.CouponsResponseModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.CouponsResults
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.Result
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.SubscriptionStatusResponseModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.SubscriptionSubjectResponseModel
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_subscribe_now.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the state shared by the click listeners, the timer and the Retrofit callbacks; all of
 * these change it on the main thread.
 */
class SubscribeNowActivity : BaseActivity() {
    /**
     * Built in onCreate from schoolUrl and used by the subject-list and coupon calls;
     * subscriptionStatus builds its own service from baseUrl instead.
     */
    private var mAPIService: Api? = null
    private lateinit var viewPager: ViewPager
    lateinit var subscriptionAccessSubjectAdapter: SubscriptionAccessSubjectAdapter
    /**
     * Set true by every branch of a successful status response and set false only by upgrade;
     * onBackPressed uses it to choose between leaving the screen and switching panels.
     */
    private var full = false
    /**
     * Drawable ids for the pager pages; its size sets both the page count and the progress bar
     * maximum.
     */
    var resources = intArrayOf(
        R.drawable.ic_stu_1,
        R.drawable.ic_stu_2,
        R.drawable.ic_stu_3,
        R.drawable.ic_stu_4
    )
    /**
     * Filled by getSubscriptionsSubjectList; element 0 labels the subject-wise card and element 1
     * the full-access card.
     */
    var subscriptionArrayList = ArrayList<Result>()
    var couponsArrayList = ArrayList<CouponsResults>()
    /**
     * Index of the page the next timer tick will show; page changes also update it.
     */
    private var currentPage = 0
    /**
     * Comma-joined subject ids built by upgrade; stays null until upgrade runs, so the plan
     * screens get a null accessId before then.
     */
    private var accessIds: String? = null
    /**
     * Kept so onDestroy can cancel the timer; otherwise the timer would keep posting page changes
     * after the activity is gone.
     */
    private var autoAdvanceTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val w = window
        // Clearing the translucent flag and letting the window draw the system bar background
        // allows the status bar colour to be set to transparent, while LAYOUT_FULLSCREEN lays
        // content out beneath it.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_subscribe_now)
        pushEvent("Subscription")
        mAPIService = ApiUtils.getAPIService(GlobalClass(this).schoolUrl)

        // With four drawables the progress runs from 1 to 4 as pages are selected.
        progressBar.max = resources.size
        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        viewPager.adapter = SubscribeViewPagerAdapter(applicationContext, resources)

        // Auto-advance the image pager every two seconds
        val numberPages = resources.size
        // The Timer calls back on its own background thread, so the page change is posted to this
        // Handler, created on the main thread, because views may only be touched there.
        val handler = Handler()
        // Trace: currentPage goes 0,1,2,3 and the post-increment shows each old value; on the next
        // tick it equals 4, is reset to 0, and page 0 is shown again.
        val update = Runnable {
            if (currentPage == numberPages) {
                currentPage = 0
            }
            viewPager.setCurrentItem(currentPage++, true)
        }
        val swipeTimer = Timer()
        autoAdvanceTimer = swipeTimer
        // The first tick comes 2000 ms after scheduling and later ticks come every 2000 ms.
        swipeTimer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }, 2000, 2000)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Keeps the auto-advance in step after a manual swipe, so the next tick moves on
                // from the page now shown.
                currentPage = position + 1
                // Shows one-based progress; for example, selecting page 2 sets the bar to 3 of 4.
                progressBar.progress = (position + 1)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        iv_back.setOnClickListener {
            onBackPressed()
        }

        // Local toggles captured by the listeners: true means the card is not currently selected,
        // so the next click selects it, and false means the next click clears it.
        var fullAccessPlan = true
        var subjectWise = true
        val cardViewFullAccess = findViewById<View>(R.id.cardViewFullAccess) as CardView
        val cardViewSubjectWisePlan = findViewById<View>(R.id.cardViewSubjectWisePlan) as CardView
        val ivUncheckSubjectWisePlan =
            findViewById<View>(R.id.iv_uncheck_subject_wise_plan) as ImageView
        val ivCheckSubjectWisePlan =
            findViewById<View>(R.id.iv_check_subject_wise_plan) as ImageView
        val textViewSubjectWisePlan =
            findViewById<View>(R.id.textViewSubjectWisePlan) as TextView
        val ivUncheckFullAccess = findViewById<View>(R.id.iv_uncheck_full_access) as ImageView
        val ivCheckFullAccess = findViewById<View>(R.id.iv_check_full_access) as ImageView
        val textViewFullAccess = findViewById<View>(R.id.textViewFullAccess) as TextView
        // Selecting this card marks it, shows relativeNext, opens the subject-wise screen with
        // both lists and accessIds, and resets the full-access card, so at most one card looks
        // selected; a second click only clears this card and hides relativeNext.
        cardViewSubjectWisePlan.setOnClickListener {
            if (subjectWise) {
                subjectWise = false
                ivCheckSubjectWisePlan.visibility = View.VISIBLE
                ivUncheckSubjectWisePlan.visibility = View.GONE
                textViewSubjectWisePlan.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.reportTestDialog
                    )
                )
                relativeNext.visibility = View.VISIBLE

                startActivity(
                    Intent(this, SubjectWisePlanActivity::class.java)
                        .putExtra("subscriptionArrayList", subscriptionArrayList)
                        .putExtra("couponsArrayList", couponsArrayList)
                        .putExtra("accessId", accessIds)
                )
                fullAccessPlan = true
                ivCheckFullAccess.visibility = View.GONE
                ivUncheckFullAccess.visibility = View.VISIBLE
                textViewFullAccess.setTextColor(ContextCompat.getColor(this, R.color.dark_grey))
            } else {
                relativeNext.visibility = View.GONE
                subjectWise = true
                ivCheckSubjectWisePlan.visibility = View.GONE
                ivUncheckSubjectWisePlan.visibility = View.VISIBLE
                textViewSubjectWisePlan.setTextColor(ContextCompat.getColor(this, R.color.dark_grey))
            }
        }

        // Mirrors the subject-wise card but opens the full-access screen without an accessId
        // extra; selecting it also clears the subject-wise card and hides relativeNext.
        cardViewFullAccess.setOnClickListener {
            if (fullAccessPlan) {
                startActivity(
                    Intent(this, FullAccessActivity::class.java)
                        .putExtra("subscriptionArrayList", subscriptionArrayList)
                        .putExtra("couponsArrayList", couponsArrayList)
                )
                fullAccessPlan = false
                ivCheckFullAccess.visibility = View.VISIBLE
                ivUncheckFullAccess.visibility = View.GONE
                textViewFullAccess.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.reportTestDialog
                    )
                )

                subjectWise = true
                ivCheckSubjectWisePlan.visibility = View.GONE
                ivUncheckSubjectWisePlan.visibility = View.VISIBLE
                textViewSubjectWisePlan.setTextColor(ContextCompat.getColor(this, R.color.dark_grey))
                relativeNext.visibility = View.GONE
            } else {
                fullAccessPlan = true
                ivCheckFullAccess.visibility = View.GONE
                ivUncheckFullAccess.visibility = View.VISIBLE
                textViewFullAccess.setTextColor(ContextCompat.getColor(this, R.color.dark_grey))
            }
        }

        // Opens the subject-wise screen directly and leaves both cards' selection state unchanged.
        floatingSubjectSubscriptionNow.setOnClickListener {
            startActivity(
                Intent(this, SubjectWisePlanActivity::class.java)
                    .putExtra("subscriptionArrayList", subscriptionArrayList)
                    .putExtra("couponsArrayList", couponsArrayList)
                    .putExtra("accessId", accessIds)
            )
        }
        // Resets both cards and clears full, so a later back press returns from the fullAccess
        // panel to relativePremium instead of closing the screen. It depends on
        // subscriptionAccessSubjectAdapter, which subscriptionStatus assigns only for a premium
        // "subject" membership.
        upgrade.setOnClickListener {
            full = false
            fullAccessPlan = true
            ivCheckFullAccess.visibility = View.GONE
            ivUncheckFullAccess.visibility = View.VISIBLE
            textViewFullAccess.setTextColor(ContextCompat.getColor(this, R.color.dark_grey))

            subjectWise = true
            ivCheckSubjectWisePlan.visibility = View.GONE
            ivUncheckSubjectWisePlan.visibility = View.VISIBLE
            textViewSubjectWisePlan.setTextColor(ContextCompat.getColor(this, R.color.dark_grey))
            relativeNext.visibility = View.GONE
            // Keeps subjects whose access is not "limited access", ignoring case; for example, ids
            // 3, 5 and 8 with access "full", "LIMITED ACCESS" and "full" give 3 and 8, which join
            // to "3,8".
            val subjectId: List<Int> =
                subscriptionAccessSubjectAdapter.subjects.filter { !it.access.equals("limited access", true) }
                    .map { it.subjectIdentifier }
            accessIds = TextUtils.join(",", subjectId);
            fullAccess.visibility = View.VISIBLE
            relativePremium.visibility = View.GONE
        }
    }

    /**
     * Hides both panels and shows the spinner while the class's status is fetched, so neither
     * panel is shown before the response decides which one fits.
     */
    private fun subscriptionStatus() {
        fullAccess.visibility = View.GONE
        relativePremium.visibility = View.GONE
        subscriptionProgress.visibility = View.VISIBLE
        val classId = GlobalClass(this).classId
        val mAPIService = ApiUtils.getAPIService(GlobalClass(this).baseUrl)
        mAPIService.subscriptionStatus(
            "Bearer " + GlobalClass(this).accessToken,
            "application/json",
            classId
        )
            .enqueue(object : Callback<SubscriptionStatusResponseModel> {
                override fun onResponse(
                    call: Call<SubscriptionStatusResponseModel>,
                    response: Response<SubscriptionStatusResponseModel>
                ) {
                    try {
                        subscriptionProgress.visibility = View.GONE
                        if (response.isSuccessful) {
                            // Starts the subject-list call before the panel is chosen, so the list
                            // and coupons load for every successful status response.
                            getSubscriptionsSubjectList()
                            val results = response.body()?.results
                            // A non-premium or null membership shows the fullAccess panel, because
                            // equals on a null String is false. Premium "limited" also shows
                            // fullAccess, premium "subject" shows relativePremium with the subject
                            // list, and any other premium type shows relativePremium without the
                            // list.
                            if (results?.membership.equals("premium")) {
                                if (results?.membershipType.equals("limited")) {
                                    full = true
                                    fullAccess.visibility = View.VISIBLE
                                    relativePremium.visibility = View.GONE
                                } else if (results?.membershipType.equals("subject")) {
                                    full = true
                                    fullAccess.visibility = View.GONE
                                    relativePremium.visibility = View.VISIBLE
                                    linerSubjects.visibility = View.VISIBLE
                                    tvSubscriptionMessage.text = response.body()?.message
                                    rvActiveSubscription.layoutManager =
                                        LinearLayoutManager(this@SubscribeNowActivity)
                                    // The !! throws if subjects is null; the surrounding catch
                                    // only prints the stack trace, so the list and adapter stay
                                    // unset.
                                    subscriptionAccessSubjectAdapter =
                                        SubscriptionAccessSubjectAdapter(
                                            this@SubscribeNowActivity,
                                            results?.subjects!!
                                        )
                                    rvActiveSubscription.adapter = subscriptionAccessSubjectAdapter
                                } else {
                                    full = true
                                    fullAccess.visibility = View.GONE
                                    relativePremium.visibility = View.VISIBLE
                                    linerSubjects.visibility = View.GONE
                                    tvSubscriptionMessage.text = response.body()?.message
                                }
                            } else {
                                full = true
                                fullAccess.visibility = View.VISIBLE
                                relativePremium.visibility = View.GONE
                            }
                        } else {
                            // For an HTTP error, the error body is parsed into FailResponse and
                            // its code and message are passed to makeException along with
                            // mainView; if the body is absent, nothing is shown.
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                val failResponse = Gson().fromJson(
                                    errorBody.string(),
                                    FailResponse::class.java
                                )
                                failResponse?.let {
                                    this@SubscribeNowActivity.makeException(
                                        failResponse.code,
                                        failResponse.message,
                                        mainView
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<SubscriptionStatusResponseModel>, t: Throwable) {
                    try {
                        subscriptionProgress.visibility = View.GONE
                        // Only an unknown host produces a no-internet message; any other failure
                        // just hides the spinner.
                        if (t is UnknownHostException) {
                            this@SubscribeNowActivity.makeException(
                                Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
    }

    /**
     * The status is fetched on every resume, including the first one after onCreate and each
     * return from the plan screens, so the panels and lists are rebuilt each time.
     */
    override fun onResume() {
        super.onResume()
            subscriptionStatus()
    }

    /**
     * Clears the list before the request so a repeat resume does not append duplicates; the list
     * stays empty if the call fails.
     */
    private fun getSubscriptionsSubjectList() {
        subscriptionArrayList.clear()
        subscriptionProgress.visibility = View.VISIBLE
        val userId = GlobalClass(this).userId
        mAPIService?.getSubscriptionsSubjectList(
            "Bearer " + GlobalClass(this).accessToken,
            "application/json",
            userId
        )?.enqueue(object : Callback<SubscriptionSubjectResponseModel> {
            override fun onResponse(
                call: Call<SubscriptionSubjectResponseModel>,
                response: Response<SubscriptionSubjectResponseModel>
            ) {
                try {
                    subscriptionProgress.visibility = View.GONE
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Needs at least two results. With fewer, the index throws, the catch
                            // swallows it, and both addAll and getCoupons are skipped, leaving
                            // subscriptionArrayList empty.
                            textViewSubjectWisePlan.text = it.results[0].label
                            textViewDescription.text = it.results[0].description
                            textViewFullAccess.text = it.results[1].label
                            textViewFullDescription.text = it.results[1].description
                            // For example, a total of 999 shows as "₹ 999/-" with "FOR 1 YEAR" on
                            // the next line.
                            textViewAmount.text = "₹ ${it.results[1].total}/-\nFOR 1 YEAR"

                        }
                        // A null body adds nothing, but coupons are still fetched.
                        subscriptionArrayList.addAll(response.body()?.results ?: ArrayList())
                        // Coupons are requested only after the subject list succeeds, so
                        // couponsArrayList can be filled only on that path.
                        getCoupons()
                    } else {
                        val errorBody = response.errorBody()
                        if (errorBody != null) {
                            val failResponse = Gson().fromJson(
                                errorBody.string(),
                                FailResponse::class.java
                            )
                            failResponse?.let {
                                this@SubscribeNowActivity.makeException(
                                    failResponse.code,
                                    failResponse.message,
                                    mainView
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<SubscriptionSubjectResponseModel>,
                t: Throwable
            ) {
                try {
                    subscriptionProgress.visibility = View.GONE
                    if (t is UnknownHostException) {
                        this@SubscribeNowActivity.makeException(
                            Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            mainView
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Clears the coupons before the request so repeated resumes replace the list rather than
     * extend it; on failure it stays empty.
     */
    private fun getCoupons() {
        subscriptionProgress.visibility = View.VISIBLE
        couponsArrayList.clear()
        mAPIService?.getCoupons(
            "Bearer " + GlobalClass(this).accessToken,
            "application/json"
        )?.enqueue(object : Callback<CouponsResponseModel> {
            override fun onResponse(
                call: Call<CouponsResponseModel>,
                response: Response<CouponsResponseModel>
            ) {
                try {
                    subscriptionProgress.visibility = View.GONE
                    if (response.isSuccessful) {
                        // A null body leaves the list empty rather than throwing.
                        couponsArrayList.addAll(response.body()?.results ?: ArrayList())
                    } else {
                        val errorBody = response.errorBody()
                        if (errorBody != null) {
                            val failResponse = Gson().fromJson(
                                errorBody.string(),
                                FailResponse::class.java
                            )
                            failResponse?.let {
                                this@SubscribeNowActivity.makeException(
                                    failResponse.code,
                                    failResponse.message,
                                    mainView
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<CouponsResponseModel>, t: Throwable) {
                try {
                    subscriptionProgress.visibility = View.GONE
                    if (t is UnknownHostException) {
                        this@SubscribeNowActivity.makeException(
                            Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            mainView
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onDestroy() {
        // Cancelling stops further ticks from posting to the handler once the activity is
        // destroyed.
        autoAdvanceTimer?.cancel()
        autoAdvanceTimer = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Leaves the screen when the fullAccess panel is hidden or full is set. The other case is
        // fullAccess shown with full false, which only upgrade produces; there, back swaps
        // fullAccess for relativePremium instead of closing the screen.
        if (fullAccess.visibility == View.GONE || full) {
            super.onBackPressed()
        } else {
            fullAccess.visibility = View.GONE
            relativePremium.visibility = View.VISIBLE
        }

    }
}
