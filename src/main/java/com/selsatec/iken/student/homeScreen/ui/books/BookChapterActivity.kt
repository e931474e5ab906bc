/*
 * Shows a subject's book chapters, opens a chapter's PDF when tapped, and downloads chapters for
 * offline use. onCreate reads the subject from the intent, wires the adapter callbacks, observes
 * the student's stored offline files, registers a download-complete receiver and only then
 * requests the chapter list from the CMS service with a bearer token. beginDownload hands a
 * chapter to the system DownloadManager and records it in htDownload under the returned id. When
 * the system broadcasts completion, the receiver looks that id up and either stores an
 * offline-file row through the view model or drops the entry and clears the adapter's in-progress
 * marker. Stored rows come back through the observer as ids in alDownloads, which the adapter
 * receives on each refresh.
 */
package com.selsatec.iken.student.homeScreen.ui.books

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.viewModel.StudentFilesViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.books.adapter.BooksChaptersAdapter
import com.selsatec.iken.student.homeScreen.ui.books.model.BookParam
import com.selsatec.iken.student.homeScreen.ui.books.model.BooksChaptersResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.onboarding.model.FailResponse
import kotlinx.android.synthetic.main.activity_books.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Hashtable

class BookChapterActivity : BaseActivity() {

    /**
     * Kept so onDestroy can cancel a request still in flight; stays null until getBookChapters
     * runs.
     */
    private var callBookSubjects: Call<BooksChaptersResponse>? = null

    lateinit var globalClass: GlobalClass
    private lateinit var viewModel: StudentFilesViewModel
    lateinit var bookChapterAdapter: BooksChaptersAdapter

    /**
     * Read from the intent in onCreate, falling back to -1 when the extra is missing. It is sent
     * in BookParam and written into each saved offline row.
     */
    var subjectId: Int = 0
    /**
     * Read with a non-null assertion in onCreate, so starting this screen without a "subjectName"
     * extra throws. It is copied into each saved offline row.
     */
    var subjectName: String = ""

