/*
 * Shows a student's subjects in a RecyclerView, reading a cached JSON list from the local database
 * first and calling the CMS service only when no cached entry exists. populateUI sets up the
 * window and adapter, then observes LearnDataViewModel for the current student. When the entry or
 * its data is null, it calls getSubjectList. That method serializes a successful response into a
 * LearnEntity and inserts it through the same view model. The network callback never touches the
 * adapter, so subjects reach the list only through the observer. Tapping a subject opens the
 * chapter screen with its id, name and content counts.
 */
package com.selsatec.iken.student.homeScreen.ui.learn

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.LearnEntity
import com.selsatec.iken.extensions.database.viewModel.LearnDataViewModel
import com.selsatec.iken.extensions.database.viewModel.SubjectProgressViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.SubjectListAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.LearnSubjectListResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListRequest
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult
import com.selsatec.iken.student.onboarding.model.FailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException


/**
 * Depends on globalClass for the student, board, user and CMS class ids and the CMS URL. Several
 * of these are dereferenced with !!, so a null studentId or globalClass throws as soon as
 * populateUI or the callbacks run.
 */
class StudentLearnSubjectListFragment : BaseFragment() {
    private lateinit var rootView: View
    private lateinit var rv_subject_list: RecyclerView
    private lateinit var adapter: SubjectListAdapter
    var globalClass: GlobalClass? = null
    private var param1: String? = null
    private var param2: String? = null
    private var mAPIServiceCMS: Api? = null
    private lateinit var mSubjectProgressViewModel: SubjectProgressViewModel
    lateinit var progress_subject: ProgressBar
    private lateinit var viewModel: LearnDataViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {
        this.rootView = rootView
        // FLAG_SECURE keeps the screen out of screenshots and non-secure displays. The remaining
        // flags let the layout draw under a transparent status bar.
        activity?.window?.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // statusBarColor only exists from Lollipop onward, so the assignment is guarded by the
            // SDK check.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor =
                    Color.TRANSPARENT
            }
        }

        setEmptyViewImageText(
            R.drawable.ic_empty_learn,
            mBaseContext.getString(R.string.no_data_available)
        );
        // Must be created before the observer below, which reads studentId from it immediately.
        globalClass = GlobalClass(activity as Context)
        mSubjectProgressViewModel =
            ViewModelProvider(this).get(SubjectProgressViewModel::class.java)
        // Looked up before the observer is registered, because the observer's else branch shows
        // this spinner.
        progress_subject = rootView.findViewById(R.id.progress_subject)
        viewModel = ViewModelProvider(this)[LearnDataViewModel::class.java]
        // Has to run before observe: the observer calls adapter.addData, and adapter is lateinit
        // until initializeRecyclerView assigns it.
        initView()
        BaseActivity.instance?.pushEvent("Subject")
        viewModel.getSubjectData(globalClass?.studentId!!.toLong())
            .observe(viewLifecycleOwner, { learnEntity ->
                if (learnEntity?.data != null && learnEntity != null) {
                    // The TypeToken keeps the generic element type. A plain List class would make
                    // Gson produce maps instead of SubjectListResult objects.
                    val listType = object : TypeToken<List<SubjectListResult>>() {}.type
                    // learnEntity.data holds the JSON array that getSubjectList wrote from
                    // posts.Results, so it is read back with the same element type.
                    val users = Gson().fromJson<Any>(learnEntity.data, listType) as List<SubjectListResult>
                    adapter.addData(users)
                } else {
                    progress_subject.visibility = View.VISIBLE
                    getSubjectList()
                }
            });
    }

    companion object {}

    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_slideshow
    }

    private fun initView() {
        initializeRecyclerView()
    }

    private fun initializeRecyclerView() {
        // Sets the shared toolbar icons on StudentHomeActivity for this screen: menu, header, chat
        // and notification are shown, while back and both filter icons are hidden.
        StudentHomeActivity.image_toggle_menu.visibility = View.VISIBLE
        StudentHomeActivity.ivHeader.visibility = View.VISIBLE
        StudentHomeActivity.iv_back.visibility = View.GONE
        StudentHomeActivity.image_filter.visibility = View.GONE
        StudentHomeActivity.image_filterActive.visibility = View.GONE
        StudentHomeActivity.ivChat.visibility = View.VISIBLE
        StudentHomeActivity.ivNotification.visibility = View.VISIBLE
        rv_subject_list = rootView.findViewById(R.id.rv_subject_list)
        rv_subject_list.layoutManager = LinearLayoutManager(activity as Context)
        adapter = SubjectListAdapter(activity as Context)
        rv_subject_list.adapter = adapter
        // Each click records "learn" as the event name and pops the back stack to rvM, keeping rvM
        // itself because inclusive is false. It then navigates to the chapter fragment with the
        // subject id, name and mindmap, video and pdf counts.
        adapter.onItemClick = { view,item ->
            Constants.EVENT_NAME = "learn"
            view.findNavController().popBackStack(R.id.rvM,false)
            val bundle = bundleOf(
                "subjectid" to item.subject_id,
                "subjectName" to item.subject_name,
                "mindmapCount" to item.mindmap_count,
                "videoCount" to item.video_count,
                "pdfCount" to item.pdf_count
            )
            view.findNavController()
                .navigate(R.id.action_StudentLearnSubjectListFragment_to_ChapterFragmnet, bundle)
        }
    }

    /**
     * Fetches subjects for the stored board and user ids under the CMS class id and caches the
     * result for the observer. It returns immediately because enqueue runs the request
     * asynchronously.
     */
    private fun getSubjectList() {
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass!!.cmsUrl)
        val board_id = globalClass!!.boardId.toString()
        val learnSubjectRequest = SubjectListRequest(board_id, globalClass!!.userId)
        // A cMSClassId of -1 means no request is made; the spinner shown by the observer is simply
        // hidden.
        if (globalClass!!.cMSClassId != -1) {
            mAPIServiceCMS?.getSubjectList(
                globalClass!!.cMSClassId,
                learnSubjectRequest
            )?.enqueue(object : Callback<LearnSubjectListResponse> {
                // Only UnknownHostException produces a message, the no-internet one. Any other
                // failure just hides the spinner. The !! on mainView throws if the view is gone,
                // which the catch absorbs.
                override fun onFailure(call: Call<LearnSubjectListResponse>, t: Throwable) {
                    progress_subject.visibility = View.GONE
                    try {
                        if (t is UnknownHostException) {
                            activity?.let {
                                makeException(
                                    it,
                                    Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    view?.findViewById<RelativeLayout>(R.id.mainView)!!
                                )
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                }

                // The spinner is hidden first so that it disappears whatever branch follows.
                override fun onResponse(
                    call: Call<LearnSubjectListResponse>,
                    response: Response<LearnSubjectListResponse>
                ) {
                    progress_subject.visibility = View.GONE;
                    try {
                        if (response != null) {
                            if (response.isSuccessful) {
                                val posts = response.body()
                                if (posts != null) {
                                    // For studentId 42, this stores an entity with studentId 42
                                    // whose data is the JSON array of posts.Results, keyed again
                                    // by 42 in insertData.
                                    val learnEntity = LearnEntity()
                                    learnEntity.studentId = globalClass?.studentId!!.toLong()
                                    learnEntity.data = Gson().toJson(posts.Results)
                                    viewModel.insertData(
                                        learnEntity,
                                        globalClass?.studentId!!.toLong()
                                    )
                                }
                            } else if (response.errorBody() != null) {
                                // A non-successful response's error body is parsed as
                                // FailResponse, and its code and message are passed to
                                // makeException. string() reads the body, so it can be consumed
                                // only once.
                                val gson = Gson()
                                // This local response shadows the Retrofit response parameter for
                                // the rest of the block.
                                val response = gson.fromJson(
                                    response.errorBody()!!.string(),
                                    FailResponse::class.java
                                )
                                if (response != null) {
                                    activity?.let {
                                        makeException(
                                            it,
                                            response.code,
                                            response.message,
                                            view?.findViewById<RelativeLayout>(R.id.mainView)!!
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // Parsing errors and a missing mainView end here, with the stack trace
                        // printed and the spinner already hidden.
                        e.printStackTrace()
                    }

                }
            })
        } else {
            progress_subject.visibility = View.GONE
        }
    }

}
