/*
 * Shows the signed-in student's bookmarked resources, grouped into video, mind-map and PDF
 * sections, and lets the student open or delete them. The screen observes the student's rows in
 * the local store through StudentFilesViewModel. When that store is empty, it fetches bookmarks
 * from the server with getBookmark and writes each one into the store. Taps go through the
 * adapter: delete calls the server and then removes the local row, and open passes the row to the
 * view model, whose onUrlClick handler starts the matching viewer. Each non-empty emission
 * rebuilds the sections and a new adapter.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.viewModel.StudentFilesViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.student.homeScreen.ui.bookmarks.adapter.BookmarkAdapter
import com.selsatec.iken.student.homeScreen.ui.bookmarks.model.BookmarksListResponse
import com.selsatec.iken.student.homeScreen.ui.downloads.DownloadBookmarkVideoViewActivity
import com.selsatec.iken.student.homeScreen.ui.downloads.model.DownloadModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentMindmapActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.onboarding.model.FailResponse
import kotlinx.android.synthetic.main.activity_bookmarks.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.UnknownHostException
import java.util.Locale

/**
 * Owns the bookmark list screen. Several calls depend on the order set in onCreate, so the API
 * service and view model must be set before any click handler can run.
 */
class BookmarksActivity : BaseActivity() {

    private lateinit var mViewModel: StudentFilesViewModel
    /**
     * Assigned only inside the observer when the store is non-empty. deleteDialog can only be
     * reached from this adapter's delete click, so the adapter already exists by the time
     * deleteDialog clears it.
     */
    private lateinit var adDownload: BookmarkAdapter

    /**
     * Holds the section list handed to the adapter. It is cleared at the start of every emission,
     * so sections never pile up across updates.
     */
    private var alDownload: ArrayList<DownloadModel> = ArrayList()

    /**
     * Calls go through ?. here, so a null service sends no request.
     */
    private var mAPIService: Api? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These flags and the transparent colour let the layout draw under the status bar. They
        // are applied before setContentView.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        // The Retrofit service is built against the base URL that GlobalClass holds for this
        // context.
        mAPIService = ApiUtils.getAPIService(GlobalClass(this@BookmarksActivity).baseUrl)

        setContentView(R.layout.activity_bookmarks)
        pushEvent("Bookmark")
        iv_back.setOnClickListener {
            finish()
        }
        mViewModel = ViewModelProvider(this@BookmarksActivity).get(StudentFilesViewModel::class.java)

