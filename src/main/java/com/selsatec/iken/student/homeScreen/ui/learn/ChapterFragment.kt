/*
 * Shows the chapters, resources and tests of one subject, taking the subject and its resource
 * counts from the fragment arguments. The chapter list is fetched from the CMS service and saved
 * as JSON for each student and subject. A chain of observers started in populateUI re-reads that
 * saved copy, joins it with the student's completed tests and passes it to setData, which fills
 * ChapterListAdapter and wires its callbacks. Bookmarks are posted to the main API and downloads
 * are handed to DownloadManager, and both end up as StudentOfflineFilesEntity rows whose observed
 * lists drive the adapter's bookmark and download marks.
 */
package com.selsatec.iken.student.homeScreen.ui.learn

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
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
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.database.entity.CompletedTestEntity
import com.selsatec.iken.extensions.database.entity.LearnEntity
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.viewModel.CompletedTestViewModel
import com.selsatec.iken.extensions.database.viewModel.LearnDataViewModel
import com.selsatec.iken.extensions.database.viewModel.StudentFilesViewModel
import com.selsatec.iken.extensions.database.viewModel.VideoProgressViewModel
import com.selsatec.iken.student.homeScreen.StudentHomeActivity.Companion.image_filter
import com.selsatec.iken.student.homeScreen.StudentHomeActivity.Companion.image_filterActive
import com.selsatec.iken.student.homeScreen.StudentHomeActivity.Companion.image_toggle_menu
import com.selsatec.iken.student.homeScreen.StudentHomeActivity.Companion.ivChat
import com.selsatec.iken.student.homeScreen.StudentHomeActivity.Companion.ivHeader
import com.selsatec.iken.student.homeScreen.StudentHomeActivity.Companion.ivNotification
import com.selsatec.iken.student.homeScreen.StudentHomeActivity.Companion.iv_back
import com.selsatec.iken.student.homeScreen.StudentHomeActivity.Companion.navView
import com.selsatec.iken.student.homeScreen.ui.bookmarks.model.SaveBookmarkParam
import com.selsatec.iken.student.homeScreen.ui.bookmarks.model.SaveBookmarkResponse
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.ChapterListAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.models.Parent
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnChapterListResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnChapterListResult
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnResourcesList
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnTestList
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentMindmapActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentVideoViewActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.PreparedTestListResponse
import com.selsatec.iken.student.homeScreen.ui.test.model.SubjectListResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreTestHighlightsActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.TestInstructionActivity
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.io.File
import java.net.UnknownHostException
import java.util.Hashtable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Works inside StudentHomeActivity: populateUI sets its companion toolbar views and bottom
 * navigation, and the back icon pops this fragment off the navigation stack.
 */
class ChapterFragment : BaseFragment() {
    /**
     * Created empty in populateUI and filled by setData. It stays null until populateUI runs,
     * which is why every use goes through a safe call.
     */
    private var adapter: ChapterListAdapter? = null
    protected lateinit var rootView: View
    private var parentPosition = 0

    /**
     * Reads and writes the student's saved resources (bookmarks and downloads). It also carries
     * the onUrlChapterClick handler that setData assigns.
     */
    private lateinit var viewModel: StudentFilesViewModel
    private lateinit var completedTestViewModel: CompletedTestViewModel
    private lateinit var  mVideoProgressViewModel: VideoProgressViewModel

