/*
 * Lists a book's chapters in the shared books_list layout and tracks two sets of chapter ids:
 * those being downloaded and those already downloaded. A tap on a row's download icon asks for
 * storage permissions through Dexter. When they are granted, it builds the target file, shows the
 * row's progress bar, records the id as in progress and hands the file to onChapterDownload, which
 * does the downloading. The owner later reports progress through removeDownLoadingId and
 * refreshDownlods, and each bind sets the icon and progress state from those two lists.
 */
package com.selsatec.iken.student.homeScreen.ui.books.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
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
import com.selsatec.iken.student.homeScreen.ui.books.model.BooksChaptersResponse
import java.io.File

class BooksChaptersAdapter(
    val context: Context?,
) : RecyclerView.Adapter<BooksChaptersViewHolder>() {
    private var booksData: ArrayList<BooksChaptersResponse.Data.Chapter> = ArrayList()
    /**
     * Chapter ids whose download has started; a row whose id is here shows its progress bar in
     * place of the download icon.
     */
    private var alDownloadIds: ArrayList<Int> = ArrayList()

    /**
     * Receives the target file, its name and the chapter; the adapter itself writes nothing to
     * storage.
     */
    var onChapterDownload: ((File,String,BooksChaptersResponse.Data.Chapter) -> Unit)? = null
    var onBookChapterClick: ((BooksChaptersResponse.Data.Chapter, View) -> Unit)? = null

    /**
     * Chapter ids already downloaded, held as Long and supplied by refreshDownlods; they choose
     * the completed icon and block a new download.
     */
    private var alDownloads: ArrayList<Long> = ArrayList()

    @NonNull
    override fun onCreateViewHolder(
        @NonNull parent: ViewGroup,
        i: Int
    ): BooksChaptersViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.books_list, parent, false)
        return BooksChaptersViewHolder(view)
    }

    override fun getItemCount(): Int {
        return booksData.size
    }

    override fun onBindViewHolder(@NonNull holder: BooksChaptersViewHolder, position: Int) {
        if (context != null) {
            Glide.with(context).load(booksData[position].thumbnail).into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_book_item))
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_book_download).visibility=View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_books_name).text=booksData[position].chapterName

        holder.itemView.findViewById<RelativeLayout>(R.id.rl_books_list).setOnClickListener {
            onBookChapterClick?.invoke(booksData[position], it)
        }

        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_book_download).setOnClickListener {
            // Chapter ids are Int but alDownloads holds Long, hence toLong; a tap on an already
            // downloaded chapter is ignored.
            if (!alDownloads.contains(booksData[position].chapterId.toLong())) {
                permission(
                    booksData[position],
                    holder.itemView.findViewById<ProgressBar>(R.id.pbDownload),
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_book_download) as ImageView,
                    holder.itemView.context
                )
            }
        }

        // Picks the completed icon when the id is listed, for example chapterId 12 with 12L in
        // alDownloads; otherwise it shows the active download icon.
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_book_download).setImageResource(
            if (alDownloads.contains(booksData[position].chapterId.toLong())) {
                R.drawable.ic_download_completed
            } else {
                R.drawable.ic_download_actives
            }
        )

        // Both branches set both views because holders are reused; without the else, a recycled
        // row could keep another chapter's progress bar.
        if (alDownloadIds.contains(booksData[position].chapterId)) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_book_download).visibility=View.GONE
            holder.itemView.findViewById<ProgressBar>(R.id.pbDownload).visibility=View.VISIBLE
        }else{
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_book_download).visibility=View.VISIBLE
            holder.itemView.findViewById<ProgressBar>(R.id.pbDownload).visibility=View.GONE
        }


    }

    fun addData(booksList: ArrayList<BooksChaptersResponse.Data.Chapter>) {
        this.booksData = booksList
        notifyDataSetChanged()
    }

    fun clear() {
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so the row keeps its progress bar until the next redraw, for
     * example after refreshDownlods.
     */
    fun removeDownLoadingId(resourceId: Int) {
        if (alDownloadIds.contains(resourceId)){
            alDownloadIds.remove(resourceId)

        }

    }

    /**
     * Keeps the passed list itself, so later changes to it show on the next bind.
     */
    fun refreshDownlods(alDownloads: ArrayList<Long>) {
        this.alDownloads = alDownloads
        notifyDataSetChanged()
    }
    fun permission(
        item: BooksChaptersResponse.Data.Chapter,
        progressImage: ProgressBar,
        iv_download: ImageView,
        context: Context
    ) {
        // The context must be an Activity or the cast throws; the download icon's listener passes
        // the item view's context.
        Dexter.withActivity(context as Activity?)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // If any permission is denied nothing changes: no file is built, no progress
                    // bar is shown and no id is recorded.
                    if (report.areAllPermissionsGranted()) {
                        GenerateFolder(context, "OtherFiles")

                        // The name is the chapter id plus the extension of the url's last path
                        // segment. For example, chapterId 12 and ".../notes.pdf" give "12.pdf".
                        val fileName = item.chapterId.toString() + DownloadHelper.fileExtension(item.url)

                        val exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        // For chapterId 12 with a PDF url, the path ends in
                        // Documents/Iken/OtherFiles/12.pdf, the folder name also passed to
                        // GenerateFolder.
                        val file = File(exportDir.absolutePath+"/Iken/OtherFiles"+"/"+fileName)

                        progressImage.visibility = View.VISIBLE
                        iv_download.visibility = View.INVISIBLE
                        // Recorded so that later binds keep showing the progress bar until
                        // removeDownLoadingId drops the id.
                        alDownloadIds.add(item.chapterId)
                        onChapterDownload?.invoke(file, fileName, item)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    list: List<PermissionRequest>?,
                    permissionToken: PermissionToken
                ) {
                    // Goes on with the system permission request without showing a rationale of
                    // its own.
                    permissionToken.continuePermissionRequest()
                }

            })
            .onSameThread()
            .check()
    }
}
