/*
 * Shows the full list for one home-screen category (trending chapters, trending videos or recently
 * taken tests), chosen by the long "homeType" extra. onCreate makes the status bar transparent,
 * binds a single HomeDetailsAdapter to the RecyclerView, sets the title and runs the one matching
 * loader. Each loader shows the progress bar and enqueues a Retrofit call built from GlobalClass's
 * base URL, access token, board id and class id. On success it hands the list to the adapter and
 * toggles an empty-state text; on failure it reports through makeException on the mainView root.
 * The adapter's click lambdas open the video player or the test highlights screen, and the three
 * Call fields let onDestroy cancel whichever request was started.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.mainSnackView
import com.selsatec.iken.student.homeScreen.ui.home.adapter.HomeDetailsAdapter
import com.selsatec.iken.student.homeScreen.ui.home.model.RecentTest
import com.selsatec.iken.student.homeScreen.ui.home.model.RecentTestResponse
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingChaptersResponse
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingVideos
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingVideosResponse
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentVideoViewActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreTestHighlightsActivity
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.HttpURLConnection
import java.net.UnknownHostException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeDetailActivity : BaseActivity() {

    lateinit var globalClass: GlobalClass
    /**
     * Holds the "homeType" extra. It is 0 when the extra is absent, and a value matching none of
     * the three constants falls to the empty else branch: the title is left unset, no request is
     * sent and the list stays empty.
     */
    private var type: Long = 0
    /**
     * Assigned in onCreate before any loader is called. The loaders' callbacks and the click
     * lambdas all depend on that order, because they reach this adapter.
     */
    lateinit var homeDetailsAdapter: HomeDetailsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = this.window
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the status bar itself, which is needed for the statusBarColor assignment
        // below to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decorView = window.decorView
        // LAYOUT_FULLSCREEN lets the content lay out behind the status bar. Combined with the
        // transparent color, the layout shows through the bar.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_home_detail)
        // The loaders read the access token, base URL, board id and class id from this instance,
        // so it must exist before the when block starts a request.
        globalClass = GlobalClass(applicationContext)

        type = intent.getLongExtra("homeType", 0L)

        val recyclerView = findViewById<RecyclerView>(com.selsatec.iken.R.id.recyclerViewTrending)
        recyclerView.layoutManager = LinearLayoutManager(this)
        homeDetailsAdapter = HomeDetailsAdapter(applicationContext)
        recyclerView.adapter = homeDetailsAdapter

        // Exactly one branch runs, so at most one of the three Call fields is ever assigned for a
        // given activity instance.
        when(type){
            Constants.TAG_TRENDING_CHAPTERS->  {
                findViewById<TextView>(R.id.textView).text =  resources.getString(R.string.trending_chapters)
                getMoreTrendingChapters()
            }
                Constants.TAG_RECENT_TEST ->  {
                    findViewById<TextView>(R.id.textView).text =  resources.getString(R.string.recently_taken_test)
                    getMoreRecentTest()
                }
                    Constants.TAG_TRENDING_VIDEOS ->  {
                        findViewById<TextView>(R.id.textView).text =  resources.getString(R.string.treading_videos)
                        getMoreTrendingVideos()
                    }
                    else -> {}
        }
        // The back button finishes the activity. onDestroy then cancels the pending request.
        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Writes the subject id into a fresh GlobalClass before starting the player. The same id
        // is also passed as the "subjectId" extra. Numeric fields are narrowed with toInt(), and
        // resumeAt is widened with toLong(), to match the types the extras are read as.
        homeDetailsAdapter.onVideoClick = { trendingVideos: TrendingVideos, view: View ->
            GlobalClass(this).subjectid = trendingVideos.subjectId.toInt()
            startActivity(Intent(this, StudentVideoViewActivity::class.java)
                .putExtra("videoUrl",trendingVideos.url)
                .putExtra("resourceName",trendingVideos.name)
                .putExtra("playTime",trendingVideos.playTime)
                .putExtra("resumeTime",trendingVideos.resumeAt.toLong())
                .putExtra("chapterId",trendingVideos.chapterId.toInt())
                .putExtra("resourceId",trendingVideos.resourceId.toInt())
                .putExtra("offline_path","")
                .putExtra("subject_name",trendingVideos.subject)
                .putExtra("subjectId",trendingVideos.subjectId.toInt())
            )
        }

        // Opens PreTestHighlightsActivity with isReview set to true, passing the test's reviewId,
        // testId and name as extras.
        homeDetailsAdapter.onRecentTestClick = { it: RecentTest, view: View ->
            startActivity(Intent(this,PreTestHighlightsActivity::class.java).putExtra("review",it.reviewId)
                .putExtra("testId",it.testId).putExtra("testName",it.name).putExtra("isReview",true))
        }
    }

    /**
     * These stay null until the matching loader runs. onDestroy's safe calls skip the two that the
     * when block never assigned.
     */
    private var callChapter:Call<TrendingChaptersResponse>? = null
    private var callVideo:Call<TrendingVideosResponse>? = null
    private var callRecentTest:Call<RecentTestResponse>? = null

    /**
     * Loads the trending chapters list. The token is sent as "Bearer <token>", and boardId and
     * classId are widened to Long for the API parameters.
     */
    private fun getMoreTrendingChapters() {
        findViewById<ProgressBar>(R.id.progressBarHomeDetails).visibility = View.VISIBLE
        val accessToken = globalClass.accessToken

        callChapter =  ApiUtils.getAPIService(globalClass.baseUrl).getMoreTrendingChapters(
            "Bearer $accessToken", "application/json", globalClass.boardId.toLong(), globalClass.classId.toLong())

        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // touch views directly.
        callChapter?.enqueue(object : Callback<TrendingChaptersResponse> {
            override fun onFailure(call: Call<TrendingChaptersResponse>, t: Throwable) {
                try {
                    val mProgress_bar = findViewById<ProgressBar>(R.id.progressBarHomeDetails)
                    mProgress_bar.visibility = View.GONE
                    // Only an unresolvable host produces a visible message, reported with code 502
                    // (HTTP_BAD_GATEWAY). Any other failure, including a call cancelled in
                    // onDestroy, just hides the progress bar.
                    if (t is UnknownHostException) {
                        val mUnauthorizedResponse = getString(R.string.no_internet_available)
                        this@HomeDetailActivity.makeException(HttpURLConnection.HTTP_BAD_GATEWAY, mUnauthorizedResponse, findViewById(R.id.mainView)
                        )
                    }
                } catch (e: Exception) {
                    // An exception inside the callback, such as a missing view, is printed and
                    // swallowed so it does not crash the app.
                    e.printStackTrace()
                }
                }

            override fun onResponse(call: Call<TrendingChaptersResponse>, response: Response<TrendingChaptersResponse>) {
                try {
                    val mProgress_bar = findViewById<ProgressBar>(R.id.progressBarHomeDetails)
                    mProgress_bar.visibility = View.GONE

                    when {
                        response.isSuccessful -> {
                            val mVkAcademySignInResponse: TrendingChaptersResponse? = response.body()
                            if (mVkAcademySignInResponse != null) {
                                // A null or empty list shows the empty-state text. Either way, the
                                // list is still passed to the adapter below.
                                if (mVkAcademySignInResponse.mData.trendingChapters.isNullOrEmpty())
                                {
                                    findViewById<TextView>(R.id.textViewNoTreading).apply {
                                        visibility = View.VISIBLE
                                        text = "No Treading Chapter Available"
                                    }
                                }
                                else
                                    findViewById<TextView>(R.id.textViewNoTreading).visibility = View.GONE
                                // This runs in both branches, so the adapter receives whatever the
                                // server returned, even a null or empty list.
                                homeDetailsAdapter.addTreadingTopic(mVkAcademySignInResponse.mData.trendingChapters)
                            }
                        }
                        else -> {
                            // Non-2xx responses carry a FailResponse JSON body.
                            // errorBody().string() consumes the stream, so the body can be read
                            // only once here.
                            val errorBody: ResponseBody? = response.errorBody()
                            if (errorBody != null) {
                                // Gson returns null for an empty body, which the null check skips.
                                // Malformed JSON throws, and the catch below handles it, so in
                                // both cases no message is shown.
                                val failResponse = Gson().fromJson(
                                    errorBody.string(), FailResponse::class.java
                                )
                                if (failResponse != null) {
                                    // Shows the server's own code and message against this
                                    // screen's mainView.
                                    this@HomeDetailActivity.makeException(failResponse.code,
                                        failResponse.message,
                                        findViewById(R.id.mainView)
                                    )
                                }
                            }
                        }
                    }

                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Same request and response pattern as the chapters loader, but against the trending-video
     * endpoint, filling the adapter through addTreadingVideos.
     */
    private fun getMoreTrendingVideos() {
        findViewById<ProgressBar>(R.id.progressBarHomeDetails).visibility = View.VISIBLE
        val accessToken = globalClass.accessToken

        callVideo =  ApiUtils.getAPIService(globalClass.baseUrl).getMoreTrendingVideo(
            "Bearer $accessToken", "application/json", globalClass.boardId.toLong(), globalClass.classId.toLong())

        callVideo?.enqueue(object : Callback<TrendingVideosResponse> {
            // As with chapters, only UnknownHostException shows the no-internet message. Other
            // failures only hide the progress bar.
            override fun onFailure(call: Call<TrendingVideosResponse>, t: Throwable) {
                try {
                    val mProgress_bar = findViewById<ProgressBar>(R.id.progressBarHomeDetails)
                    mProgress_bar.visibility = View.GONE
                    if (t is UnknownHostException) {
                        val mUnauthorizedResponse = getString(R.string.no_internet_available)
                        this@HomeDetailActivity.makeException(HttpURLConnection.HTTP_BAD_GATEWAY, mUnauthorizedResponse, findViewById(R.id.mainView)
                        )
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                } }

            // Unlike the other two loaders, this onResponse does not hide the progress bar first.
            // It does so after the try/catch.
            override fun onResponse(call: Call<TrendingVideosResponse>, response: Response<TrendingVideosResponse>) {
                try {
                    when {
                        response.isSuccessful -> {
                            val mVkAcademySignInResponse: TrendingVideosResponse? = response.body()
                            if (mVkAcademySignInResponse != null) {
                                // A null or empty video list shows the video-specific empty-state
                                // text on the same shared TextView used by all three categories.
                                if (mVkAcademySignInResponse.mData.trendingVideos.isNullOrEmpty())
                                {
                                    findViewById<TextView>(R.id.textViewNoTreading).apply {
                                        visibility = View.VISIBLE
                                        text = "No Treading Video Available"
                                    }
                                }
                                else
                                    findViewById<TextView>(R.id.textViewNoTreading).visibility = View.GONE
                                homeDetailsAdapter.addTreadingVideos(mVkAcademySignInResponse.mData.trendingVideos)
                            }
                        }
                        else -> {
                            val errorBody: ResponseBody? = response.errorBody()
                            if (errorBody != null) {
                                val failResponse = Gson().fromJson(
                                    errorBody.string(), FailResponse::class.java
                                )
                                if (failResponse != null) {
                                    this@HomeDetailActivity.makeException(failResponse.code,
                                        failResponse.message,
                                        findViewById(R.id.mainView)
                                    )
                                }
                            }
                        }
                    } } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Running outside the try means the bar is hidden even when parsing or view
                // lookups above threw.
                findViewById<ProgressBar>(R.id.progressBarHomeDetails).visibility = View.GONE
            }
        })
    }

    /**
     * Recent-test variant of the same flow. Results go to addRecentlyTakenTest, and clicks on them
     * are handled by onRecentTestClick.
     */
    private fun getMoreRecentTest() {
        findViewById<ProgressBar>(R.id.progressBarHomeDetails).visibility = View.VISIBLE
        val accessToken = globalClass.accessToken

        callRecentTest =  ApiUtils.getAPIService(globalClass.baseUrl).getMoreRecentTest(
            "Bearer $accessToken", "application/json", globalClass.boardId.toLong(), globalClass.classId.toLong())

        callRecentTest?.enqueue(object : Callback<RecentTestResponse> {
            // A cancellation or any non-DNS failure leaves the list empty with no message, only
            // hiding the progress bar.
            override fun onFailure(call: Call<RecentTestResponse>, t: Throwable) {
                try {
                    val mProgress_bar = findViewById<ProgressBar>(R.id.progressBarHomeDetails)
                    mProgress_bar.visibility = View.GONE
                    if (t is UnknownHostException) {
                        val mUnauthorizedResponse = getString(R.string.no_internet_available)
                        this@HomeDetailActivity.makeException(HttpURLConnection.HTTP_BAD_GATEWAY, mUnauthorizedResponse, findViewById(R.id.mainView)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } }

            override fun onResponse(call: Call<RecentTestResponse>, response: Response<RecentTestResponse>) {
                try {
                    // The bar is hidden before the body is inspected, so it is gone whether the
                    // response succeeds or fails.
                    val mProgress_bar = findViewById<ProgressBar>(R.id.progressBarHomeDetails)
                    mProgress_bar.visibility = View.GONE

                    when {
                        response.isSuccessful -> {
                            val mVkAcademySignInResponse: RecentTestResponse? = response.body()
                            if (mVkAcademySignInResponse != null) {
                                // Shows "No Recent Test Available" on null or empty data. The list
                                // is still handed to the adapter afterwards.
                                if (mVkAcademySignInResponse.mData.recentTests.isNullOrEmpty())
                                {
                                    findViewById<TextView>(R.id.textViewNoTreading).apply {
                                        visibility = View.VISIBLE
                                        text = "No Recent Test Available"
                                    }
                                }
                                else
                                    findViewById<TextView>(R.id.textViewNoTreading).visibility = View.GONE
                                homeDetailsAdapter.addRecentlyTakenTest(mVkAcademySignInResponse.mData.recentTests)
                            }
                        }
                        else -> {
                            // Error handling matches the other loaders: the body is parsed once as
                            // FailResponse and shown only if Gson returns an object.
                            val errorBody: ResponseBody? = response.errorBody()
                            if (errorBody != null) {
                                val failResponse = Gson().fromJson(
                                    errorBody.string(), FailResponse::class.java
                                )
                                if (failResponse != null) {
                                    this@HomeDetailActivity.makeException(failResponse.code,
                                        failResponse.message,
                                        findViewById(R.id.mainView)
                                    )
                                }
                            }
                        }
                    } }
                 catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Reassigned on every resume so that the shared mainSnackView refers to this screen's root
     * view while it is in front, replacing whatever an earlier screen stored.
     */
    override fun onResume() {
        super.onResume()
        mainSnackView = findViewById(R.id.mainView)
    }

    /**
     * Cancels whichever request was started before the activity is torn down. Retrofit reports a
     * cancelled call through onFailure, which here only hides the progress bar.
     */
    override fun onDestroy() {
        callChapter?.cancel()
        callVideo?.cancel()
        callRecentTest?.cancel()
        super.onDestroy()
    }
}
