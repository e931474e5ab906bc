/*
 * Shows a student's feed in a list that is fed from the local Room database: network responses are
 * written to the database by offlineDataStore, and LiveData observers read the rows back, rebuild
 * them as JSON, parse them with Gson and hand the list to StudentFeedAdapter. populateUI wires the
 * views, the adapter callbacks and the listeners, then starts a refresh request and
 * getStudentData, whose observer decides whether the feed is shown at all and, if it is, calls
 * getOfflineData. Paging uses lastFeedId as the anchor for the scroll-bottom request, and
 * filterString decides which observer may push rows to the adapter. Downloads started from the
 * adapter are tracked in downloadArrayList and finished by a broadcast receiver that stores the
 * file path; onDestroyView cancels pending calls and unregisters that receiver.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.DownloadHelper
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.dao.FeedsWithFiles
import com.selsatec.iken.extensions.database.entity.FeedEntity
import com.selsatec.iken.extensions.database.entity.FilesEntity
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.FeedFileViewModel
import com.selsatec.iken.extensions.database.viewModel.FeedViewModel
import com.selsatec.iken.extensions.database.viewModel.FilesViewModel
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.feed.adapter.StudentFeedAdapter
import com.selsatec.iken.student.homeScreen.ui.feed.model.DownloadUpdateModel
import com.selsatec.iken.student.homeScreen.ui.feed.model.FilterModel
import com.selsatec.iken.student.homeScreen.ui.feed.model.SendFeedLogParam
import com.selsatec.iken.student.homeScreen.ui.feed.model.StudentFeedResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.homeScreen.viewFilesVideo.ImageViewActivity
import com.selsatec.iken.student.homeScreen.viewFilesVideo.VideoViewActivity
import com.selsatec.iken.student.utility.EndlessRecyclerViewScrollListener
import java.io.File
import java.text.SimpleDateFormat
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Most lateinit fields are assigned in populateUI, so the other methods assume it has already run.
 */