    /**
     * Built from globalClass.baseUrl and used only for saving bookmarks. The chapter list instead
     * uses mAPIServiceCMS, which getChapterList builds from cmsUrl on each call.
     */
    private var mAPIService: Api? = null
    private var mAPIServiceCMS: Api? = null
    private lateinit var dataViewModel: LearnDataViewModel
    lateinit var rvM: RecyclerView
    lateinit var globalClass: GlobalClass
    /**
     * Read from the "subjectid" argument. It keys the cached chapter JSON and is copied into every
     * saved file entity, bookmark request and analytics event.
     */
    var subjectId = 0
    var subjectName = ""
    lateinit var tv_subject_header: TextView
    lateinit var tv_subject_video_header: TextView
    lateinit var tv_subject_mindmap_header: TextView
    lateinit var tv_subject_pdf: TextView
    /**
     * Counts passed in by the caller and shown in the header. A count of 0 keeps its label hidden.
     */
    var videoCount = 0
    var pdfCount = 0
    var mindmapCount = 0
    /**
     * Resource ids of the student's online (bookmarked) files, rebuilt on each emission of
     * getOnlineFiles. A bookmark click whose resource id is already here sends no request.
     */
    private val alBookmarked = ArrayList<Long>()
    /**
     * Resource ids of the student's offline (downloaded) files, rebuilt on each emission of
     * getOfflineFiles and passed to the adapter.
     */
    private val alDownloads: ArrayList<Long> = ArrayList()
    /**
     * Maps each DownloadManager id returned by beginDownload to the resource being fetched. The
     * completion receiver uses it to find which resource finished. An entry is removed only on a
     * successful download, so ids of failed downloads stay here.
     */
    private var htDownload = Hashtable<Long, LearnResourcesList>()
    /**
     * These hold the last LiveData observed for each query. populateUI and setData run again on
     * every emission, and they remove the old observers before observing the new LiveData, so only
     * one observer of each kind stays active.
     */
    private var topicLiveData: LiveData<*>? = null
    private var onlineFilesLiveData: LiveData<*>? = null
    private var offlineFilesLiveData: LiveData<*>? = null
    lateinit var progress_chapter: ProgressBar


    companion object {

        /**
         * The simple class name, kept as a tag.
         */
        val TAG: String = ChapterFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(
        ): ChapterFragment {
            return ChapterFragment()
        }
    }

