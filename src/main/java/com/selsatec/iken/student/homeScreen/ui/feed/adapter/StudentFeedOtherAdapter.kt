/*
 * Lists the extra file attachments of one feed item, one row each, and lets the user open a saved
 * copy or download it. onBindViewHolder chooses which row icon shows from each entry's
 * internal_path and download_id. A tap on the row opens the file through a FileProvider chooser,
 * while a tap on the download icon requests storage permissions through Dexter. Once the
 * permissions are granted, beginDownload enqueues a DownloadManager request and reports the new id
 * through OtherFileDownload. The context must be an Activity, because permission casts it.
 */
package com.selsatec.iken.student.homeScreen.ui.feed.adapter

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.selsatec.iken.R
import com.selsatec.iken.extensions.DownloadHelper
import com.selsatec.iken.extensions.GenerateFolder
import com.selsatec.iken.student.homeScreen.ui.feed.model.StudentFeedResponse
import kotlinx.android.synthetic.main.row_student_feed_file_item.view.*
import java.io.File
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

class StudentFeedOtherAdapter(
        val context: Context, private val studentFeedResponses: List<StudentFeedResponse.Data.Feed.Files.Other>,
        val feedId: String, private var otherFiles: OtherFileDownload
) : RecyclerView.Adapter<FeedOtherViewHolder>() {

    /**
     * Invoked just before a file is opened, and only when the row's view icon is visible.
     */
    var onOtherClick: ((StudentFeedResponse.Data.Feed.Files.Other) -> Unit)? = null
    /**
     * Invoked on every download icon tap, before permissions are checked, so it runs even if the
     * user then denies them.
     */
    var onDownloadOtherClick: ((StudentFeedResponse.Data.Feed.Files.Other) -> Unit)? = null
    /**
     * Overwritten by each enqueue, so it always holds the id of the latest download started from
     * this adapter.
     */
    var downloadId: Long = 0L
    /**
     * Compared against each entry's download_id in onBindViewHolder; nothing in this class changes
     * it from 0.
     */
    private var dId: Long = 0L
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedOtherViewHolder {
        return FeedOtherViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_student_feed_file_item, parent, false))
    }

    override fun getItemCount(): Int {
        return studentFeedResponses.size
    }

    /**
     * Only row 0 shows the section title, so the whole list reads as one titled block.
     */
    override fun onBindViewHolder(holder: FeedOtherViewHolder, position: Int) {
        val studentFeed = studentFeedResponses[position]
        if (position == 0) {
            holder.itemView.textViewTitle.visibility = View.VISIBLE
        } else {
            holder.itemView.textViewTitle.visibility = View.GONE
        }
        // The holder is kept out of recycling, so icon visibility changed later by permission()
        // stays with this row.
        holder.setIsRecyclable(false)
        Glide.with(context).load(studentFeed.fileIcon).into(holder.itemView.doc_iv)
        holder.itemView.doc_name_tv.text = studentFeed.fileName

        // For example, 1536 bytes is shown as "1.5 KB".
        holder.itemView.tv_feed_size.text=getFileSize(studentFeed.fileSize)
        // A non-empty internal_path means a copy exists under Documents/Iken/OtherFiles, so the
        // view icon is shown instead of the download icon.
        if (studentFeed.internal_path != "") {
            holder.itemView.iv_download.visibility = View.INVISIBLE
            holder.itemView.iv_view.visibility = View.VISIBLE
        }else if (studentFeed.download_id==dId){
            holder.itemView.iv_download.visibility=View.VISIBLE
            holder.itemView.iv_view.visibility=View.INVISIBLE
            holder.itemView.iv_download_progress.visibility= View.INVISIBLE

        }else if (studentFeed.internal_path!="") {
            holder.itemView.iv_download.visibility=View.INVISIBLE
            holder.itemView.iv_view.visibility=View.VISIBLE
            holder.itemView.iv_download_progress.visibility= View.INVISIBLE
        }else{
            holder.itemView.iv_download.visibility=View.INVISIBLE
            holder.itemView.iv_view.visibility=View.INVISIBLE
            holder.itemView.iv_download_progress.visibility= View.VISIBLE
        }
        holder.itemView.rl_feed_file_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The view icon's visibility marks a saved copy, so taps on rows without one do
                // nothing.
                if (holder.itemView.iv_view.visibility==View.VISIBLE){
                    onOtherClick?.invoke(studentFeed)
                    // This path must match the one permission() downloads into, or the chooser
                    // receives a missing file.
                    val file = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath}/Iken/OtherFiles/${studentFeed.internal_path}")
                    val install = Intent()
                    install.action = Intent.ACTION_VIEW
                    val apkURI: Uri = FileProvider.getUriForFile(
                            context,
                            "com.selsatec.iken.fileprovider", file)
                    // The MIME type is resolved from the URI so the chooser offers apps for that
                    // type.
                    install.setDataAndType(apkURI, context.contentResolver.getType(apkURI))
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content URI.
                    install.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(Intent.createChooser(install, "Open File Using..."))
                }
            }
        })
        holder.itemView.iv_download.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

               onDownloadOtherClick?.invoke(studentFeed)
                    // The row's own views are passed in so the permission callback can swap the
                    // download icon for the progress bar.
                    permission(studentFeed.fileName, studentFeed.fileUrl, studentFeed.fileUuid, holder.itemView.iv_download_progress, holder.itemView.iv_download)

            }
        })
    }

    // Formats a byte count with a 1024-based unit suffix.
    private fun getFileSize(size: Long): String {
        // Non-positive sizes return early, which also keeps log10 away from zero and negative
        // input.
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // This is the base-1024 exponent: 1536 gives log10 3.186 / 3.010 = 1.06, which truncates
        // to 1 (KB), and 1023 gives 0 (B).
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())).toString() + " " + units[digitGroups]
    }

    /**
     * Only when every requested permission is granted does it create the folder, name the target
     * file, swap the icons and start the download; otherwise the row is left unchanged.
     */
    fun permission(fileName: String, fileUrl: String, fileUuid: String, progressImage: ProgressBar, iv_download: ImageView) {

        Dexter.withActivity(context as Activity)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                        if (report.areAllPermissionsGranted()) {


                            GenerateFolder(context, "OtherFiles")
                            // Keeps the last path segment's extension with its dot, e.g. ".../b.docx"
                            // gives ".docx", and no extension gives "".
                            val fileExt = DownloadHelper.fileExtension(fileUrl)
                            // For example, uuid "abc" with ".pdf" becomes "abc.pdf", and this same
                            // name is later reported as the stored path.
                            val downloadFileName = "".plus(fileUuid).plus(fileExt)
                            val file = File(
                                    "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath}/Iken/OtherFiles/${downloadFileName}"
                            )
                            progressImage.visibility = View.VISIBLE
                            iv_download.visibility = View.INVISIBLE
                            beginDownload(file, fileUrl, fileUuid, downloadFileName, fileName)
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                            permission: MutableList<PermissionRequest>?,
                            token: PermissionToken
                    ) {
                        // Continues straight to the system permission dialog without showing any
                        // rationale of its own.
                        token.continuePermissionRequest()
                    }
                }).onSameThread().check()
    }

    /**
     * The notification title is the file's uuid, because callers pass fileUuid as title.
     */
    private fun beginDownload(file: File, url: String, title: String, fileNameOther: String, fileName: String) {
        val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription("Downloading")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(file))
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
        val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns the system's id for the request; it is kept and passed on so the caller
        // can store it with the entry.
        downloadId = downloadManager.enqueue(request)


        otherFiles.onUpdateOtherFileUrl(feedId, fileNameOther, downloadId, fileName)
    }

    /**
     * Receives the feed id, the stored file name, the download id and the display name after each
     * enqueue.
     */
    interface OtherFileDownload {
        fun onUpdateOtherFileUrl(feedId: String, updateOtherFileUrl: String, downloadId: Long, fileName: String)
    }

    /**
     * Item ids and view types both equal the position, so each row has its own view type and no
     * holder is shared between positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
