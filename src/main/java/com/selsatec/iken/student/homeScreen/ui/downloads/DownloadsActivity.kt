/*
 * Shows a student's downloaded offline files in three groups (Videos, Mindmaps and PDF) and lets
 * each entry be opened or deleted. onCreate styles the window, then observes the view model's
 * offline-file list for the current student. Each emission rebuilds the groups, the header counts
 * and a new adapter, whose click callbacks route by the entry's type string to a video activity,
 * an external PDF viewer or the mindmap activity. Deleting goes through deleteDialog, which
 * removes the file from disk, deletes the record through the view model and clears the adapter.
 */
package com.selsatec.iken.student.homeScreen.ui.downloads

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.viewModel.StudentFilesViewModel
import com.selsatec.iken.student.homeScreen.ui.downloads.adapter.DownloadAdapter
import com.selsatec.iken.student.homeScreen.ui.downloads.model.DownloadModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentMindmapActivity
import java.io.File
import java.util.Locale

class DownloadsActivity : BaseActivity() {
    private lateinit var mViewModel: StudentFilesViewModel
    lateinit var adDownload: DownloadAdapter
    /**
     * Shared across emissions and cleared at the start of each one, so groups from an earlier list
     * never pile up.
     */
    var alDownload: ArrayList<DownloadModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val w = window
        // Drops the translucent status flag and lets the layout draw under a transparent status
        // bar; the LOLLIPOP checks guard the bar-background flag and statusBarColor.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_downloads)
        pushEvent("Downloads")
        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener { finish() }
        mViewModel = ViewModelProvider(this).get(StudentFilesViewModel::class.java)
        // The observer is bound to this activity's lifecycle and runs again on every emission,
        // redoing all grouping and view setup below.
        mViewModel.getOfflineFiles(GlobalClass(this).studentId.toLong())
            .observe(this, { list ->
                alDownload.clear()
                // Matching ignores case, so a type of "Video" or "VIDEO" also lands in the Videos
                // group.
                val videoList: List<StudentOfflineFilesEntity> = list.filter{
                    it.type.equals("video",true)
                }

                if (videoList.isNotEmpty()) {
                    val downloadModel = DownloadModel()
                    downloadModel.title = "Videos"
                    downloadModel.subList = videoList
                    alDownload.add(downloadModel)
                }

                val mindmapList: List<StudentOfflineFilesEntity> = list
                    .filter { it.type.equals(MIND_MAP, true) || it.type.equals(IMAGE, true) }
                if (mindmapList.isNotEmpty()) {
                    val downloadModel = DownloadModel()
                    downloadModel.title = "Mindmaps"
                    downloadModel.subList = mindmapList
                    alDownload.add(downloadModel)
                }

                val pdfList: List<StudentOfflineFilesEntity> = list.filter {
                    // PDF_FILE ("Interactives") entries join the PDF group. An entry whose type
                    // matches none of the three filters is neither shown nor counted.
                    it.type.equals(PDF, true) || it.type.equals(PDF_FILE, true)
                }

                if (pdfList.isNotEmpty()) {
                    val downloadModel = DownloadModel()
                    downloadModel.title = "PDF"
                    downloadModel.subList = pdfList
                    alDownload.add(downloadModel)
                }

                // With two videos, no mindmaps and one PDF, the header reads "2 Videos | 0
                // Mindmaps | 1 PDF".
                findViewById<TextView>(R.id.tvSubHeader).text = videoList.size.toString() + " Videos | " +
                        mindmapList.size.toString() + " Mindmaps | " + pdfList.size.toString() + " PDF"
                val recyclerViewBookmarks = findViewById<RecyclerView>(R.id.recyclerViewBookmarks)
                recyclerViewBookmarks.setHasFixedSize(true)
                val llm = LinearLayoutManager(recyclerViewBookmarks.context)
                recyclerViewBookmarks.layoutManager = llm
                // A new adapter replaces the old one on each emission. adDownload is lateinit, so
                // deleteDialog relies on at least one emission having built it; items can only be
                // clicked after that.
                adDownload = DownloadAdapter(recyclerViewBookmarks.context)
                adDownload.addData(alDownload)
                recyclerViewBookmarks.adapter = adDownload
                adDownload.onDeleteClick = { item ->
                    if (item != null) {
                        deleteDialog(item)
                    }
                }
                adDownload.onItemClick = { data ->
                    if (null != data) {
                        // Both sides are lowercased with Locale.ENGLISH, so mixed-case constants
                        // such as "Interactives" still match. Any other type falls through with no
                        // action.
                        when (data.type.toLowerCase(Locale.ENGLISH)) {
                            VIDEO.toLowerCase(Locale.ENGLISH) -> {
                                startActivity(
                                    Intent(
                                        recyclerViewBookmarks.context,
                                        DownloadBookmarkVideoViewActivity::class.java
                                    )
                                        .putExtra("isFromDownload", true)
                                        .putExtra("dataItem", data)
                                )
                            }
                            PDF.toLowerCase(Locale.ENGLISH), PDF_FILE.toLowerCase(Locale.ENGLISH) -> {
                                // The activity's own intent is replaced by the viewer intent
                                if (Build.VERSION.SDK_INT >= 24) {
                                    val file = File(data.offlinePath)
                                    val photoURI = FileProvider.getUriForFile(
                                        recyclerViewBookmarks.context,
                                        this.packageName + ".fileprovider",
                                        file
                                    )
                                    intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = photoURI
                                    // Grants the receiving viewer read access to the content URI;
                                    // without it the viewer cannot open the file.
                                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    this.startActivity(intent)
                                } else {
                                    // Below API 24 a plain file URI is used, with the MIME type
                                    // set explicitly so only PDF handlers are offered in the "Open
                                    // File" chooser.
                                    intent = Intent(Intent.ACTION_VIEW)
                                    intent.setDataAndType(
                                        Uri.fromFile(File(data.offlinePath)),
                                        "application/pdf"
                                    )
                                    intent = Intent.createChooser(intent, "Open File")
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    this.startActivity(intent)
                                }
                            }

                            MIND_MAP.toLowerCase(Locale.ENGLISH) ,IMAGE.toLowerCase(Locale.ENGLISH)-> {
                                val resourceModel = ResourceModel()
                                // The mindmap screen receives the entry's video_id as its resource
                                // id, along with the chapter and subject ids and the local path as
                                // "url".
                                resourceModel.resourceId = data.video_id.toInt()

                                resourceModel.chapterId = data.chapterId
                                resourceModel.subjectId = data.subjectId
                                startActivity(
                                    Intent(
                                        recyclerViewBookmarks.context,
                                        StudentMindmapActivity::class.java
                                    )
                                        .putExtra("url", data.offlinePath)
                                        .putExtra("resourceName", data.topic)
                                        .putExtra("resourceModel", resourceModel)
                                )
                            }
                        }
                    }
                }
                // When all three groups are empty, the count header is hidden and the no-downloads
                // panel is shown in its place.
                if (videoList.isEmpty() && pdfList.isEmpty() && mindmapList.isEmpty()) {
                    findViewById<TextView>(R.id.tvSubHeader).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linearLayoutNoDownloads).visibility =
                        View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvSubHeader).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linearLayoutNoDownloads).visibility =
                        View.GONE
                }
            })
    }

    companion object {
        /**
         * Type strings stored on offline entries. Callers compare them ignoring case, so their
         * capitalisation here does not affect matching.
         */
        const val VIDEO = "video"
        const val PDF_FILE = "Interactives"
        const val PDF = "pdf"
        const val MIND_MAP = "mindmap"
        const val IMAGE = "Document"
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed by tapping outside; "No" only closes
     * it.
     */
    fun deleteDialog(item: StudentOfflineFilesEntity) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure want to delete?")
            .setCancelable(false)
            .setPositiveButton("Yes") { dialog, _ ->
                val file = File(item.offlinePath)
                // A missing file is skipped, but the record is still deleted below, so entries
                // whose file is already gone can be removed.
                if (file.exists())
                    file.delete()
                // The record is selected by the current student's id and the entry's video_id.
                mViewModel.deleteData(true, GlobalClass(this).studentId.toLong(), item.video_id)
                // Empties the adapter's list at once; a later emission from the observed data
                // rebuilds the groups.
                adDownload.clear()

                dialog.dismiss()

            }
            .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
        val alert = builder.create()
        alert.setTitle("Delete")
        alert.show()
    }
}