    /**
     * Maps each DownloadManager id to the chapter it fetches. Held only in memory; an entry is
     * removed after a successful download is saved or when the download fails.
     */
    private var htDownload: Hashtable<Long, BooksChaptersResponse.Data.Chapter> = Hashtable()
    /**
     * Holds the video_id of every offline row stored for this student. The observer rebuilds it
     * from scratch, and the failure branch of the receiver passes it to the adapter again.
     */
    private val alDownloads = arrayListOf<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decor: View = window.decorView
        // Together with the transparent status bar colour set below, this lets the layout draw
        // behind the status bar.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= 21) {
            this.window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_books)

        globalClass = GlobalClass(applicationContext)

        val textView: TextView = findViewById(R.id.textView)
        textView.text = resources.getText(R.string.chapters)
        viewModel = ViewModelProvider(this).get(StudentFilesViewModel::class.java)

        subjectId = intent.getIntExtra("subjectId", -1)
        subjectName = intent.getStringExtra("subjectName")!!

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val layoutManager = LinearLayoutManager(applicationContext)
        recyclerViewBooks.layoutManager = layoutManager

        bookChapterAdapter = BooksChaptersAdapter(this)
        recyclerViewBooks.adapter = bookChapterAdapter

        // The adapter supplies the destination file and the file name. The chapter is asserted
        // non-null, so a null chapter from the adapter throws here instead of reaching
        // beginDownload.
        bookChapterAdapter.onChapterDownload = { destination, downLoadFileName, chapter ->
            beginDownload(destination, downLoadFileName, chapter!!)
        }

        // Every emission rebuilds alDownloads from the stored ids, then hands the whole list to
        // the adapter.
        viewModel.getOfflineFiles(globalClass.studentId.toLong()).observe(this, Observer { fileList ->
            alDownloads.clear()
            fileList.forEach {
                alDownloads.add(it.video_id)
            }
            bookChapterAdapter.refreshDownlods(alDownloads)
        })

        // Opens the viewer with the chapter's remote url, not any offline path. The ResourceModel
        // marks the item as a book with resourceId 0 and carries this screen's subjectId.
        bookChapterAdapter.onBookChapterClick = { item,itemView ->
            val resourceModel = ResourceModel()
            resourceModel.resourceId = 0
            resourceModel.chapterId = item.chapterId
            resourceModel.subjectId = subjectId
            resourceModel.isBook = true

            startActivity(
                Intent(applicationContext, StudentPdfViewActivity::class.java)
                    .putExtra("pdfUrl", item.url)
                    .putExtra("resourceName", item.chapterName)
                    .putExtra("resourceModel", resourceModel)
            )
        }

        // Registered for the whole life of the screen, so a download that finishes while it is
        // paused is still saved.
        registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // Runs last, after the adapter and its callbacks exist, so the response always has a list
        // to fill.
        getBookChapters()
    }


    /**
     * Shows the progress bar for the duration of the call. Each callback hides it again before
     * doing anything else.
     */
    private fun getBookChapters() {
        progressBarBooks.visibility = View.VISIBLE

        val accessToken = globalClass.accessToken

        // The request is keyed by this screen's subjectId and the class id held in globalClass.
        val bookParam = BookParam(subjectId,globalClass.cMSClassId)

        callBookSubjects =
            ApiUtils.getAPIService(globalClass.cmsUrl).getBookChapters("Bearer $accessToken", "application/json", bookParam)
        // The call is asynchronous. onCreate returns before either callback runs.
        callBookSubjects?.enqueue(object : Callback<BooksChaptersResponse?> {
            override fun onFailure(call: Call<BooksChaptersResponse?>, t: Throwable) {
                try {
                    progressBarBooks.visibility = View.GONE

                    // Only an unknown-host error produces a user-facing message. Any other failure
                    // just hides the progress bar.
                    if (t is UnknownHostException) {
                        this@BookChapterActivity.makeException(
                            Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            findViewById(R.id.mainView)
                        )
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<BooksChaptersResponse?>,
                response: Response<BooksChaptersResponse?>
            ) {
                try {
                    progressBarBooks.visibility = View.GONE
                    if (response.isSuccessful) {
                        // A successful response with a null body leaves the list unchanged.
                        if (response.body() != null) {
                            bookChapterAdapter.addData(
                                response.body()!!.data.chapters as ArrayList<BooksChaptersResponse.Data.Chapter>
                            )
                        }
                    } else {
                        // A non-2xx body is parsed as FailResponse so its code and message can be
                        // shown. If the body is not valid JSON, the thrown exception is caught
                        // below and only printed.
                        val responseBody: ResponseBody? = response.errorBody()
                        if (responseBody != null) {
                            val failResponse =
                                Gson().fromJson(responseBody.string(), FailResponse::class.java)
                            if (failResponse != null) {
                                this@BookChapterActivity.makeException(
                                    failResponse.code,
                                    failResponse.message,
                                    findViewById(R.id.mainView)
                                )
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

        })
    }


    /**
     * Queues a visible, notifying system download of item.url into destination, allowed over
     * metered and roaming networks. The chapter object is stamped with its file name and absolute
     * path before it is stored, because the receiver reads those two fields back to build the
     * offline row. For example, if enqueue returns 42, htDownload[42] holds the chapter until a
     * broadcast carrying id 42 arrives.
     */
    private fun beginDownload(destination: File, downLoadFileName: String, item: BooksChaptersResponse.Data.Chapter) {
        val request = DownloadManager.Request(Uri.parse(item.url))
            .setTitle(downLoadFileName)
            .setDescription("Downloading")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationUri(Uri.fromFile(destination))
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = downloadManager.enqueue(request)

        item.finalName = downLoadFileName
        item.offlineUrlName = destination.absolutePath
        htDownload[downloadId] = item
    }


    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent) {
            // get the refid from the download manager
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val downloadManager =
                ctx?.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            val downloadCursor = downloadManager.query(DownloadManager.Query().setFilterById(referenceId))

            // If the query returns no row, no status is handled, but the cursor is still closed
            // below.
            if (downloadCursor.moveToNext()) {
                val columnIndex: Int = downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val status = downloadCursor.getInt(columnIndex)

                when (status) {
                    DownloadManager.STATUS_FAILED -> {
                        htDownload.remove(referenceId)?.let {
                            bookChapterAdapter.removeDownLoadingId(it.chapterId)
                            // removeDownLoadingId does not rebind; no offline row follows a
                            // failure, so the rows are rebound here.
                            bookChapterAdapter.refreshDownlods(alDownloads)
                        }
                    }
                    DownloadManager.STATUS_PAUSED -> {
                    }
                    DownloadManager.STATUS_PENDING -> {
                    }
                    DownloadManager.STATUS_RUNNING -> {
                    }
                    // A successful download is saved; a failed one is dropped from the map and the
                    // adapter. For every other status the map entry is kept.
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        // The map lives only in this activity instance. A broadcast for an id that
                        // was never recorded here, for example one enqueued by an earlier
                        // instance, finds nothing and is ignored.
                        val chapter = htDownload[referenceId]
                        if (chapter != null) {
                            val studentOfflineFilesEntity = StudentOfflineFilesEntity()
                            studentOfflineFilesEntity.studentId = globalClass.studentId.toLong()
                            studentOfflineFilesEntity.finalName = chapter.finalName
                            // chapterId is stored as video_id, the same field the observer
                            // collects into alDownloads. This is how a saved chapter reaches the
                            // adapter's downloaded list.
                            studentOfflineFilesEntity.video_id = chapter.chapterId.toLong()
                            studentOfflineFilesEntity.name = chapter.chapterName
                            // Book chapters are always saved with type "pdf", play_time 0 and an
                            // empty description.
                            studentOfflineFilesEntity.type = "pdf"
                            studentOfflineFilesEntity.play_time = 0
                            studentOfflineFilesEntity.thumbnail = chapter.thumbnail
                            studentOfflineFilesEntity.topic = chapter.chapterName
                            studentOfflineFilesEntity.url = chapter.url
                            studentOfflineFilesEntity.description = ""
                            studentOfflineFilesEntity.subjectName = subjectName
                            studentOfflineFilesEntity.offlinePath = chapter.offlineUrlName
                            studentOfflineFilesEntity.isDownLoad = true
                            studentOfflineFilesEntity.subjectId = subjectId
                            studentOfflineFilesEntity.chapterId = chapter.chapterId

                            // The row is written before the in-progress marker is cleared and the
                            // map entry removed. A later broadcast for the same id therefore finds
                            // nothing to save twice.
                            viewModel.insertData(studentOfflineFilesEntity)
                            bookChapterAdapter.removeDownLoadingId(chapter.chapterId)
                            // clear hash table
                            htDownload.remove(referenceId)
                        }
                    }
                }
            }
            // Runs on every path after the query, including when no row was found.
            downloadCursor.close()

        }
    }


    override fun onResume() {
        super.onResume()
        // Points the shared snackbar host at this screen's root view each time the screen returns
        // to the foreground.
        setMainSnackView(findViewById(R.id.mainView))
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a late response from updating views of a destroyed screen.
        callBookSubjects?.cancel()
        // Paired with the registration in onCreate.
        unregisterReceiver(onDownloadComplete)
    }

}