        // The student id from GlobalClass is widened to Long to match the key the store uses.
        // Every emission of this query either rebuilds the list or, when it is empty, starts a
        // server fetch.
        mViewModel.getOnlineFiles(GlobalClass(this).studentId.toLong()).observe(this, Observer {

            alDownload.clear()
            if (it.isNotEmpty()) {

                val alVideo: ArrayList<StudentOfflineFilesEntity> = ArrayList()
                // Rows are bucketed by comparing type to the companion constants, ignoring case.
                // The same input list is scanned once per bucket. Sections are added in a fixed
                // order (Videos, Mindmaps, PDF), and an empty bucket adds no section.
                for (i in it.indices) {
                    if (it[i].type.equals(VIDEO, true)) {
                        alVideo.add(it[i])
                    }
                }
                if (alVideo.isNotEmpty()) {
                    val mDownloadModel = DownloadModel()
                    mDownloadModel.title = "Videos"
                    mDownloadModel.subList = alVideo
                    alDownload.add(mDownloadModel)
                }

                val alMindMap: ArrayList<StudentOfflineFilesEntity> = ArrayList()
                for (i in it.indices) {
                    if (it[i].type.equals(MIND_MAP, true)) {
                        alMindMap.add(it[i])
                    }
                }
                if (alMindMap.isNotEmpty()) {
                    val mDownloadModel = DownloadModel()
                    mDownloadModel.title = "Mindmaps"
                    mDownloadModel.subList = alMindMap
                    alDownload.add(mDownloadModel)
                }

                val alPDF: ArrayList<StudentOfflineFilesEntity> = ArrayList()
                for (i in it.indices) {
                    if (it[i].type.equals(PDF, true)) {
                        alPDF.add(it[i])
                    }
                }
                if (alPDF.isNotEmpty()) {
                    val mDownloadModel = DownloadModel()
                    mDownloadModel.title = "PDF"
                    mDownloadModel.subList = alPDF
                    alDownload.add(mDownloadModel)
                }

                // The counts come from the three buckets, not from the input size. For example,
                // two video rows and one PDF row give "2 Videos | 0 Mindmaps | 1 PDF".
                tvSubHeader.text = "${alVideo.size} Videos | ${alMindMap.size} Mindmaps | ${alPDF.size} PDF"

                // This branch is reached only when the input is non-empty. All three buckets can
                // still be empty if no row's type matches any constant, and then the empty-state
                // view is shown.
                if (alVideo.isEmpty() && alPDF.isEmpty() && alMindMap.isEmpty()) {
                    tvSubHeader.visibility = View.GONE
                    linearLayoutNoBookmarks.visibility = View.VISIBLE
                } else {
                    tvSubHeader.visibility = View.VISIBLE
                    linearLayoutNoBookmarks.visibility = View.GONE
                }

                recyclerViewBookmarks.setHasFixedSize(true)
                recyclerViewBookmarks.layoutManager = LinearLayoutManager(recyclerViewBookmarks.context)
                // A new adapter is created and attached on every emission, and the click handlers
                // are set on that new instance.
                adDownload = BookmarkAdapter(recyclerViewBookmarks.context)
                adDownload.addData(alDownload)
                recyclerViewBookmarks.adapter = adDownload

                // Null rows from the adapter are ignored. Deletion always asks for confirmation
                // first.
                adDownload.onDeleteClick = {
                    if (it != null) {
                        deleteDialog(it)
                    }
                }
                // The view model receives the student id, the resource id and the row itself.
                // Opening the row is then done by the handler assigned to onUrlClick below.
                adDownload.onItemClick = {
                    if (it != null) {
                        mViewModel.getOfflineUrl(GlobalClass(this@BookmarksActivity).studentId.toLong(), it.video_id, it)
                    }
                }

                // Chooses a viewer by matching the row's type exactly against the companion
                // constants. A type that matches none of them starts nothing.
                mViewModel.onUrlClick = { item ->
                    when (item.type) {
                        PDF -> {
                            if (item.offlinePath.isNotEmpty()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    val file = File(item.offlinePath)
                                    val photoURI = FileProvider.getUriForFile(
                                            this@BookmarksActivity,
                                            "$packageName.fileprovider",
                                            file)
                                    intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = photoURI
                                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    startActivity(intent)
                                } else {
                                    intent = Intent(Intent.ACTION_VIEW)
                                    intent.setDataAndType(Uri.fromFile(File(item.offlinePath)), "application/pdf")
                                    // Below N, a file URI is passed with an explicit PDF MIME
                                    // type and the user picks the app from a chooser.
                                    intent = Intent.createChooser(intent, "Open File")
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                }
                            } else {
                                // With no local file, which is always the case for rows written by
                                // getBookmark, the PDF opens from its remote URL in
                                // StudentPdfViewActivity. The Long id is narrowed with toInt,
                                // which keeps only the low 32 bits of ids beyond Int range.
                                val mResourceModel = ResourceModel()
                                mResourceModel.resourceId = item.video_id.toInt()
                                mResourceModel.chapterId = item.chapterId
                                mResourceModel.subjectId = item.subjectId

                                val intent1 = Intent(
                                        this@BookmarksActivity, StudentPdfViewActivity::class.java
                                ).putExtra("pdfUrl", item.url).putExtra("resourceName", item.topic).putExtra("resourceModel", mResourceModel)
                                startActivity(intent1)
                            }
                        }
                        MIND_MAP -> {
                            val mResourceModel = ResourceModel()
                            mResourceModel.resourceId = item.video_id.toInt()
                            mResourceModel.chapterId = item.chapterId
                            mResourceModel.subjectId = item.subjectId

                            // The mind map viewer gets the local path when one exists and the
                            // remote URL otherwise, plus the same resource model used for PDFs.
                            val builder = Intent(
                                    recyclerViewBookmarks.context, StudentMindmapActivity::class.java
                            ).putExtra("url", when {
                                item.offlinePath.isNotEmpty() -> item.offlinePath
                                else -> item.url
                            }).putExtra("resourceName", item.topic).putExtra("resourceModel", mResourceModel)
                            startActivity(builder)
                        }
                        // Passes the whole row to the video viewer, with isFromDownload set to
                        // false.
                        VIDEO -> {
                            val intent1 = Intent(
                                    recyclerViewBookmarks.context, DownloadBookmarkVideoViewActivity::class.java
                            ).putExtra("isFromDownload", false).putExtra("dataItem", item)
                            startActivity(intent1)
                        }
                    }
                }
            } else {
                // An empty store triggers a server fetch.
                getBookmark()
            }
        })

    }

    /**
     * Calls finish after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Asks for confirmation, then deletes the bookmark on the server by its bookmarkId. The local
     * row is removed only after the server reports success. Choosing No just closes the dialog.
     * The dialog cannot be cancelled by tapping outside it.
     */
    fun deleteDialog(item: StudentOfflineFilesEntity) {
        val alertDialogBuilder = AlertDialog.Builder(this@BookmarksActivity)
        alertDialogBuilder.setMessage("Are you sure want to delete?").setCancelable(false).setPositiveButton("Yes") { dialog, _ ->
            dialog.dismiss()
            pbBookmark.visibility = View.VISIBLE
            // The access token from GlobalClass is sent as a Bearer header. The progress bar shown
            // here is hidden in both onResponse and onFailure.
            mAPIService?.deleteBookmark("Bearer ${GlobalClass(this@BookmarksActivity).accessToken}", "application/json", item.bookmarkId)?.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    try {
                        pbBookmark.visibility = View.GONE
                        if (response.isSuccessful) {
                            // Clears the adapter, then deletes the local row by student id and
                            // resource id. Nothing is removed locally when the server call fails.
                            adDownload.clear()
                            mViewModel.deleteData(false, GlobalClass(this@BookmarksActivity).studentId.toLong(), item.video_id)
                        } else {
                            // A non-2xx body is parsed as FailResponse, and its code and message
                            // are shown against mainView. If the body cannot be parsed, the
                            // exception is caught below and only logged.
                            response.errorBody()?.let {
                                val errorResponse: FailResponse? = Gson().fromJson(it.string(), FailResponse::class.java)
                                errorResponse?.let { it1 ->
                                    this@BookmarksActivity.makeException(it1.code, it1.message, findViewById(R.id.mainView))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only UnknownHostException produces a message, the no-internet one. Other
                // failures just hide the progress bar.
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    try {
                        pbBookmark.visibility = View.GONE
                        if (t is UnknownHostException) {
                            this@BookmarksActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.mainView))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

        }.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
        }

        // create an alert dialog
        val alert = alertDialogBuilder.create()
        alert.setTitle("Delete")
        alert.show()
    }

    /**
     * Fetches the student's bookmarks and writes each one to the local store. This method only
     * writes rows; it does not build the list itself. It also toggles the empty-state view from
     * the server's count.
     */
    fun getBookmark() {
        pbBookmark.visibility = View.VISIBLE
        mAPIService?.getBookmark("Bearer ${GlobalClass(this@BookmarksActivity).accessToken}", "application/json")?.enqueue(object : Callback<BookmarksListResponse> {
            override fun onResponse(call: Call<BookmarksListResponse>, response: Response<BookmarksListResponse>) {
                pbBookmark.visibility = View.GONE
                try {

                    if (response.isSuccessful) {

                        // Each server item becomes a store row marked as not downloaded, with an
                        // empty offline path. That empty path is what sends later opens to the
                        // remote URL.
                        response.body()?.data?.bookmarks?.let { list ->
                            for (item in list) {
                                val mContentVideoEntity = StudentOfflineFilesEntity()
                                mContentVideoEntity.studentId = GlobalClass(this@BookmarksActivity).studentId.toLong()
                                mContentVideoEntity.finalName = item.resourceName
                                mContentVideoEntity.video_id = item.resourceId.toLong()
                                mContentVideoEntity.name = item.resourceName

                                // The server's type string is lowercased with Locale.ENGLISH, so
                                // the result does not change with the device locale. For example,
                                // "Mind-Map" becomes "mind-map" and maps to MIND_MAP. Any value
                                // other than "video" or "mind-map", including a misspelling, is
                                // stored as PDF.
                                mContentVideoEntity.type = when (item.resourceType.toLowerCase(Locale.ENGLISH)) {
                                    "video" -> VIDEO
                                    "mind-map" -> MIND_MAP
                                    else -> PDF
                                }
                                mContentVideoEntity.play_time = item.playTime
                                mContentVideoEntity.thumbnail = item.thumbnailUrl
                                mContentVideoEntity.topic = item.resourceName
                                mContentVideoEntity.url = item.resourceUrl
                                mContentVideoEntity.description = ""
                                mContentVideoEntity.subjectName = item.subjectName
                                mContentVideoEntity.offlinePath = ""
                                mContentVideoEntity.isDownLoad = false
                                mContentVideoEntity.resumeAt = item.resumeAt
                                mContentVideoEntity.subjectId = item.subjectId
                                mContentVideoEntity.chapterId = item.chapterId
                                mContentVideoEntity.bookmarkId = item.bookmarkId

                                mViewModel.insertBookmarkData(mContentVideoEntity)

                            }
                        }

                        // A missing body or list leaves both views as they were. An empty list
                        // shows the empty-state view.
                        response.body()?.data?.bookmarks?.let {
                            if (it.isNotEmpty()) {
                                tvSubHeader.visibility = View.VISIBLE
                                linearLayoutNoBookmarks.visibility = View.GONE
                            } else {
                                tvSubHeader.visibility = View.GONE
                                linearLayoutNoBookmarks.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            val errorResponse: FailResponse? = Gson().fromJson(it.string(), FailResponse::class.java)
                            errorResponse?.let { it1 ->
                                this@BookmarksActivity.makeException(it1.code, it1.message, findViewById(R.id.mainView))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<BookmarksListResponse>, t: Throwable) {
                pbBookmark.visibility = View.GONE
                try {
                    if (t is UnknownHostException) {
                        this@BookmarksActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.mainView))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Stored type values that the grouping in onCreate, the viewer choice in onUrlClick and the
     * server mapping in getBookmark all compare against.
     */
    companion object {
        const val VIDEO = "Video"
        const val PDF = "Interactives"
        const val MIND_MAP = "Document"
    }


}
