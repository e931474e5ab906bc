/*
 * Lists the classes that are live now and, when the student taps one, takes them into its Zoom
 * meeting through a chain of asynchronous steps. A tap stores the item and initializes the Zoom
 * SDK with the item's key and secret. If init returns zero, the fragment asks the server for the
 * class's meeting details and then reports the class as started. Only after that report succeeds
 * does it join the meeting, using the student's name loaded from the local database. A meeting
 * listener records when the student enters the meeting and, on disconnect, reports the class end,
 * which leads to an analytics event with the session length in minutes; isCall, startMillis,
 * liveClassID and liveNowItem carry this state between the callbacks.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.fragmnets

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.student.homeScreen.ui.liveclasses.adapter.LiveNowAdapter
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.LiveClassesModel
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.LiveNow
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.widget.BaseRecyclerView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKInitParams
import us.zoom.sdk.ZoomSDKInitializeListener

class LiveNowFragment : BaseFragment() {

    /**
     * Fragment-level tap handler. The adapter's own callback forwards to it, and populateUI sets
     * it to start the join chain.
     */
    private var onLiveNowClick: ((item: LiveNow, view: View) -> (Unit?))? = null
    private var liveNowAdapter: LiveNowAdapter? = null
    private var mAPIService: Api? = null
    /**
     * Set by the student observer in populateUI and read by joinMeeting as the meeting display
     * name.
     */
    lateinit var name: String
    lateinit var globalClass: GlobalClass
    private lateinit var studentViewModel: StudentViewModel
    /**
     * Keeps the end of one meeting from being reported more than once. It is set on disconnect and
     * cleared by the end-report callbacks or by setEvent.
     */
    private var isCall: Boolean = false
    /**
     * Holds 0 until the started report succeeds, then the ID of the class being joined, so
     * endLiveClasses reports that class.
     */
    private var liveClassID: Int = 0
    /**
     * Last tapped item, kept so setEvent can read its subject, schedule and duration after the
     * meeting ends.
     */
    private var liveNowItem: LiveNow? = null
    /**
     * Currently registered meeting listener, kept so it can be removed before a new one is added
     * and when the fragment is destroyed.
     */
    private var meetingListener: MeetingServiceListener? = null
    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_live_now
    }

    /**
     * Wall-clock time when the meeting first reached the in-meeting state; 0 means no meeting has
     * been entered since the last reset.
     */
    private var startMillis = 0L

    /**
     * Logs a screen event, builds the list, wires the tap chain and starts observing the student
     * record for the display name.
     */
    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {
        BaseActivity.getInstance()?.pushEvent("Live-Class")
        globalClass = GlobalClass(mBaseContext)

        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)

        val emptyImage = R.drawable.ic_empty_live_classes
        setEmptyViewImageText(emptyImage, mBaseContext.getString(R.string.no_class))

        val layoutManager = LinearLayoutManager(activity)
        val recyclerView = requireView().findViewById<BaseRecyclerView>(R.id.recyclerViewLiveClasses)
        recyclerView.layoutManager = layoutManager
        liveNowAdapter = LiveNowAdapter(requireActivity())
        recyclerView.adapter = liveNowAdapter

        // The lambda reads onLiveNowClick at click time, so the assignment just below still takes
        // effect for the adapter's clicks.
        liveNowAdapter?.onLiveNowClick = { item, view ->
            onLiveNowClick?.invoke(item, view)
        }

        onLiveNowClick = { item, view ->
            liveNowItem = item
            initializeSdk(activity, item)
        }

        val userId = globalClass.userId

        // Observed with the view lifecycle, so each record emitted while the view exists rebuilds
        // name as first name, a space and last name.
        studentViewModel.getStudent(userId)
            .observe(viewLifecycleOwner, Observer<StudentEntity> { studentEntity ->
                name = studentEntity.first_name + " " + studentEntity.last_name
            })
    }

    /**
     * Joins the meeting with the given number and password, after replacing any earlier meeting
     * listener with a new one that tracks this session.
     */
    private fun joinMeeting(context: Context, meetingNo: String, password: String) {
        val zoomSDK = ZoomSDK.getInstance()

        val meetingService = zoomSDK.meetingService

        val opts = JoinMeetingOptions()
        opts.invite_options = 8
        opts.meeting_views_options = 32
        val params = JoinMeetingParams()
        params.displayName = name
        params.meetingNo = meetingNo
        params.password = password

        // startMillis keeps its first in-meeting time, so a repeated in-meeting status in the same
        // session does not restart the clock.
        val joinMeeting: MeetingServiceListener = object : MeetingServiceListener {
            override fun onMeetingStatusChanged(meetingStatus: MeetingStatus?, i: Int, i1: Int) {
                Log.e("meetingStatus", "meetingStatus : " + meetingStatus)
                when (meetingStatus) {
                    MeetingStatus.MEETING_STATUS_INMEETING -> {
                        if (startMillis == 0L) {
                            startMillis = System.currentTimeMillis()
                        }
                    }
                    MeetingStatus.MEETING_STATUS_DISCONNECTING -> {
                        // Report the end of the class only once per meeting
                        if(!isCall) {
                            // The end call's callbacks clear this flag again, on success through
                            // setEvent and otherwise directly.
                            isCall = true
                            endLiveClasses(liveClassID)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // Removing the previous listener first keeps an earlier session's listener from also
        // reacting and sending a second end report.
        meetingListener?.let { meetingService.removeListener(it) }
        meetingListener = joinMeeting
        meetingService.addListener(joinMeeting)
        meetingService.joinMeetingWithParams(context,
            params,
            opts
        )
    }

    /**
     * Hands the live classes to the adapter for display.
     */
    fun setData(liveNow: List<LiveNow>) {
        liveNowAdapter?.addData(liveNow as ArrayList<LiveNow>)
    }

    /**
     * First server step after SDK init. It shows the join progress bar, fetches the meeting
     * details for the class and passes the returned live class to liveClassesStarted. A missing
     * body or live class stops the chain with no message, and an error body is parsed as
     * FailResponse and shown.
     */
    private fun getLiveClassesJoint(liveclasses_id: Int, liveNow: LiveNow) {
        requireView().findViewById<ProgressBar>(R.id.progressBarJoinNow).visibility = View.VISIBLE
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        val token = globalClass.accessToken
        mAPIService?.getLiveClassesJoint("Bearer " + token, "application/json", liveclasses_id)?.enqueue(object :
            Callback<LiveClassesModel> {
            override fun onResponse(
                call: Call<LiveClassesModel>, response: Response<LiveClassesModel>
            ) {
                // view can be null when the reply arrives after the fragment's view is gone, so
                // this lookup is null-safe.
                view?.findViewById<ProgressBar>(R.id.progressBarJoinNow)?.visibility = View.GONE
                try {
                    if (response.isSuccessful) {
                        response.body()?.data?.liveClass?.let {
                            liveClassesStarted(liveclasses_id, it)
                        }
                    } else {
                        response.errorBody()?.string()?.let { Gson().fromJson(it, FailResponse::class.java) }
                            ?.let {
                                activity?.let { c ->
                                    c.makeException(
                                        it.code,
                                        it.message,
                                        requireView().findViewById<RelativeLayout>(R.id.mainView)
                                    )
                                }
                            }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<LiveClassesModel>, t: Throwable) {
                view?.findViewById<ProgressBar>(R.id.progressBarJoinNow)?.visibility = View.GONE
                try {
                    // Only an UnknownHostException produces a message; any other failure just
                    // hides the progress bar.
                    when (t) {
                        is UnknownHostException -> activity?.let {
                            it.makeException(
                                Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                requireView().findViewById<RelativeLayout>(R.id.mainView)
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
     * Second server step: reports the class as started. Only on success does it store the class ID
     * and join the meeting with the code and password from the previous reply.
     */
    private fun liveClassesStarted(liveclasses_id: Int, liveClass: LiveClassesModel.Data.LiveClass) {
        requireView().findViewById<ProgressBar>(R.id.progressBarJoinNow).visibility = View.VISIBLE
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        val token = globalClass.accessToken
        mAPIService?.liveClassesStarted("Bearer " + token, "application/json", liveclasses_id)
            ?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onResponse(
                    call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>
                ) {
                    view?.findViewById<ProgressBar>(R.id.progressBarJoinNow)?.visibility = View.GONE
                    try {
                        if (response.isSuccessful) {
                            // Recorded before joining so the disconnect handler reports this
                            // class's ID.
                            liveClassID = liveclasses_id
                            context?.let { joinMeeting(it, liveClass.code, liveClass.password) }
                        } else {
                            response.errorBody()?.string()
                                ?.let { Gson().fromJson(it, FailResponse::class.java) }
                                ?.let {
                                    activity?.let { c ->
                                        c.makeException(
                                            it.code,
                                            it.message,
                                            requireView().findViewById<RelativeLayout>(R.id.mainView)
                                        )
                                    }
                                }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                    view?.findViewById<ProgressBar>(R.id.progressBarJoinNow)?.visibility = View.GONE
                    try {
                        when (t) {
                            is UnknownHostException -> activity?.let {
                                it.makeException(
                                    Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    requireView().findViewById<RelativeLayout>(R.id.mainView)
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
     * Reports the end of the joined class. It is called from the disconnect status after isCall
     * has been set, and it uses liveClassID as it stood at that moment.
     */
    private fun endLiveClasses(liveclasses_id: Int) {
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        val token = globalClass.accessToken
        mAPIService?.endLiveClasses(
            "Bearer " + token, "application/json", liveclasses_id
        )
            ?.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // The analytics event happens only on a successful end report. Otherwise
                    // isCall and startMillis are reset directly.
                    if (response.isSuccessful) {
                        // setEvent reads startMillis before clearing it, so the session length is
                        // measured up to the moment the end report succeeded.
                        setEvent()
                    } else {
                        isCall = false
                        startMillis = 0
                        try {
                            response.errorBody()?.string()?.let { stringdata ->
                                Gson().fromJson(
                                    stringdata,
                                    FailResponse::class.java
                                )
                            }?.let {
                                activity?.let { c ->
                                    c.makeException(
                                        it.code,
                                        it.message,
                                        requireView().findViewById<RelativeLayout>(R.id.mainView)
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    isCall = false
                    startMillis = 0
                    try {
                        when (t) {
                            is UnknownHostException -> activity?.let {
                                it.makeException(
                                    Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    requireView().findViewById<RelativeLayout>(R.id.mainView)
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
     * Builds and pushes the live class analytics event. schedule_time multiplies the seconds
     * timestamp by 1000 for Date, so 1000 becomes 1000000 ms. session_duration counts whole
     * minutes since startMillis, rounded down: 150000 ms in the meeting gives 2, and it is 0 when
     * startMillis is 0.
     */
    private fun setEvent() {
        liveNowItem?.let { liveNow ->
            val map = HashMap<String, Any?>()
            map["subject"] = liveNow.subjectName
            map["schedule_time"] = Date((liveNow.startsAtTimestamp * 1000))
            map["class_duration"] = liveNow.duration
            val duration = if (startMillis > 0L) {
                val durationInMillis = System.currentTimeMillis() - startMillis
                TimeUnit.MILLISECONDS.toMinutes(durationInMillis).toInt()
            } else 0
            map["session_duration"] = duration
            BaseActivity.getInstance()?.pushEvent("live_class_join", map)
            // Clearing both fields here readies them for the next meeting's end report.
            isCall = false
            startMillis = 0
        }
    }

    /**
     * Initializes the Zoom SDK with the item's key and secret and, on a zero result, starts the
     * server join chain for that item. If either the key or the secret is null, initialize is not
     * called and the tap has no effect.
     */
    fun initializeSdk(context: Context?, item: LiveNow) {

        val zoomSDK = ZoomSDK.getInstance()

        val sdkInitParams = ZoomSDKInitParams()

        item.liveClassKey?.let {
            item.liveClassSecret?.let { liveclasssecret ->
                sdkInitParams.appKey = it
                sdkInitParams.appSecret = liveclasssecret
            }
        }


        sdkInitParams.domain = "zoom.us"
        sdkInitParams.enableLog = true

        val initListener: ZoomSDKInitializeListener = object : ZoomSDKInitializeListener {
            override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
                // Any nonzero error code ends the chain without a message.
                if (errorCode == 0) {
                    getLiveClassesJoint(item.liveClassId, item)
                }
            }

            override fun onZoomAuthIdentityExpired() {
            }
        }

        // The same null check as above, so the SDK is only initialized once both credentials have
        // been copied into the init params.
        if(item.liveClassKey != null && item.liveClassSecret != null) {
            zoomSDK.initialize(context, initListener, sdkInitParams)
        }
    }

    /**
     * Unregisters the meeting listener so the SDK stops calling into this fragment once it is
     * destroyed.
     */
    override fun onDestroy() {
        meetingListener?.let { ZoomSDK.getInstance().meetingService?.removeListener(it) }
        meetingListener = null
        super.onDestroy()
    }

}