    /**
     * Registered from onCreate until onDestroy, so a download that finishes while the fragment
     * is paused is still seen here and recorded.
     */
    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        // Runs for every DownloadManager completion broadcast, including downloads not started
        // here. Those have no entry in htDownload and are ignored.
        override fun onReceive(
            context: Context?,
            intent: Intent
        ) { //Fetching the download id received with the broadcast
            // A missing extra gives -1. No download row matches it, so the cursor check below just
            // closes the cursor.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val manager =
                context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query()
            query.setFilterById(id)
            val cursor = manager.query(query)
            if (!cursor.moveToNext()) {
                cursor.close()
            } else {
                val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val status = cursor.getInt(columnIndex)
                cursor.close()
                // Only a successful status does anything. Failed, pending and paused downloads
                // leave htDownload untouched.
                when (status) {
                    DownloadManager.STATUS_FAILED -> {
                    }
                    DownloadManager.STATUS_PENDING -> {
                    }
                    DownloadManager.STATUS_PAUSED -> {
                    }
                    DownloadManager.STATUS_SUCCESSFUL  -> {
                        // finalName and offlineUrlName were set on this item by beginDownload just
                        // before it was stored, so the saved row points at the file on disk.
                        val modal = htDownload[id]
                        if(modal != null) {
                            val studentOfflineFilesEntity = StudentOfflineFilesEntity()
                            studentOfflineFilesEntity.studentId = globalClass.studentId.toLong()
                            studentOfflineFilesEntity.finalName = modal.finalName
                            studentOfflineFilesEntity.video_id = modal.resource_id.toLong()
                            studentOfflineFilesEntity.name = modal.resource_name
                            studentOfflineFilesEntity.type = modal.resource_type
                            studentOfflineFilesEntity.play_time = modal.play_time.toLong()
                            studentOfflineFilesEntity.thumbnail =  modal.thumbnail_url
                            studentOfflineFilesEntity.topic =  modal.resource_name
                            studentOfflineFilesEntity.url = modal.resource_url
                            studentOfflineFilesEntity.description = modal.resource_description
                            studentOfflineFilesEntity.subjectName = subjectName
                            // isDownLoad true marks the row as offline. This is the flag that
                            // separates downloads from the bookmark rows, which are saved with
                            // false and an empty path.
                            studentOfflineFilesEntity.offlinePath = modal.offlineUrlName ?: ""
                            studentOfflineFilesEntity.isDownLoad = true
                            studentOfflineFilesEntity.subjectId = subjectId
                            studentOfflineFilesEntity.chapterId = modal.topic_id

                            // Saving the row lets the getOfflineFiles observer in setData rebuild
                            // alDownloads and refresh the adapter. The two calls below then clear
                            // the in-progress state for this resource and download id.
                            viewModel.insertData(studentOfflineFilesEntity)

                            adapter?.removeDownLoadingId(modal.resource_id)
                            htDownload.remove(id)
                        }
                    }
                }
            }
        }
    }


    /**
     * Layout inflated by BaseFragment, which then passes the root view to populateUI.
     */
    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_chapter_fragmnet
    }

    /**
     * Reads the arguments, sets up the header and adapter, then starts two things at once: the
     * observer chain over cached data and the network fetch in getChapterList. The screen is
     * filled only by the observer chain, so a cached copy can show before the network answers.
     */
    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {
        this.rootView = rootView
        subjectId = arguments!!.getInt("subjectid")
        subjectName = arguments!!.getString("subjectName")!!
        videoCount = arguments!!.getInt("videoCount")
        pdfCount = arguments!!.getInt("pdfCount")
        mindmapCount = arguments!!.getInt("mindmapCount")
        viewModel = ViewModelProvider(this).get(StudentFilesViewModel::class.java)
        completedTestViewModel = ViewModelProvider(this).get(CompletedTestViewModel::class.java)
        mVideoProgressViewModel = ViewModelProvider(this).get(VideoProgressViewModel::class.java)
        // FLAG_SECURE on the host window blocks screenshots and shows the window as blank in the
        // recent-apps preview while this screen is visible.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        navView.visibility=View.VISIBLE
        setEmptyViewImageText(R.drawable.ic_empty_learn, mBaseContext.getString(R.string.no_data_available))
        globalClass = GlobalClass(activity!!)
        progress_chapter = rootView.findViewById(R.id.progress_chapter)
        tv_subject_header = rootView.findViewById(R.id.tv_subject_header)
        tv_subject_video_header = rootView.findViewById(R.id.tv_subject_video_header)
        tv_subject_mindmap_header = rootView.findViewById(R.id.tv_subject_mindmap_header)
        tv_subject_pdf = rootView.findViewById(R.id.tv_subject_pdf)
        tv_subject_video_header.visibility = View.GONE
        tv_subject_mindmap_header.visibility = View.GONE
        tv_subject_pdf.visibility = View.GONE
        // Example: videoCount 3, mindmapCount 0 and pdfCount 2 give "3 Videos" followed by "    |
        // 2 PDF". The mindmap label stays hidden, and the leading bars act as separators between
        // the visible labels.
        if (videoCount != 0) {
            tv_subject_video_header.visibility = View.VISIBLE
            tv_subject_video_header.text = "$videoCount Videos"
        }
        if (mindmapCount != 0) {
            tv_subject_mindmap_header.visibility = View.VISIBLE
            tv_subject_mindmap_header.text = "    |    $mindmapCount Mindmaps"
        }
        if (pdfCount != 0) {
            tv_subject_pdf.visibility = View.VISIBLE
            tv_subject_pdf.text = "    |    $pdfCount PDF"
        }
        tv_subject_header.text = subjectName
        initView()
        // The adapter must exist before the observers below fire, because setData writes into it.
        // The two click callbacks set here report chapter-level analytics events.
        adapter = ChapterListAdapter(ArrayList(), activity!!, subjectName)
        adapter?.onTestClick = { setEvent(subjectName,it)  }
        adapter?.onChapterExpandClick = { setEvent(subjectName,it) }
        rvM.adapter = adapter
        dataViewModel = ViewModelProvider(this).get(LearnDataViewModel::class.java)
        globalClass.subjectid = subjectId
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)

        BaseActivity.instance?.pushEvent("Chapter")


        // Adjusts the host activity's shared toolbar for this screen: the menu toggle and filter
        // icons are hidden, and the header, back, chat and notification icons are shown.
        image_toggle_menu.visibility = View.GONE
        ivHeader.visibility = View.VISIBLE
        iv_back.visibility = View.VISIBLE
        image_filter.visibility = View.GONE
        image_filterActive.visibility = View.GONE
        ivChat.visibility = View.VISIBLE
        ivNotification.visibility = View.VISIBLE
        // Outer observer on the student's completed tests. Each time this list changes, the topic
        // data is observed again, so the review ids applied to the tests stay current.
        completedTestViewModel.getCompletedTestData(globalClass.studentId.toLong()).observe(
            viewLifecycleOwner,
            object : Observer<List<CompletedTestEntity>>{
                override fun onChanged(t: List<CompletedTestEntity>?) {
                    // Maps each testId to its completed entity, so each chapter test can be
                    // checked with one lookup.
                    val testHashtable = Hashtable<Long, CompletedTestEntity>()
                    t!!.forEach {
                        testHashtable.put(it.testId, it)
                    }
                    // Each emission creates a fresh topic LiveData. Without removing the previous
                    // observers, one cache change would call setData once for every completed-test
                    // emission seen so far.
                    topicLiveData?.removeObservers(viewLifecycleOwner)
                    val topicData = dataViewModel.getSubjectTopicData(globalClass.studentId.toLong(),subjectId.toLong())
                    topicLiveData = topicData
                    topicData.observe(
                        viewLifecycleOwner,
                        object : Observer<LearnEntity?>{
                            override fun onChanged(t: LearnEntity?) {
                                // A null entity or null data means nothing is cached yet for this
                                // student and subject. The progress bar then stays up until
                                // getChapterList's callback hides it.
                                if(t?.data != null) {
                                    val chapterListResultList: List<LearnChapterListResult> =
                                        Gson().fromJson(
                                            t.data,
                                            object :
                                                TypeToken<List<LearnChapterListResult>>() {}.type
                                        )

                                    // Sums the resource lists of all chapters, counting a null
                                    // list as 0. Example: chapters with 3, null and 2 resources
                                    // give 5, stored in Constants.TOTAL_RESOURCES for use
                                    // elsewhere.
                                    var totalResources = 0

                                    for(result in chapterListResultList ) {
                                        totalResources += (result.resources?.size ?: 0)

                                        result.tests?.forEach {
                                            // Marks completed tests with their review id as a
                                            // string. Example: a completed test with testId 42 and
                                            // reviewId 7 sets review "7" on test_id 42, which
                                            // onReviewClick later turns back into an Int for the
                                            // highlights screen.
                                            if(testHashtable.containsKey(it.test_id.toLong())) {
                                                it.review = "${testHashtable[it.test_id.toLong()]!!.reviewId}"
                                            }
                                        }
                                    }
                                    Constants.TOTAL_RESOURCES = totalResources

                                    setData(chapterListResultList)
                                } else
                                    progress_chapter.visibility = View.VISIBLE
                            }
                        })
                }
            })
        getChapterList(subjectId)
    }

    private fun initView() {
        initializeRecyclerView()
    }

    private fun initializeRecyclerView() {
        rvM = rootView.findViewById(R.id.rvM)
        image_toggle_menu.visibility = View.GONE
        iv_back.visibility = View.VISIBLE
        iv_back.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * The response is not drawn directly. It is saved with insertSubjectData under the same
     * student and subject ids that populateUI's topic observer reads, so the list appears through
     * that observer.
     */
    private fun getChapterList(subjectId: Int) {
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.cmsUrl)
        val boardId = globalClass.boardId.toString() + ""
        val classId = globalClass.cMSClassId
        mAPIServiceCMS?.getChapterList(subjectId, boardId, classId, globalClass.userId)?.enqueue(object : Callback<LearnChapterListResponse>{
            // The progress bar is hidden on every failure, but a message is shown only for
            // UnknownHostException, reported as no internet. The try block covers the case where
            // the view is gone by the time the callback runs.
            override fun onFailure(call: Call<LearnChapterListResponse>, t: Throwable) {
                progress_chapter.visibility = View.GONE
                try {
                    if(t is UnknownHostException) {
                        if(this@ChapterFragment.activity != null)
                            makeException(this@ChapterFragment.activity!!, Constants.NO_INTERNET,getString(R.string.no_internet_available), requireView().findViewById(R.id.mainView))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<LearnChapterListResponse>,
                response: Response<LearnChapterListResponse>
            ) {
                progress_chapter.visibility = View.GONE
                try {
                    if (response.isSuccessful) {
                        val learnEntity = LearnEntity()
                        learnEntity.studentId = globalClass.studentId.toLong()
                        learnEntity.subjectIId = subjectId.toLong()
                        // The results are stored as a JSON string. The topic observer parses it
                        // back with a TypeToken for List<LearnChapterListResult>, so both sides
                        // must keep that shape.
                        learnEntity.data = Gson().toJson(response.body()!!.results)
                        dataViewModel.insertSubjectData(learnEntity,globalClass.studentId.toLong(), subjectId.toLong())
                    } else {
                        // A non-success response is parsed as FailResponse. If the body is empty
                        // or cannot be parsed, nothing is shown, and any exception is caught and
                        // printed below.
                        val failResponse: FailResponse? = Gson().fromJson(
                            response.errorBody()?.string(),
                            FailResponse::class.java
                        )
                        if (failResponse != null) {
                            if (activity != null) {
                               makeException(activity!!, failResponse.code,failResponse.message, requireView().findViewById(R.id.mainView))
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
     * Called on every topic emission. It wraps each chapter in a Parent for the adapter, then
     * reassigns every adapter callback and re-observes the saved files, so the bookmark and
     * download marks apply to the new rows.
     */
    fun setData(alData: List<LearnChapterListResult>)
    {
        val alChapters = ArrayList<Parent>()
        for(i in alData.indices) {
            alChapters.add(Parent(alData[i]))
        }
        adapter?.addData(alChapters)
        adapter?.onStartTestClick = {
            startTestScreen(it)
        }
        adapter?.onRetakeClick = {
            startTestScreen(it, true)
        }
        // Review needs a non-null review string, which the completed-tests join in populateUI
        // fills in for finished tests.
        adapter?.onReviewClick = {
            startActivity(Intent(context, PreTestHighlightsActivity::class.java)
                .putExtra("review", it.review!!.toInt())
                .putExtra("testId", it.test_id)
                .putExtra("testName", it.name)
                .putExtra("isReview", true))
        }

        // Bookmarks only resources not already in alBookmarked. The saved row is written only
        // after the server returns success, so alBookmarked changes only when getOnlineFiles emits
        // again.
        adapter?.onBookMarkClick = {
            val data = it.name
            if(!alBookmarked.contains(data.resource_id.toLong())) {
                val requestBody = SaveBookmarkParam()
                requestBody.chapterId = data.chapterId
                requestBody.chapterName = data.chapterName
                requestBody.resourceId = data.resource_id
                requestBody.resourceName = data.resource_name
                requestBody.topicId = 0
                requestBody.topicName = ""
                requestBody.subjectName = subjectName
                requestBody.subjectId = subjectId
                requestBody.playTime = data.play_time.toLong()
                requestBody.resumeAt = data.resume_at.toLong()
                requestBody.url = data.resource_url
                // Maps the resource type to the name sent to the server. "Video" becomes "video",
                // "Interactives" becomes "document", and any other value, such as "Document",
                // becomes "mind-map".
                requestBody.resourceType = when (data.resource_type) {
                    "Video" -> {
                        "video"
                    }
                    "Interactives" -> {
                        "document"
                    }
                    else -> {
                        "mind-map"
                    }
                }

                progress_chapter.visibility = View.VISIBLE
                mAPIService?.saveBookmark(
                    "Bearer " + globalClass.accessToken, "application/json",
                    requestBody
                )?.enqueue(object : Callback<SaveBookmarkResponse> {
                    override fun onResponse(
                        call: Call<SaveBookmarkResponse>,
                        response: Response<SaveBookmarkResponse>
                    ) {
                        progress_chapter.visibility = View.GONE
                        try {
                            if (response.isSuccessful) {
                                // Saves the bookmark locally with isDownLoad false, an empty
                                // offline path and the bookmark_id from the response. The !! makes
                                // a success reply with no bookmark_id throw, and that exception is
                                // caught below.
                                val studentOfflineFilesEntity = StudentOfflineFilesEntity()
                                studentOfflineFilesEntity.studentId = globalClass.studentId.toLong()
                                studentOfflineFilesEntity.finalName = data.resource_name
                                studentOfflineFilesEntity.video_id = data.resource_id.toLong()
                                studentOfflineFilesEntity.name = data.resource_name
                                studentOfflineFilesEntity.type = data.resource_type
                                studentOfflineFilesEntity.play_time = data.video_duration.toLong()
                                studentOfflineFilesEntity.thumbnail = data.thumbnail_url
                                studentOfflineFilesEntity.topic = data.resource_name
                                studentOfflineFilesEntity.url = data.resource_url
                                studentOfflineFilesEntity.description = data.resource_description
                                studentOfflineFilesEntity.subjectName = subjectName
                                studentOfflineFilesEntity.offlinePath = ""
                                studentOfflineFilesEntity.isDownLoad = false
                                studentOfflineFilesEntity.resumeAt = data.resume_at.toLong()
                                studentOfflineFilesEntity.subjectId = subjectId
                                studentOfflineFilesEntity.chapterId = data.topic_id
                                studentOfflineFilesEntity.bookmarkId = response.body()?.data?.bookmark_id!!

                                viewModel.insertData(studentOfflineFilesEntity)
                                Toast.makeText(
                                    context,
                                    "Bookmark Successful",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                val failResponse: FailResponse? = Gson().fromJson(
                                    response.errorBody()?.string(),
                                    FailResponse::class.java
                                )
                                if (failResponse != null) {
                                    if (activity != null) {
                                        makeException(activity!!, failResponse.code,failResponse.message, requireView().findViewById(R.id.mainView))
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<SaveBookmarkResponse>, t: Throwable) {
                        progress_chapter.visibility = View.GONE
                        try {
                            if(t is UnknownHostException) {
                                if(activity != null)
                                    makeException(activity!!, Constants.NO_INTERNET,getString(R.string.no_internet_available), requireView().findViewById(R.id.mainView))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
        // Shows the locked-chapter message and records the position the adapter reports.
        adapter?.onExpandClick = {
            Toast.makeText(context,"This Chapter is Locked",Toast.LENGTH_LONG).show()
            parentPosition = it
        }
        // The adapter supplies the destination file and display name. beginDownload queues the
        // download and records it in htDownload.
        adapter?.onDownloadClick = { file, name, data ->
            beginDownload(file, name, data)
        }
        adapter?.setExpanded(false)
        // Drops the observers from the previous setData call. Without this, each emission would
        // add another observer on the same saved-files query.
        onlineFilesLiveData?.removeObservers(viewLifecycleOwner)
        val onlineFiles = viewModel.getOnlineFiles(GlobalClass(mBaseContext).studentId.toLong())
        onlineFilesLiveData = onlineFiles
        // The saved rows themselves come from bookmarks (online) and from finished downloads
        // (offline).
        onlineFiles
            .observe(viewLifecycleOwner
            ) { studentOfflineFilesEntities ->
                // The list is rebuilt on every emission, and the adapter is refreshed with the
                // whole list each time.
                alBookmarked.clear()
                for(studentOfflineFilesEntity in studentOfflineFilesEntities) {
                    alBookmarked.add(studentOfflineFilesEntity.video_id)
                }
                adapter?.refreshBookmarks(alBookmarked)
            }
        offlineFilesLiveData?.removeObservers(viewLifecycleOwner)
        val offlineFiles = viewModel.getOfflineFiles(GlobalClass(mBaseContext).studentId.toLong())
        offlineFilesLiveData = offlineFiles
        // Rebuilt on each emission, like the bookmark list above, but holding the resource ids of
        // downloaded files.
        offlineFiles
            .observe(viewLifecycleOwner
            ) { studentOfflineFilesEntities ->
                alDownloads.clear()
                for (studentOfflineFilesEntity in studentOfflineFilesEntities) {
                    alDownloads.add(studentOfflineFilesEntity.video_id)
                }
                adapter?.refreshDownlods(alDownloads)
            }
        // A click does not open the resource here. The view model receives the student, resource
        // id, item and topic id, and the onUrlChapterClick handler below opens it using the item's
        // offlineUrlName.
        adapter?.onItemClick = { it, topicID ->
            viewModel.getChapterOfflineUrl(globalClass.studentId.toLong(), it.resource_id.toLong(), it, topicID)
        }
        // Chooses a viewer by resource type. "Interactives" opens as a PDF, "Document" opens in
        // the mindmap screen, and every other type goes to the video player. Each branch then logs
        // a learn event with its content type.
        viewModel.onUrlChapterClick = { it, topicID ->
            when(it.resource_type)
            {
                "Interactives" ->
                {
                    // A non-empty offline path opens the local file in an external viewer. An
                    // empty path opens the remote URL in StudentPdfViewActivity.
                    if(!it.offlineUrlName.isNullOrEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val pdfFile = File(it.offlineUrlName)
                            val pdfUri = FileProvider.getUriForFile(
                                mBaseContext,
                                mBaseContext.packageName + ".fileprovider",
                                pdfFile
                            )
                            val intent = Intent(
                                Intent.ACTION_VIEW
                            )

                            intent.data = pdfUri
                            // The read grant lets the external viewer open the content URI, which
                            // it otherwise could not read.
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            startActivity(intent)

                        } else {
                            // Before N a plain file URI is allowed. The explicit PDF type and the
                            // chooser let the user pick a viewer.
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(
                                Uri.fromFile(File(it.offlineUrlName)),
                                "application/pdf"
                            )
                            val newIntent = Intent.createChooser(intent, "Open File")
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(newIntent)
                        }
                    } else{
                        // ResourceModel carries the resource, the topic id passed in as chapter,
                        // and the subject to the in-app viewer.
                        val resourceModel = ResourceModel()
                        resourceModel.resourceId = it.resource_id
                        resourceModel.chapterId = topicID
                        resourceModel.subjectId = subjectId
                        startActivity(
                            Intent(mBaseContext, StudentPdfViewActivity::class.java)
                                .putExtra("pdfUrl", it.resource_url)
                                .putExtra("resourceName", it.resource_name)
                                .putExtra("resourceModel", resourceModel as Parcelable)
                        )
                    }

                    setEvent("PDF",it)
                }
                "Document" ->
                {
                    // The mindmap screen gets the offline path when one is saved, and the remote
                    // URL otherwise.
                    val resourceModel = ResourceModel()
                    resourceModel.resourceId = it.resource_id
                    resourceModel.chapterId = topicID
                    resourceModel.subjectId = subjectId
                    startActivity(
                        Intent(
                            context,
                            StudentMindmapActivity::class.java
                        ).putExtra("url",if(!it.offlineUrlName.isNullOrEmpty()) it.offlineUrlName else it.resource_url).putExtra(
                            "resourceName",
                            it.resource_name
                        ).putExtra("resourceModel", resourceModel as Parcelable)
                    )
                    setEvent("Image",it)
                }
                else ->
                {
                    // The player receives both the remote URL and the offline path, plus the
                    // resume position, chapter, resource and YouTube URL. Which source it plays is
                    // decided inside StudentVideoViewActivity.
                    startActivity(
                        Intent(
                            context,
                            StudentVideoViewActivity::class.java
                        ).putExtra("videoUrl", it.resource_url)
                            .putExtra("resourceName", it.resource_name)
                            .putExtra("playTime", it.play_time)
                            .putExtra("resumeTime", it.resume_at.toLong())
                            .putExtra("chapterId", topicID)
                            .putExtra("resourceId", it.resource_id)
                            .putExtra("offline_path", it.offlineUrlName)
                            .putExtra("subject_name", subjectName)
                            .putExtra("subjectId", subjectId)
                            .putExtra("youtube_url", it.youtube_url)
                    )
                    setEvent("Video",it)
                    }
            }
        }
    }

    /**
     * Chapter-level event used by the adapter's test and expand callbacks. It sends only the
     * subject and the string it is given, and does nothing when no BaseActivity instance exists.
     */
    private fun setEvent(subject: String, chapterName: String) {
        BaseActivity.instance?.let {
            val eventData: HashMap<String, Any> = HashMap()

            eventData["subject"] = subject
            eventData["chapter"] = chapterName

            it.pushEvent("Chapter",eventData)
        }

    }

    /**
     * Resource-level "learn" event. "source" reads Constants.EVENT_NAME, which startTestScreen
     * sets to "learn", so events sent after a test was opened from here carry that value.
     */
    private fun setEvent(contentType: String, it: LearnResourcesList) {

        val eventData: HashMap<String, Any> = HashMap()
        eventData["subject"] = subjectName
        eventData["subject_id"] = "$subjectId"
        eventData["chapter"] = it.chapterName
        eventData["chapter_id"] = "${it.chapterId}"
        eventData["resource_id"] = "${it.resource_id}"
        eventData["content_type"] = contentType
        eventData["class"] = "${globalClass.className}"
        eventData["source"] = Constants.EVENT_NAME
        eventData["topic"] = it.topic_id
        eventData["stream"] = "${globalClass.streamName}"

        BaseActivity.instance?.pushEvent("learn", eventData)

    }

    /**
     * Queues the download with a visible notification, allowing metered and roaming networks. The
     * finished file is written to the given file's location.
     */
    private fun beginDownload(file: File, downloadFileName: String, item: LearnResourcesList) {
        /*  Create a DownloadManager.Request with all the information necessary to start the download  */
        val request = DownloadManager.Request(Uri.parse(item.resource_url))
            .setTitle(downloadFileName)// Title of the Download Notification
            .setDescription("Downloading")// Description of the Download Notification
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)// Visibility of the download Notification
            .setDestinationUri(Uri.fromFile(file))// Uri of the destination file
            .setAllowedOverMetered(true)// Set if download is allowed on Mobile network
            .setAllowedOverRoaming(true)// Set if download is allowed on roaming network

        val downloadManager =
            activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadID =
            downloadManager.enqueue(request)// enqueue puts the download request in the queue.
        // These two fields must be set before the item goes into htDownload, because the
        // completion receiver copies them into the saved row.
        item.finalName = downloadFileName
        item.offlineUrlName = file.absolutePath
        htDownload[downloadID] = item
    }

    /**
     * Copies the test's id, duration, question count, review and retake values into the parcelable
     * types TestInstructionActivity reads. Retake uses the same screen with is_retake set to true.
     */
    private fun startTestScreen(it: LearnTestList, isRetake: Boolean = false) {
        // Tags later events as coming from the learn section; see setEvent.
        Constants.EVENT_NAME = "learn"
        val subjectList = SubjectListResponse.Data.Subjects()
        subjectList.subject_name = subjectName
        val preparedTestData = PreparedTestListResponse.Results()
        preparedTestData.test_id = it.test_id
        preparedTestData.minutes = it.minutes
        preparedTestData.questions = it.questions
        preparedTestData.review = it.review
        preparedTestData.retake = it.retake
        preparedTestData.name =  it.name
        startActivity(Intent(context, TestInstructionActivity::class.java).putExtra("testSubjectListResponse",subjectList as Parcelable).putExtra("preparedTestListResponse",preparedTestData as Parcelable).putExtra("is_retake", isRetake))
    }

    override fun onResume() {
        super.onResume()
        // Redraws all rows when the fragment returns to the foreground, for example after a viewer
        // or test screen closes.
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy. Unregistering a receiver that was never
        // registered throws, so both calls must stay in these matching callbacks.
        activity?.registerReceiver(
            onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy while activity is still attached, matching the
        // registration made in onCreate.
        activity?.unregisterReceiver(onDownloadComplete)
        super.onDestroy()
    }
}
