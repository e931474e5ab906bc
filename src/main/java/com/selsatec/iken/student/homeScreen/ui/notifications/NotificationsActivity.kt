/*
 * Loads the user's notifications from the server into a list and lets the user accept or reject a
 * challenge, or open its result. onCreate styles the window, wires the RecyclerView to a
 * NotificationAdapter, starts the list request and then assigns the adapter's accept, reject and
 * view-result callbacks. Accepting fills subjectQuestionModel and globalClass.testType from the
 * notification's challenge data, then posts the accept. Only a successful reply copies the model
 * into globalClass and opens StartTestActivity. Every request hides notificationProgress when it
 * returns and passes parsed server error bodies to makeException with mainView.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.mainSnackView
import com.selsatec.iken.student.homeScreen.ui.notifications.adapter.NotificationAdapter
import com.selsatec.iken.student.homeScreen.ui.notifications.model.NotificationListResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.CongratulationsActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.StartTestActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_notifications.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsActivity : BaseActivity() {

    lateinit var globalClass: GlobalClass
    lateinit var notificationAdapter: NotificationAdapter
    private var mAPIService: Api? = null
    /**
     * Set by the accept callback just before challengeAccept runs, and read in that request's
     * onResponse, so it always holds the challenge last accepted.
     */
    private lateinit var subjectQuestionModel: SubjectQuestionModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window: Window = window
        // Clearing the translucent flag and then adding the draw-backgrounds flag lets
        // statusBarColor take effect; both it and that flag need API 21, hence the version checks.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        val decor: View = window.decorView
        // Lays content out under the status bar, which the transparent color below then shows
        // through.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_notifications)

        globalClass = GlobalClass(applicationContext)
        // Called once per creation with the screen's name.
        pushEvent("Notifications")

        iv_back.setOnClickListener {
            finish()
        }

        val manager = LinearLayoutManager(this)
        // Looks up the same view that the synthetic recyclerViewNotification uses two lines below,
        // so the layout manager and adapter land on one RecyclerView.
        val recyclerView = findViewById(R.id.recyclerViewNotification) as RecyclerView
        recyclerView.layoutManager = manager
        notificationAdapter = NotificationAdapter(this)
        recyclerViewNotification.adapter = notificationAdapter

        // The adapter callbacks are assigned after this call, but enqueue delivers its reply
        // asynchronously, so they are already in place before any item exists to be clicked.
        getNotificationList()

        //OnClickAccept Item
        notificationAdapter.onClickAccept = { productItems ->
            subjectQuestionModel = SubjectQuestionModel()
            subjectQuestionModel.totalQuestion = productItems.body.challengeData.noOfQuestions
            subjectQuestionModel.totalTime = productItems.body.challengeData.time
            subjectQuestionModel.subjectName = productItems.body.challengeData.subject
            globalClass.testType = productItems.body.challengeData.difficulty.toLowerCase()
            challengeAccept(productItems.body.challengeData.challengeId)
        }

        //OnClickReject Item
        notificationAdapter.onClickReject = { item ->
            challengeReject(item.body.challengeData.challengeId)

        }

        //OnClickViewResult Item
        notificationAdapter.onClickViewResult = { item ->
            subjectQuestionModel = SubjectQuestionModel()
            subjectQuestionModel.totalQuestion = item.body.challengeData.noOfQuestions
            subjectQuestionModel.totalTime = item.body.challengeData.time
            subjectQuestionModel.subjectName = item.body.challengeData.subject
            globalClass.subjectQuestion = subjectQuestionModel
            globalClass.testType = item.body.challengeData.difficulty.toLowerCase()

            startActivity(Intent(this@NotificationsActivity, CongratulationsActivity::class.java)
                    .putExtra("subjectId", subjectQuestionModel.subjectId!!)
                    .putExtra("testId", 0)
                    .putExtra("totalQuestionSize", subjectQuestionModel.totalQuestion)
                    .putExtra("challengeId", item.body.challengeData.challengeId))
        }
    }

    //Get Notification List
    private fun getNotificationList() {
        // A service is built from globalClass.baseUrl on every request and overwrites mAPIService;
        // if it is null, no call is enqueued and no callback runs.
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken
        // The token is sent as a Bearer authorization value, with a JSON content type.
        val call = mAPIService?.getNotifications("Bearer " + accessToken, "application/json")
        call?.enqueue(object : Callback<NotificationListResponse> {
            override fun onFailure(call: Call<NotificationListResponse>, t: Throwable) {
                try {
                    notificationProgress.visibility = View.GONE
                    // Only a failed host lookup shows the no-internet message; any other failure
                    // just hides the progress indicator.
                    if (t is UnknownHostException) {
                        this@NotificationsActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), mainView)
                    }
                } catch (e: Exception) {
                    // A missing view or a failing makeException is logged here and the screen
                    // stays as it is.
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call<NotificationListResponse>, response: Response<NotificationListResponse>) {
                try {
                    notificationProgress.visibility = View.GONE
                    if (response.isSuccessful) {
                        // A successful HTTP status with a null body throws here, and the catch at
                        // the end of this method absorbs it.
                        val data = response.body()!!
                        // The body's own code is checked separately from the HTTP status; a 200
                        // response whose code is not 200 only shows the body's message in a toast.
                        if (data.code == 200) {
                            // An empty list shows the no-notifications panel, while a non-empty
                            // one hides it and passes the items to the adapter.
                            if (!data.data.notifications.isEmpty()) {
                                linearLayoutNoNotification.visibility = View.GONE
                                notificationAdapter.addData(data.data.notifications)
                            } else {
                                linearLayoutNoNotification.visibility = View.VISIBLE
                            }
                        } else {
                            Toast.makeText(applicationContext, data.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (response.errorBody() != null) {
                            // The error body is read as a string and parsed into a FailResponse.
                            // Gson returns null for an empty body, and the null-safe run then
                            // shows nothing.
                            val failResponse = Gson().fromJson(response.errorBody()!!.string(), FailResponse::class.java)
                            failResponse?.run {
                                this@NotificationsActivity.makeException(this.code, this.message, mainView)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    //Challenge Accept
    private fun challengeAccept(challengeId: Int) {
        // The indicator is shown here and hidden in both callbacks, so it covers exactly the life
        // of this request.
        notificationProgress.visibility = View.VISIBLE
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken
        val call = mAPIService?.challengeAccept("Bearer " + accessToken, "application/json", challengeId)
        call?.enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                try {
                    notificationProgress.visibility = View.GONE
                    if (t is UnknownHostException) {
                        this@NotificationsActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                try {
                    notificationProgress.visibility = View.GONE
                    if (response.isSuccessful) {
                        // globalClass.subjectQuestion is replaced only once the server accepts, so
                        // a failed accept leaves the previous value in place.
                        globalClass.subjectQuestion = subjectQuestionModel
                        // StartTestActivity receives "ChallengeAccept" as its mode together with
                        // the challenge id; finishing afterwards keeps this list out of the back
                        // stack.
                        startActivity(Intent(applicationContext, StartTestActivity::class.java).putExtra("ChallengeOrSkip", "ChallengeAccept").putExtra("challengeId", challengeId))
                        finish()
                    } else {
                        // Non-success replies without an error body hide the indicator and show
                        // nothing.
                        if (response.errorBody() != null) {
                            val failResponse = Gson().fromJson(response.errorBody()!!.string(), FailResponse::class.java)
                            failResponse?.run {
                                this@NotificationsActivity.makeException(this.code, this.message, mainView)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    //Challenge reject
    private fun challengeReject(challengeId: Int) {
        notificationProgress.visibility = View.VISIBLE
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken
        // Same headers as the other calls, with the challenge id as the only argument that
        // differs.
        val call = mAPIService?.challengeReject("Bearer " + accessToken, "application/json", challengeId)
        call?.enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                try {
                    notificationProgress.visibility = View.GONE
                    if (t is UnknownHostException) {
                        this@NotificationsActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), mainView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                try {
                    notificationProgress.visibility = View.GONE
                    // On success only the progress indicator changes; only an error reply that has
                    // a body produces a message.
                    if (!response.isSuccessful) {
                        if (response.errorBody() != null) {
                            val failResponse = Gson().fromJson(response.errorBody()!!.string(), FailResponse::class.java)
                            failResponse?.run {
                                this@NotificationsActivity.makeException(this.code, this.message, mainView)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // The shared mainSnackView is pointed at this screen's root on every resume, so snack
        // messages raised while this activity is in front attach to its layout.
        mainSnackView = findViewById(R.id.mainView)
    }
}
