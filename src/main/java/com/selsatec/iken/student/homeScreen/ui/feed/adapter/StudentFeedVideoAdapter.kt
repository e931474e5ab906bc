/*
 * Shows the video attachments of one feed post as rows and lets the user open or download each
 * one. Binding picks each row's icons from the item's internal_path and download_id: a saved copy
 * shows the view icon; otherwise the row shows the download icon or a progress spinner. Tapping
 * the download icon calls onVideoDownloadClick, then asks for storage permission through Dexter.
 * Only when both permissions are granted does it enqueue a DownloadManager job into
 * Documents/Iken/Videos and report the job id and saved name through VideoDownload. Row taps reach
 * onVideoClick only while the view icon is visible.
 */
package com.selsatec.iken.student.homeScreen.ui.feed.adapter

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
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

import java.io.File
import java.text.DecimalFormat

/**
 * The context must be an Activity once a download is tapped, because permission casts it.
 * videoDown is told about each download this adapter enqueues.
 */
class StudentFeedVideoAdapter(
    val context: Context,
    private val studentFeedResponses: List<StudentFeedResponse.Data.Feed.Files.Videos>,
    val feedId: String,
    private var videoDown: VideoDownload
) : RecyclerView.Adapter<FeedFilesViewHolder>() {

    /**
     * Id of the most recently enqueued download; each new download overwrites it.
     */
    var downloadId: Long = 0
    /**
     * Bound rows whose download_id equals this value show the download icon with the view icon and
     * progress hidden.
     */
    private var dId: Long = 0

    interface VideoDownload {
        /**
         * Called once per enqueued download, right after enqueue, with this post's feedId, the
         * saved file name (uuid plus extension), the DownloadManager id and the display file name.
         */
        fun onUpdateVideoUrl(feedId: String, updateVideoUrl: String, downloadId: Long, fileName: String)
    }

    var onVideoClick: ((StudentFeedResponse.Data.Feed.Files.Videos) -> Unit)? = null
    var onVideoDownloadClick: ((StudentFeedResponse.Data.Feed.Files.Videos) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedFilesViewHolder {
        return FeedFilesViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_student_feed_file_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FeedFilesViewHolder, position: Int) {
        val studentFeeds = studentFeedResponses[position]
        // Only the first row shows the section title.
        if (position == 0) {
            holder.itemView.findViewById<TextView>(R.id.textViewTitle).visibility = VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.textViewTitle).visibility = GONE
        }
        // Holders are never reused, so the visibility set below stays with its row.
        holder.setIsRecyclable(false)
        Glide.with(context).load(studentFeeds.fileIcon).into(holder.itemView.findViewById<AppCompatImageView>(R.id.doc_iv))
        holder.itemView.findViewById<TextView>(R.id.doc_name_tv).setText(studentFeeds.fileName)
        holder.itemView.findViewById<TextView>(R.id.tv_feed_size).setText(getFileSize(studentFeeds.fileSize))
        // A non-empty internal_path means a saved copy exists, so the row offers viewing instead
        // of downloading.
        if (studentFeeds.internal_path!="") {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_download).visibility = INVISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_view).visibility = VISIBLE
        }

        else if(studentFeeds.download_id==dId)
        {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_download).visibility = VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_view).visibility = INVISIBLE
            holder.itemView.findViewById<ProgressBar>(R.id.iv_download_progress).visibility = INVISIBLE
        }

        else if (studentFeeds.internal_path!="") {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_download).visibility = INVISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_view).visibility = VISIBLE
            holder.itemView.findViewById<ProgressBar>(R.id.iv_download_progress).visibility =
                INVISIBLE
        } else {
            // With no saved copy and no matching id, the row is treated as downloading, so only
            // the spinner shows.
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_download).visibility = INVISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_view).visibility = INVISIBLE
            holder.itemView.findViewById<ProgressBar>(R.id.iv_download_progress).visibility = VISIBLE
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.rl_feed_file_view).setOnClickListener {
            // The view icon's visibility acts as the saved flag, so taps before or during a
            // download do nothing.
            if (holder.itemView.findViewById<AppCompatImageView>(R.id.iv_view).visibility == VISIBLE) {
                onVideoClick?.invoke(studentFeeds)
            }
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_download).setOnClickListener {
            // This callback runs before the permission check, so it fires even if permission is
            // then refused.
            onVideoDownloadClick?.invoke(studentFeeds)
            permission(
                studentFeeds.fileName,
                studentFeeds.fileUrl,
                studentFeeds.fileUuid,
                holder.itemView.findViewById(R.id.iv_download_progress),
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_download)
            )
        }
    }
    private fun getFileSize(size: Long): String {
        // Zero or negative sizes give "0" with no unit.
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // Counts whole 1024 steps: 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, truncated to
        // 1, and 1536/1024 formats as "1.5 KB".
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble()))
            .toString() + " " + units[digitGroups]
    }

    override fun getItemCount(): Int {
        return studentFeedResponses.size
    }

    /**
     * Each position is its own view type, so RecyclerView never hands one row's holder to another
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun permission(
        fileName: String,
        fileUrl: String,
        fileUuid: String,
        progressImage: ProgressBar,
        iv_download: ImageView
    ) {
        // Casting context throws unless it is an Activity.
        Dexter.withActivity(context as Activity)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // If any permission is refused nothing happens and the row's icons keep their
                    // state.
                    if (report.areAllPermissionsGranted()) {
                        GenerateFolder(context, "Videos")
                        // The saved name is the uuid plus the last path segment's text from its
                        // last '.', if any, so "abc" and ".../clip.mp4" give "abc.mp4".
                        val finalFileName = fileUuid + DownloadHelper.fileExtension(fileUrl)
                        val file = File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + "/" + "Iken/Videos/" + finalFileName
                        )
                        progressImage.visibility = VISIBLE
                        iv_download.visibility = INVISIBLE
                        beginDownload(file, fileUrl, fileUuid, finalFileName, fileName)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Skips any rationale UI and lets the system request go on.
                    token.continuePermissionRequest()
                }
            }).onSameThread().check()
    }

    private fun beginDownload(
        file: File,
        url: String,
        title: String,
        downloadFileName: String,
        fileName: String
    ) {
        /*Create request for android download manager */
        val request = DownloadManager.Request(Uri.parse(url))
        // The notification title is the uuid passed in from permission, not the display name.
        request.setTitle(title)
        request.setDescription("Downloading")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        // Writes straight to the file built in permission, inside the folder that GenerateFolder
        // is called for just before.
        request.setDestinationUri(Uri.fromFile(file))
        request.setAllowedOverMetered(true)
        request.setAllowedOverRoaming(true)

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns at once with the job's id while the download itself runs in the system
        // service.
        downloadId = downloadManager.enqueue(request)
        videoDown.onUpdateVideoUrl(feedId, downloadFileName, downloadId, fileName)
    }
}
