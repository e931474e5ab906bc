/*
 * Loads one subject's board exam papers from the CMS API and lists them under year headers, and
 * lets each paper be opened, downloaded or shared. init sets up the view, the adapter callbacks
 * and the API client, and then calls getData. getData's callback flattens the response into one
 * year-tagged list for the adapter and the section decoration. It also observes the student's
 * offline files so the adapter receives every change. Downloads go through DownloadManager, and
 * htDownload maps each enqueued id to its Papers item. When a download succeeds,
 * onDownloadComplete uses that map to save a database row, share the file if asked and clear the
 * item's downloading state.
 */
package com.selsatec.iken.student.homeScreen.ui.test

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
import androidx.core.content.FileProvider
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
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.homeScreen.ui.test.adapter.BoardPapersAdapter
import com.selsatec.iken.student.homeScreen.ui.test.model.BoardPapersResponse
import com.selsatec.iken.student.homeScreen.ui.test.model.BoardPapersResponse.Result.Papers
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.widget.RecyclerSectionItemDecoration
import kotlinx.android.synthetic.main.activity_board_papers.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.UnknownHostException
import java.util.Hashtable

class BoardPapersActivity : BaseActivity() {
    private var remote: Api? = null
    private lateinit var helper: GlobalClass
    private var mSubjectId: Long = 0
    private var mSubjectName: String? = null
    /**
     * Keys are the ids returned by DownloadManager.enqueue in beginDownload. An entry is removed
     * only after a successful completion with a non-null subject name, so entries for failed
     * downloads stay in the map.
     */
    private var htDownload = Hashtable<Long, Papers>()
    internal lateinit var adapter: BoardPapersAdapter
    internal lateinit var viewModel: StudentFilesViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_papers)
        init()
        registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun init() {
        var w = window
        // Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed for the statusBarColor set below to take effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        val decorView = w.decorView
        // Lay out content behind the status bar.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions

        // Make the status bar background transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.statusBarColor = Color.TRANSPARENT
        }

        setEmptyViewImageText(R.drawable.ic_empty_learn, getString(R.string.no_data_available))
        // A missing extra yields 0, and getData still sends that 0 as the subject id.
        mSubjectId = intent.getLongExtra("subjectId", 0)
        mSubjectName = intent.getStringExtra("subjectName")

        iv_back.setOnClickListener {
            finish()
        }
        viewModel = ViewModelProvider(this)[StudentFilesViewModel::class.java]
        rvPapers.layoutManager = LinearLayoutManager(this)
        adapter = BoardPapersAdapter()
        rvPapers.adapter = adapter
        helper = GlobalClass(this)
        // The adapter and remote must both exist before getData runs, because its callback fills
        // the adapter. If remote is null, remote?.run skips the request and the progress bar stays
        // visible.
        remote = ApiUtils.getAPIService(helper.cmsUrl)
        getData()
        // A paper with no offlineUrlName is opened from its remote paperUrl in
        // StudentPdfViewActivity. A paper with a stored path opens the local file in an external
        // viewer.
        adapter.onItemClick = {
            if (it.offlineUrlName.isNullOrEmpty()) {

                // The model is sent with all ids set to 0 and isBook set to true.
                val resourceModel = ResourceModel()
                resourceModel.resourceId = 0
                resourceModel.chapterId = 0
                resourceModel.subjectId = 0
                resourceModel.isBook = true
                startActivity(
                    Intent(
                        this@BoardPapersActivity,
                        StudentPdfViewActivity::class.java
                    ).putExtra("pdfUrl", it.paperUrl)
                        .putExtra("resourceName", it.paperName).putExtra("resourceModel",resourceModel)
                )
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val file = File(it.offlineUrlName!!)
                    val uri =FileProvider.getUriForFile(this, this.packageName + ".fileprovider", file)
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(uri)
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    startActivity(intent)
                } else {
                    // Before N, a plain file URI with the PDF type is wrapped in a chooser.
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(
                        Uri.fromFile(File(it.offlineUrlName!!)),
                        "application/pdf"
                    )
                    intent = Intent.createChooser(intent, "Open File")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

            }
        }
        // If a local path is already known, only a share tap does anything, and a download tap on
        // a downloaded paper is ignored. Otherwise the file is downloaded first, and isShare
        // travels with the item so onDownloadComplete can share it afterwards.
        adapter.onDownloadShareClick = { file, name, papers, isShare, offlinePath ->
            if (offlinePath.isNotEmpty()) {
                if (isShare) sharePdf(offlinePath)
            } else beginDownload(
                file = file,
                downloadFileName = name,
                item = papers,
                isShare = isShare
            )
        }
    }

    /**
     * The request sends the bearer token together with the board id, class id and subject id from
     * helper and the intent.
     */
    private fun getData() {
        progressBar.visibility = View.VISIBLE
        remote?.run {
            getBoardPaper(
                "Bearer " + helper.accessToken, "application/json",
                helper.boardId.toLong(), helper.cMSClassId.toLong(), mSubjectId
            )?.enqueue(object : Callback<BoardPapersResponse> {
                override fun onResponse(
                    call: Call<BoardPapersResponse>,
                    response: Response<BoardPapersResponse>
                ) {
                    try {
                        progressBar.visibility = View.GONE
                        if (response.isSuccessful) {
                            // A successful response with an empty body throws here. The catch
                            // below handles it, so the list stays empty and nothing is shown to
                            // the user.
                            val model: BoardPapersResponse = response.body()!!
                            val arrayList = arrayListOf<Papers>()
                            // Each paper is stamped with its group's year so the flat list can be
                            // cut into sections. For example, results [{2019,[A,B]},{2020,[C]}]
                            // give [A,B,C] with years 2019, 2019, 2020, and headers fall at
                            // positions 0 and 2.
                            model.results.forEach { result ->
                                result.papers.forEach { paper ->
                                    paper.year = result.year
                                    arrayList.add(paper)
                                }
                            }
                            // The section callback reads the same arrayList that the adapter
                            // receives. The two must stay in the same order, or the headers will
                            // not line up with the rows.
                            val sectionItemDecoration = RecyclerSectionItemDecoration(
                                resources.getDimensionPixelSize(R.dimen.recycler_section_header_height),
                                true,
                                getSectionCallback(arrayList)
                            )
                            // Each successful response adds another decoration. getData is called
                            // only from init, so this runs once per activity creation.
                            rvPapers.addItemDecoration(sectionItemDecoration)
                            adapter. addData(arrayList)
                            // The activity is the lifecycle owner, so updates stop when it is
                            // destroyed. Each emitted list is cast to ArrayList before it reaches
                            // the adapter.
                            viewModel.getOfflineFiles(GlobalClass(this@BoardPapersActivity).studentId.toLong())
                                .observe(this@BoardPapersActivity, {
                                    adapter.refreshDownloads(it as ArrayList<StudentOfflineFilesEntity>)
                                })
                        } else {
                            // The error body is parsed as FailResponse, and its code and message
                            // are shown through makeException on mainView. A null parse result
                            // shows nothing.
                            if (response.errorBody() != null) {
                                val body: FailResponse? =
                                    Gson().fromJson(response.errorBody()!!.string(), FailResponse::class.java)
                                if (body != null) {
                                    this@BoardPapersActivity.makeException(body.code,
                                        body.message,
                                        mainView
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only UnknownHostException produces the no-internet message. Any other failure
                // just hides the progress bar.
                override fun onFailure(call: Call<BoardPapersResponse>, t: Throwable) {
                    try {
                        progressBar.visibility = View.GONE
                        when (t) {
                            is UnknownHostException -> this@BoardPapersActivity.makeException(Constants.NO_INTERNET,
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

    }

    /**
     * The callback relies on papers being grouped by year, which the flattening in getData
     * ensures. Position 0 always starts a section, and any later position starts one when its year
     * differs from the one before it.
     */
    internal fun getSectionCallback(papers: ArrayList<Papers>): RecyclerSectionItemDecoration.SectionCallback {
        return object : RecyclerSectionItemDecoration.SectionCallback {

            override fun isSection(position: Int): Boolean {
                return position == 0 || papers[position].year != papers[position - 1].year
            }

            override fun getSectionHeader(position: Int): CharSequence? {
                // The header shows the localized "year" string, a space and the year, for example
                // "Year 2019" if the string is "Year".
                return getString(R.string.year) + " " + papers[position].year
            }
        }
    }

    /**
     * The download goes to the given file, with a visible notification, and is allowed over
     * metered and roaming networks. The item is given its final name, absolute path and share flag
     * before completion, so the receiver finds everything it needs under the returned id.
     */
    private fun beginDownload(
        file: File, downloadFileName: String, item: Papers, isShare: Boolean
    ) {
        // Create request for android download manager
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(item.paperUrl))
            .setTitle(downloadFileName)
            .setDescription("Downloading")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationUri(Uri.fromFile(file))
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
        val downloadId = downloadManager.enqueue(request)
        item.finalName = downloadFileName
        item.offlineUrlName = file.absolutePath
        item.isShare = isShare
        htDownload[downloadId] = item
    }

    /**
     * Only ids present in htDownload are acted on. Completions for other downloads, or for
     * downloads started by an earlier instance of this activity, find no entry and are ignored.
     */
    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Fetching the download id received with the broadcast
            var id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val downloadManager = context?.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            val cursor = downloadManager.query(
                DownloadManager.Query().setFilterById(id)
            )
            // On a fresh cursor, moveToNext moves to the first row. An unknown id gives an empty
            // cursor, which is closed without further work.
            if (!cursor.moveToNext()) cursor.close()
            else {
                val status =
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                cursor.close()

                // Of the states that pass this check, only STATUS_SUCCESSFUL leads to any work.
                if (status != DownloadManager.STATUS_FAILED && status != DownloadManager.STATUS_PENDING && status != DownloadManager.STATUS_PAUSED) {
                    //data found successfully
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        val data = htDownload[id]
                        if (data != null && mSubjectName != null) {
                            // The saved row records the paper under type "Interactives", with
                            // play_time set to 0 and an empty thumbnail and description.
                            // offlinePath falls back to an empty string.
                            viewModel.insertData(StudentOfflineFilesEntity().apply {
                                studentId = GlobalClass(this@BoardPapersActivity).studentId.toLong()
                                finalName = data.finalName
                                video_id = data.paperId
                                name = data.paperName.toString()
                                type = "Interactives"
                                play_time = 0
                                thumbnail = ""
                                topic = data.paperName.toString()
                                url = data.paperUrl.toString()
                                description = ""
                                // The non-null assertion holds because mSubjectName was checked
                                // just above.
                                subjectName = this@BoardPapersActivity.mSubjectName!!
                                offlinePath = data.offlineUrlName ?: ""
                                isDownLoad = true
                            })
                            // The share step runs after the row is queued for insertion, and only
                            // when the user chose share rather than download.
                            if (data.isShare) {
                                data.offlineUrlName?.let { sharePdf(it) }
                            }

                            // Both cleanups happen only on this success path, so a failed download
                            // stays in the adapter's downloading state.
                            adapter.removeDownLoadingId(data.paperId)
                            htDownload.remove(id)

                        }
                    }
                }
            }


        }
    }

    private fun sharePdf(filepath: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "application/pdf"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val file = File(filepath!!)
            val uri = FileProvider.getUriForFile(this, this.packageName + ".fileprovider", file)
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...")
            share.putExtra(Intent.EXTRA_TEXT, "Sharing File...")
            share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            this.startActivity(share)

        } else {
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filepath!!))
            share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...")
            share.putExtra(Intent.EXTRA_TEXT, "Sharing File...")
            startActivity(Intent.createChooser(share, "Share File"))

        }


    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // The receiver is active from onCreate until onDestroy, so a completion broadcast sent
        // while the screen is paused still reaches onDownloadComplete.
        unregisterReceiver(onDownloadComplete)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        setMainSnackView(mainView)

    }
}