class StudentFeedFragment : BaseFragment() {
    /**
     * Built in populateUI from globalClass.baseUrl; until then it is null and the safe calls below
     * enqueue nothing.
     */
    private var mAPIService: Api? = null
    var studentId: Int = 0
    var classId: Int = 0
    lateinit var globalClass: GlobalClass
    /**
     * Replaced as a whole by each getFeedDataToJson run; onLoadMore reads its last element to find
     * the paging anchor.
     */
    var feedDataList = ArrayList<StudentFeedResponse.Data.Feed>()
    lateinit var recyclerView: RecyclerView
    /**
     * Holds only the most recent log call, which is the one onDestroyView can cancel.
     */
    private var responseSendLogFile: Call<DefaultMessageResponse>? = null
    var isFilter: Boolean = false
    var bottom: Boolean = false
    /**
     * Feed id of the last row when a page was last requested; onLoadMore skips a request while it
     * still equals the current last row. It is also overwritten by onUpdateVideoUrl, reset to 0 by
     * a failed scroll request and passed to addData.
     */
    var lastFeedId: Int = 0
    lateinit var studentFeedAdapter: StudentFeedAdapter
    var feedId: Int = 0
    var lastScrollPosition: Int = 0
    /**
     * True until the first empty database emission starts getInitialFeed; a failed initial request
     * sets it back so the next empty emission retries.
     */
    private var initialCall: Boolean = true
    private lateinit var studentViewModel: StudentViewModel
    private lateinit var feedViewModel: FeedViewModel
    private lateinit var fileViewModel: FilesViewModel
    lateinit var feedFileViewModel: FeedFileViewModel
    /**
     * Shared by getInitialFeed and getRefreshUpdatedFeedId, so onDestroyView cancels whichever of
     * the two was started last.
     */
    private var responseFeed: Call<StudentFeedResponse>? = null
    private var responseFeedRefresh: Call<StudentFeedResponse>? = null
    lateinit var swipeRefresh: SwipeRefreshLayout
    internal var checkSwipeRefresh: Boolean = false
    internal var doubleSwipeFilterReset: Boolean = false
    private var responseFeedBottom: Call<StudentFeedResponse>? = null
    var filterModel1 = FilterModel()
    var updateUrl: String = ""
    var fileType: String = ""
    lateinit var downloadUpdateModel: DownloadUpdateModel
    /**
     * One entry per download started from the adapter, matched by download id in
     * onDownloadComplete; no code here removes entries.
     */
    var downloadArrayList = ArrayList<DownloadUpdateModel>()
    /**
     * Each database observer compares this with its own fixed tag and pushes rows to the adapter
     * only on a match, so only the observer for the current filter updates the list.
     */
    var filterString: String = "All"
    /**
     * Keeps registration to once per view and lets onDestroyView unregister only a registered
     * receiver, because unregisterReceiver throws IllegalArgumentException for one that is not
     * registered.
     */
    private var downloadReceiverRegistered: Boolean = false
    /**
     * Sets up the window, ids, view models, list, listeners and adapter callbacks, then starts
     * loading with a refresh call and the student observer.
     */
    override fun populateUI(root: View, savedInstanceState: Bundle?) {
        // Lets the layout draw behind a transparent status bar; the colour setter exists only from
        // API 21, hence the version check.
        activity?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor = Color.TRANSPARENT
            }
        }
        // Requests storage access, since the click handlers and offlineDataStore work with files
        // under the public Documents folder.
        permission()
        setEmptyViewImageText(R.drawable.ic_empty_feed, mBaseContext.getString(R.string.nothing_in_your_feed))

        // Ids and the service are read once here, so later changes in GlobalClass do not reach
        // these fields until populateUI runs again.
        globalClass = GlobalClass(mBaseContext)

        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        studentId = globalClass.studentId
        classId = globalClass.classId

        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        feedViewModel = ViewModelProvider(this).get(FeedViewModel::class.java)
        fileViewModel = ViewModelProvider(this).get(FilesViewModel::class.java)
        feedFileViewModel = ViewModelProvider(this).get(FeedFileViewModel::class.java)

        recyclerView = root.findViewById(R.id.recycler_view)
        swipeRefresh = root.findViewById(R.id.swipeRefresh)

        val layoutManager = StudentFeedLayoutManager(this, context)
        recyclerView.layoutManager = layoutManager
        // With nested scrolling off, the list's own scrolling drives the swipe-refresh enabling in
        // onScrolled below.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Stops duplicate requests for the same page: with last row 120 and lastFeedId 0 a
                // request for 120 is made, and a second trigger before new rows arrive sees 120 ==
                // 120 and does nothing.
                if (lastFeedId != feedDataList[feedDataList.size - 1].feedId.toInt()) {
                    try {
                        // The item count is remembered before the next page is inserted.
                        lastScrollPosition = studentFeedAdapter.itemCount
                        bottom = true
                        lastFeedId = feedDataList[feedDataList.size - 1].feedId.toInt()
                        loadMore()
                    } catch (e: java.lang.Exception) {
                    }
                }
            }

            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)
                // Swipe refresh is only enabled while the list is scrolled to the top
                val topRowVerticalPosition =
                    if (this@StudentFeedFragment.recyclerView.childCount == 0) 0
                    else this@StudentFeedFragment.recyclerView.getChildAt(0).top
                // For example, a first child with top -12 disables the refresh gesture, and top 0
                // enables it again.
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
            }
        })

        /*Toolbar Filter*/
        StudentHomeActivity.image_filter.setOnClickListener(FilterClickListener(this))

        /*When Swipe Refresh*/
        swipeRefresh.setOnRefreshListener(StudentFeedRefreshListener(this))

        studentFeedAdapter = StudentFeedAdapter(context, object : StudentFeedAdapter.VideoDownloadUpdate {
            override fun onUpdateVideoUrl(
                feedId: String,
                updateVideoUrl: String,
                file_type: String,
                downloadId: Long,
                fileName: String
            ) {
                // The receiver is registered on the first download rather than at setup, and only
                // when a context is attached.
                if (!downloadReceiverRegistered) {
                    context?.let {
                        it.registerReceiver(
                            onDownloadComplete,
                            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        )
                        downloadReceiverRegistered = true
                    }
                }
                this@StudentFeedFragment.feedId = feedId.toInt()
                updateUrl = updateVideoUrl
                fileType = file_type

                // This also moves the paging anchor to the downloaded feed, so the next onLoadMore
                // compares against this id.
                lastFeedId = feedId.toInt()
                // Stores the download id and file name on the feed's file rows, so the stored data
                // can be tied to the running download.
                fileViewModel.updateDownloadRequestId(feedId, downloadId, fileName)

                // A new model per download keeps each list entry separate; reusing one object
                // would leave every entry pointing at the latest download.
                downloadUpdateModel = DownloadUpdateModel()
                downloadUpdateModel.downloadId = downloadId
                downloadUpdateModel.feedId = this@StudentFeedFragment.feedId
                downloadUpdateModel.fileType = file_type
                downloadUpdateModel.updateUrl = updateVideoUrl
                downloadArrayList.add(downloadUpdateModel)
            }
        })
        recyclerView.adapter = studentFeedAdapter

        // Opens the image viewer with the clicked image's url and its position.
        studentFeedAdapter.onImageClick = { data, _, position ->
            activity?.startActivity(
                Intent(context, ImageViewActivity::class.java)
                    .putExtra("url", data)
                    .putExtra("position", position)
            )
        }

        studentFeedAdapter.onOtherClick = { data, _ ->
            val documentFile =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            // Same folder layout offlineDataStore checks, so stored internal_path names resolve
            // here. The MIME type follows the file extension.
            val file = File("${documentFile.absolutePath}/Iken/OtherFiles/${data.internal_path}")
            val target = Intent()
            target.action = Intent.ACTION_VIEW
            val uri = FileProvider.getUriForFile(
                mBaseContext,
                "com.selsatec.iken.fileprovider",
                file
            )
            target.setDataAndType(
                uri,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
            )
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            target.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
            activity?.startActivity(Intent.createChooser(target, "Open File Using..."))
        }

        // Opens the video from the same Documents/Iken/Videos layout that offlineDataStore checks,
        // passing the content URI to the player as a string.
        studentFeedAdapter.onVideoClick = { data, _ ->
            val documentFile =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)

            val file = File("${documentFile.absolutePath}/Iken/Videos/${data.internal_path}")
            val uri = FileProvider.getUriForFile(
                mBaseContext,
                "com.selsatec.iken.fileprovider",
                file
            )

            activity?.startActivity(
                Intent(context, VideoViewActivity::class.java)
                    .putExtra("uri", uri.toString())
                    .putExtra("fileName", data.fileName)
            )
        }

        // The three download callbacks differ only in the URL field they read and the type label
        // sent with the log: "Other", "Image" or "Video".
        studentFeedAdapter.onDownloadOtherClick = { data, feedId ->
            Log.e("feedFileId", "frg " + data.feedFileId)
            sendFeedFileLog(feedId, data.fileSize, data.feedFileId.toString(), data.fileUrl, "Other")
        }

        studentFeedAdapter.onImageDownloadClick = { data, feedId ->
            sendFeedFileLog(feedId, data.fileSize, data.feedFileId.toString(), data.url, "Image")
        }

        studentFeedAdapter.onVideoDownloadClick = { data, feedId ->
            sendFeedFileLog(feedId, data.fileSize, data.feedFileId.toString(), data.fileUrl, "Video")
        }

        // Asks for changes since the last sync while the student observer starts; whatever arrives
        // is written to the database and reaches the screen through the database observer, not
        // directly.
        getRefreshFeed(globalClass.lastSync)
        getStudentData()

        // Lets the adapter ask for one feed to be reloaded by its id.
        studentFeedAdapter.onRefreshFeed = { data: StudentFeedResponse.Data.Feed ->
            getRefreshUpdatedFeedId(data.feedId, data)
        }
    }

    /**
     * Requests a single feed by id with the bearer token; RefreshUpdatedFeedCallback receives the
     * response together with the adapter's current copy of that feed.
     */
    private fun getRefreshUpdatedFeedId(feedId: String, data: StudentFeedResponse.Data.Feed) {
        swipeRefresh.isRefreshing = false
        val token = globalClass.accessToken
        responseFeed = mAPIService?.getRefreshUpdatedFeedId(
            "Bearer $token",
            "application/json",
            feedId
        )
        responseFeed?.enqueue(RefreshUpdatedFeedCallback(this@StudentFeedFragment, data))
    }

    // Initial feed api
    internal fun getInitialFeed() {
        // Runs only when the database has no feeds for this student: getOfflineData calls it on
        // the first empty emission.
        swipeRefresh.isRefreshing = false
        responseFeed = mAPIService?.getFeedDataInitial(studentId)
        responseFeed?.enqueue(object : Callback<StudentFeedResponse> {
            override fun onResponse(
                call: Call<StudentFeedResponse>,
                response: Response<StudentFeedResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        // Stored in seconds, so 1234567 ms becomes 1234; the stamp is the device
                        // time when the response arrives, not the server's time.
                        globalClass.lastSync = System.currentTimeMillis() / 1000
                        // Rows are only written here; the list refreshes when the getOfflineData
                        // observer sees the database change.
                        offlineDataStore(response)
                    }
                    // The spinner is hidden after any response, successful or not.
                    view?.findViewById<ProgressBar>(R.id.pbFeed)?.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<StudentFeedResponse>, t: Throwable) {
                view?.findViewById<ProgressBar>(R.id.pbFeed)?.visibility = View.GONE
                // Re-arms the initial request so a later empty database emission tries again.
                initialCall = true
            }
        })
    }

    // Refresh feed api
    internal fun getRefreshFeed(last_synced_at: Long) {
        // Stops the pull-to-refresh spinner at once; the request itself runs in the background.
        swipeRefresh.isRefreshing = false

        // Sends the last sync time in seconds and the newest stored feed id, which getOfflineData
        // copies from the first database row.
        responseFeedRefresh = mAPIService?.getFeedDataRefresh(
            studentId,
            last_synced_at,
            globalClass.firstFeedId.toString()
        )
        responseFeedRefresh?.enqueue(object : Callback<StudentFeedResponse> {
            override fun onResponse(
                call: Call<StudentFeedResponse>,
                response: Response<StudentFeedResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        globalClass.lastSync = System.currentTimeMillis() / 1000
                        offlineDataStore(response)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failure leaves lastSync unchanged, so the next refresh asks again from the same
            // time.
            override fun onFailure(call: Call<StudentFeedResponse>, t: Throwable) {
            }
        })
    }

    // When scroll bottom
    private fun getScrollFeed(last_feed_id: Int) {
        // Requests the page after last_feed_id, the anchor onLoadMore set just before.
        responseFeedBottom = mAPIService?.getFeedDataScrollBottom(studentId, last_feed_id)
        responseFeedBottom?.enqueue(object : Callback<StudentFeedResponse> {
            override fun onResponse(
                call: Call<StudentFeedResponse>,
                response: Response<StudentFeedResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        // The new page goes to the database, and the observer then re-emits the
                        // whole stored list, not just the new rows.
                        offlineDataStore(response)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<StudentFeedResponse>, t: Throwable) {
                // Clears the anchor so the same page can be requested again.
                if (lastFeedId == last_feed_id) lastFeedId = 0
            }
        })
    }

    // Insert Feed into offline database.
    private fun offlineFeeds(feedEntity: FeedEntity, studentId: Int) {
        // Writes one feed row through the view model, keyed to the student.
        feedViewModel.insert(feedEntity, studentId)
    }

    // Insert File into offline database.
    private fun offlineFiles(filesEntity: FilesEntity, feedId: String) {
        // Writes one attachment row through the view model, keyed to the feed id.
        fileViewModel.insert(filesEntity, feedId)
    }

    // Get all the data from room database.
    fun getOfflineData() {
        // Resets the filter first, because the observer below pushes rows only while filterString
        // is "All".
        filterString = "All"
        isFilter = false
        try {
            // The observer is tied to the view's lifecycle and fires again on every change to the
            // student's feed rows, so each insert by offlineDataStore re-renders the list.
            feedFileViewModel.getFeedsFiles(studentId).observe(
                viewLifecycleOwner,
                Observer<List<FeedsWithFiles>> {
                    if (it != null && it.isNotEmpty()) {
                        // The first row's id becomes the anchor for getRefreshFeed's request for
                        // newer feeds.
                        globalClass.firstFeedId = it[0].feedEntity.feed_id

                        if (filterString == "All") getFeedDataToJson(it)
                    } else {
                        // The first empty result loads from the network; a later empty result,
                        // such as after a request that returned nothing, only hides the spinner.
                        if (initialCall) {
                            initialCall = false
                            getInitialFeed()
                        } else {
                            initialCall = false
                            requireView().findViewById<ProgressBar>(R.id.pbFeed)?.visibility = View.GONE
                        }
                    }
                })
        } catch (e: Exception) {
        }
    }

    // Get all Broadcast feed from room database using date filter.
    fun getFilterAllFeedsOfflineData(startDate: Long, endDate: Long) {
        // Unlike the three filters below, a null result here leaves the list untouched; an empty
        // result clears it through removeData.
        feedFileViewModel.getFilterAllFeedsFiles(studentId, startDate, endDate)
            .observe(viewLifecycleOwner, Observer<List<FeedsWithFiles>> {
                if (filterString == "AllBroadcast" && it != null) {
                    if (it.isNotEmpty()) {
                        getFeedDataToJson(it)
                    } else {
                        studentFeedAdapter.removeData()
                    }
                }
            })
    }

    // Get Filter Broadcast School feed from room database using date filter.
    fun getFilterSchoolFeedsOfflineData(startDate: Long, endDate: Long) {
        // Same pattern for each filter: the query runs for the date range, and only the observer
        // whose tag equals filterString shows its rows or clears the list.
        feedFileViewModel.getFilterSchoolFeedsFiles(studentId, startDate, endDate)
            .observe(viewLifecycleOwner, Observer<List<FeedsWithFiles>> {
                if (filterString == "SchoolBroadcast") {
                    if (it != null && it.isNotEmpty()) {
                        getFeedDataToJson(it)
                    } else {
                        studentFeedAdapter.removeData()
                    }
                }
            })
    }

    // Get Filter Teacher feed from room database using date filter.
    fun getFilterTeacherFeedsOfflineData(startDate: Long, endDate: Long, teacherId: Int) {
        feedFileViewModel.getFilterTeacherFeedsFiles(studentId, startDate, endDate, teacherId)
            .observe(viewLifecycleOwner, Observer<List<FeedsWithFiles>> {
                if (filterString == "TeacherBroadcast") {
                    if (it != null && it.isNotEmpty()) {
                        getFeedDataToJson(it)
                    } else {
                        studentFeedAdapter.removeData()
                    }
                }
            })
    }

    // Get all Teacher feeds from room database using date filter.
    fun getFilterAllTeacherFeedsOfflineData(startDate: Long, endDate: Long) {
        feedFileViewModel.getFilterAllTeacherFeedsFiles(studentId, startDate, endDate)
            .observe(viewLifecycleOwner, Observer<List<FeedsWithFiles>> {
                if (filterString == "AllTeacherBroadcast") {
                    if (it != null && it.isNotEmpty()) {
                        getFeedDataToJson(it)
                    } else {
                        studentFeedAdapter.removeData()
                    }
                }
            })
    }

    // Fill data into offline database while calling api.
    fun offlineDataStore(response: Response<StudentFeedResponse>) {
        // A body that is null, such as on some error responses, stores nothing.
        response.body()?.let {
            for (i in it.data.feeds.indices) {
                val entity = it.data.feeds[i]

                // Each feed is stored with the current studentId and classId, and the feed queries
                // in this class are made by studentId.
                val feedEntity = FeedEntity(
                    entity.feedId,
                    entity.title,
                    entity.subTitle,
                    entity.is_teacher_feed,
                    entity.is_school_feed,
                    entity.sender_id,
                    entity.description,
                    entity.timestamp,
                    studentId,
                    classId
                )
                offlineFeeds(feedEntity, studentId)

                //For Image
                if (entity.files.images.images.isNotEmpty()) {
                    for (innerIndex in entity.files.images.images.indices) {
                        val filesEntity = FilesEntity(
                            entity.feedId, "images", it.data.feeds[i].files.images.images[innerIndex].mimeType,
                            "",
                            it.data.feeds[i].files.images.images[innerIndex].url,
                            "",
                            it.data.feeds[i].files.images.images[innerIndex].fileSize,
                            it.data.feeds[i].files.images.images[innerIndex].fileUuid,
                            download_request_id = 0L,
                            feed_file_id = it.data.feeds[i].files.images.images[innerIndex].feedFileId
                        )
                        offlineFiles(filesEntity, entity.feedId)
                    }
                }

                //For Others
                if (entity.files.others.isNotEmpty()) {
                    for (innerIndex in entity.files.others.indices) {
                        // The same name StudentFeedOtherAdapter saves the download under: fileUuid
                        // plus the last path segment's text from its last '.', if any, e.g. uuid
                        // "abc" and ".../doc.v2.pdf" give "abc.pdf".
                        var file = entity.files.others[innerIndex].fileUuid +
                            DownloadHelper.fileExtension(it.data.feeds[i].files.others[innerIndex].fileUrl)

                        val documentFile =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)

                        val filePath =
                            "${documentFile.absolutePath}/Iken/OtherFiles/$file"
                        val mFile = File(filePath)
                        // internal_path keeps the file name only when that file is already on
                        // disk; otherwise an empty string is stored.
                        if (!mFile.exists()) {
                            file = ""
                        }

                        val filesEntity = FilesEntity(
                            entity.feedId,
                            "others",
                            entity.files.others[innerIndex].fileName,
                            it.data.feeds[i].files.others[innerIndex].fileIcon,
                            entity.files.others[innerIndex].fileUrl,
                            file,
                            entity.files.others[innerIndex].fileSize,
                            entity.files.others[innerIndex].fileUuid,
                            download_request_id = 0L,
                            feed_file_id = it.data.feeds[i].files.others[innerIndex].feedFileId
                        )
                        offlineFiles(filesEntity, entity.feedId)
                    }
                }

                //For Videos
                if (entity.files.videos.isNotEmpty()) {
                    for (innerIndex in entity.files.videos.indices) {
                        // Same name StudentFeedVideoAdapter saves the download under: the uuid
                        // plus the last path segment's text from its last '.', if any.
                        var file = it.data.feeds[i].files.videos[innerIndex].fileUuid +
                            DownloadHelper.fileExtension(it.data.feeds[i].files.videos[innerIndex].fileUrl)

                        // Same check as for other files, but in the Documents/Iken/Videos folder
                        // that the video click handler opens.
                        val folderName: String = "/Videos"

                        val filePath =
                            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath}/Iken${folderName}/${file}"
                        val mFile = File(filePath)
                        if (!mFile.exists()) {
                            file = ""
                        }

                        val filesEntity = FilesEntity(
                            entity.feedId,
                            "videos",
                            entity.files.videos[innerIndex].fileName,
                            entity.files.videos[innerIndex].fileIcon,
                            entity.files.videos[innerIndex].fileUrl,
                            file,
                            entity.files.videos[innerIndex].fileSize,
                            entity.files.videos[innerIndex].fileUuid,
                            download_request_id = 0L,
                            feed_file_id = it.data.feeds[i].files.videos[innerIndex].feedFileId
                        )
                        offlineFiles(filesEntity, entity.feedId)
                    }
                }
            }
        }
    }

    // load more
    fun loadMore() {
        try {
            // The request is asynchronous, so this try only covers starting the call.
            getScrollFeed(lastFeedId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Convert the stored feeds to json and parse them into the feed model list
    private fun getFeedDataToJson(it: List<FeedsWithFiles>) {
        // Rebuilds each stored feed and its attachments as snake_case JSON, so Gson can fill the
        // same model the network responses use; a key that does not match a model field is ignored
        // and that field keeps its default.
        val jsonArray = JSONArray()
        for (j in it.indices) {
            val jsonObject = JSONObject()
            jsonObject.put("feed_id", it[j].feedEntity.feed_id)
            jsonObject.put("title", it[j].feedEntity.title)
            jsonObject.put("sub_title", it[j].feedEntity.sub_title)
            jsonObject.put("is_teacher_feed", it[j].feedEntity.is_teacher_feed)
            jsonObject.put("is_school_feed", it[j].feedEntity.is_school_feed)
            jsonObject.put("sender_id", it[j].feedEntity.sender_id)
            jsonObject.put("description", it[j].feedEntity.description)
            jsonObject.put("timestamp", it[j].feedEntity.time_stamp)

            // For Images
            val jsonArray1 = JSONArray()

            //For Others
            val jsonArray2 = JSONArray()

            //For Videos
            val jsonArray3 = JSONArray()
            //=================================================================Images===
            val jObjectImage = JSONObject()
            for (i in it[j].fileList.indices) {
                // Attachment rows are sorted by file_type into the three groups; a row with any
                // other type is dropped.
                if (it[j].fileList[i].file_type == "images") {
                    val jsonObject4 = JSONObject()
                    jsonObject4.put("mime_type", it[j].fileList[i].file_name)
                    jsonObject4.put("url", it[j].fileList[i].file_url)
                    jsonObject4.put("file_size", it[j].fileList[i].file_size)
                    jsonObject4.put("feed_file_id", it[j].fileList[i].feed_file_id)
                    jsonObject4.put("file_uuid", it[j].fileList[i].file_uuid)
                    jsonObject4.put("internal_path", it[j].fileList[i].internal_path)
                    jsonObject4.put("download_id", it[j].fileList[i].download_request_id)
                    jsonArray1.put(jsonObject4)
                }
                // image_count is always written as 0, and the images object is filled inside the
                // loop, so a feed with an empty fileList gets an empty images object with neither
                // key.
                jObjectImage.put("image_count", 0)
                jObjectImage.put("images", jsonArray1)
                //=================================================================Others===
                if (it[j].fileList[i].file_type == "others") {
                    val jsonObject2 = JSONObject()
                    jsonObject2.put("file_name", it[j].fileList[i].file_name)
                    jsonObject2.put("file_icon", it[j].fileList[i].file_icon)
                    jsonObject2.put("file_url", it[j].fileList[i].file_url)
                    jsonObject2.put("file_size", it[j].fileList[i].file_size)
                    jsonObject2.put("file_uuid", it[j].fileList[i].file_uuid)
                    jsonObject2.put("feed_file_id", it[j].fileList[i].feed_file_id)
                    jsonObject2.put("internal_path", it[j].fileList[i].internal_path)
                    jsonObject2.put("download_id", it[j].fileList[i].download_request_id)
                    jsonArray2.put(jsonObject2)
                }
                //=================================================================Videos===
                if (it[j].fileList[i].file_type == "videos") {
                    val jsonObject3 = JSONObject()
                    jsonObject3.put("file_name", it[j].fileList[i].file_name)
                    jsonObject3.put("file_icon", it[j].fileList[i].file_icon)
                    jsonObject3.put("file_url", it[j].fileList[i].file_url)
                    jsonObject3.put("file_size", it[j].fileList[i].file_size)
                    jsonObject3.put("file_uuid", it[j].fileList[i].file_uuid)
                    jsonObject3.put("feed_file_id", it[j].fileList[i].feed_file_id)
                    jsonObject3.put("internal_path", it[j].fileList[i].internal_path)
                    jsonObject3.put("download_id", it[j].fileList[i].download_request_id)
                    jsonArray3.put(jsonObject3)
                }
            }
            val file = JSONObject()
            file.put("images", jObjectImage)
            file.put("others", jsonArray2)
            file.put("videos", jsonArray3)
            jsonObject.put("files", file)
            jsonArray.put(jsonObject)
        }
        // TypeToken keeps the generic element type, so Gson builds a list of Feed objects rather
        // than untyped maps.
        val listType = object : TypeToken<ArrayList<StudentFeedResponse.Data.Feed>>() {}.type
        feedDataList = Gson().fromJson(jsonArray.toString(), listType)
        requireView().findViewById<ProgressBar>(R.id.pbFeed)?.visibility = View.GONE
        // The whole stored list is passed each time together with the current paging anchor.
        studentFeedAdapter.addData(feedDataList, lastFeedId)
    }

    // Get student offline data from room database using user id
    fun getStudentData() {
        // Fires on every change to the student row; a null student leaves the header icons and the
        // spinner shown and loads nothing.
        studentViewModel.getStudent(globalClass.userId).observe(viewLifecycleOwner, Observer<StudentEntity> {
            StudentHomeActivity.ivHeader.visibility = View.VISIBLE
            StudentHomeActivity.ivChat.visibility = View.VISIBLE
            StudentHomeActivity.ivNotification.visibility = View.VISIBLE
            StudentHomeActivity.ivHeader.visibility = View.VISIBLE
            // The spinner stays visible until feeds are shown or no feed is found.
            requireView().findViewById<ProgressBar>(R.id.pbFeed)?.visibility = View.VISIBLE
            if (it != null) {
                // For school_id 76 the card is shown instead of the feed, and the refresh gesture
                // and filter button are hidden, so getOfflineData is never started on this path.
                if (it.school_id == 76) {
                    requireView().findViewById<CardView>(R.id.cardViewBToCStudent)!!.visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.pbFeed)?.visibility = View.GONE
                    swipeRefresh.visibility = View.GONE
                    StudentHomeActivity.image_toggle_menu.visibility = View.VISIBLE
                    StudentHomeActivity.iv_back.visibility = View.GONE
                    StudentHomeActivity.image_filter.visibility = View.GONE
                } else {
                    requireView().findViewById<CardView>(R.id.cardViewBToCStudent)!!.visibility = View.GONE
                    swipeRefresh.visibility = View.VISIBLE
                    StudentHomeActivity.image_toggle_menu.visibility = View.VISIBLE
                    StudentHomeActivity.iv_back.visibility = View.GONE
                    StudentHomeActivity.image_filter.visibility = View.VISIBLE
                    // Shows the feed and starts the database observer that drives the list.
                    getOfflineData()
                }
            }
        })
    }

    // Receives download-complete broadcasts and stores the downloaded file path
    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        // Called for every finished download system-wide; only ids recorded in downloadArrayList
        // are acted on.
        override fun onReceive(context: Context?, intent: Intent) {
            try {
                // A missing extra gives -1, which is then compared with each recorded id.
                val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                for (i in downloadArrayList.indices) {
                    if (downloadArrayList[i].downloadId == referenceId) {
                        val downloadManager =
                            context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        val downloading = downloadManager.query(
                            DownloadManager.Query().setFilterById(referenceId)
                        )

                        val downloadStatus: Int
                        // The cursor is closed on both paths, with or without a row.
                        val hasRow = downloading.moveToNext()
                        if (!hasRow) downloading.close()
                        if (hasRow) {
                            val columnIndex: Int =
                                downloading.getColumnIndex(DownloadManager.COLUMN_STATUS)
                            downloadStatus = downloading.getInt(columnIndex)

                            downloading.close()

                            when (downloadStatus) {
                                DownloadManager.STATUS_FAILED -> {
                                    // when the download is failed
                                }
                                DownloadManager.STATUS_PAUSED -> {
                                    // when the download is paused
                                }
                                DownloadManager.STATUS_PENDING -> {
                                    // when the download is pending
                                }
                                DownloadManager.STATUS_RUNNING -> {
                                    // when the download is running
                                }
                                // Only a successful download stores the file path; the other
                                // statuses do nothing.
                                DownloadManager.STATUS_SUCCESSFUL -> {
                                    // when the download is successful
                                    if (downloadArrayList[i].updateUrl != null && downloadArrayList[i].fileType != null) {
                                        // Saves the path under the feed id, type and download id
                                        // recorded when the download started, so later database
                                        // reads carry the local file.
                                        fileViewModel.updateFilePath(
                                            downloadArrayList[i].feedId.toString(),
                                            downloadArrayList[i].updateUrl!!,
                                            downloadArrayList[i].fileType!!,
                                            downloadArrayList[i].downloadId
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    // Cancel all the api calls when the fragment view is destroyed.
    override fun onDestroyView() {
        super.onDestroyView()
        // Pending callbacks would otherwise touch a destroyed view; a cancelled call reaches
        // onFailure, not onResponse.
        responseFeed?.cancel()
        responseFeedBottom?.cancel()
        responseFeedRefresh?.cancel()
        responseSendLogFile?.cancel()
        // The flag is reset so a new view can register the receiver again.
        if (downloadReceiverRegistered) {
            context?.unregisterReceiver(onDownloadComplete)
            downloadReceiverRegistered = false
        }
    }

    /**
     * Posts one download log entry to the separate development-log service, built from the file
     * details and the ids held by GlobalClass; FeedFileLogCallback handles the response.
     */
    private fun sendFeedFileLog(
        feedId: String,
        fileSize: Long,
        feedFileId: String,
        fileUrl: String,
        fileType: String
    ) {
        val sendFeedLogParam = SendFeedLogParam()
        sendFeedLogParam.feedFileId = feedFileId
        sendFeedLogParam.feedId = feedId
        sendFeedLogParam.fileSize = fileSize
        sendFeedLogParam.fileUrl = fileUrl
        sendFeedLogParam.fileType = fileType
        sendFeedLogParam.studentId = globalClass.studentId.toString()
        sendFeedLogParam.userId = globalClass.userId.toString()
        // createdAt is epoch milliseconds as text, and createdDate is the same moment formatted as
        // year-month-day in the device's default time zone.
        sendFeedLogParam.createdAt = System.currentTimeMillis().toString()
        sendFeedLogParam.createdDate =
            SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()).toString()

        val token = globalClass.accessToken
        // A new service instance is built for each log call, from the developmentLog base URL
        // rather than the feed's base URL.
        responseSendLogFile =
            ApiUtils.getAPIService(globalClass.developmentLog)
                .sendFeedFileLog("Bearer $token", "application/json", sendFeedLogParam)

        responseSendLogFile?.enqueue(FeedFileLogCallback())
    }

    fun permission() {
        // Dexter checks both storage permissions at once, asks for any that are missing, and
        // reports to StudentFeedPermissionListener on the calling thread.
        Dexter.withActivity(mBaseContext)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(StudentFeedPermissionListener())
            .onSameThread()
            .check()
    }

    /**
     * Supplies the feed layout, which holds the views looked up by id in this class.
     */
    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_feed
    }

}
