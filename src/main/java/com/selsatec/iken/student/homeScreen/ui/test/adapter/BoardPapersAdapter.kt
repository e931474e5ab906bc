/*
 * Lists board papers in a RecyclerView of swipe rows, each with a download button and a share
 * button, and marks which papers are already saved or being fetched. Two pieces of state drive
 * each row. htDownloads is rebuilt from offline-file records by refreshDownloads. alDownloadIds
 * holds the paper ids whose fetch has started and has not yet been cleared by removeDownLoadingId.
 * A download or share tap goes through permission, which asks for storage access and then either
 * passes the saved file on or marks the row busy and hands an empty offline path to
 * onDownloadShareClick, whose holder does the fetch.
 */
package com.selsatec.iken.student.homeScreen.ui.test.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.selsatec.iken.R
import com.selsatec.iken.extensions.GenerateFolder
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.makeToast
import com.selsatec.iken.student.homeScreen.ui.learn.swipereveallayout.ViewBinderHelper
import com.selsatec.iken.student.homeScreen.ui.test.model.BoardPapersResponse
import kotlinx.android.synthetic.main.lay_board_paper_item.view.*
import java.io.File
import java.util.ArrayList
import java.util.Hashtable

class BoardPapersAdapter : RecyclerView.Adapter<BoardPapersAdapter.BoardPaperViewHolder>() {

    /**
     * Rows in display order. addData swaps in the caller's list, and bindView writes saved-file
     * names back into its items.
     */
    var alData: ArrayList<BoardPapersResponse.Result.Papers> = ArrayList()
    private val viewBinderHelper = ViewBinderHelper()
    var onItemClick: ((item: BoardPapersResponse.Result.Papers) -> Unit)? = null
    /**
     * Called with the local target file, its name, the paper, whether share was tapped, and the
     * stored offline path, which is empty when the file still has to be fetched.
     */
    var onDownloadShareClick: ((  file : File,filename : String, item: BoardPapersResponse.Result.Papers,isShare: Boolean,offlineUrl:String) -> Unit)? = null
    /**
     * Offline-file records keyed by their video_id, which is matched against paperId; a key here
     * means the paper has a saved record.
     */
    private var htDownloads = Hashtable<Long, StudentOfflineFilesEntity>()
    /**
     * Paper ids whose download has been started from this adapter; rows for them show the progress
     * bar in place of the download button.
     */
    private var alDownloadIds: ArrayList<Long> = ArrayList()

    inner class BoardPaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView() {
            // Uses adapterPosition rather than the bound position, so every lookup here and in the
            // click handlers reads the row's current place in alData. The swipe layout is bound
            // under the paper id as a string.
            viewBinderHelper.bind(itemView.swipeReveal, alData[adapterPosition].paperId.toString())
            viewBinderHelper.setOpenOnlyOne(true)
            itemView.tvTitle.text = alData[adapterPosition].paperName
            itemView.btnDownload.setImageResource(
                if (htDownloads.containsKey(alData[adapterPosition].paperId))
                    R.drawable.ic_download_completed else R.drawable.ic_download_actives)
            // Copies the saved record's final name and offline path onto the item, so onItemClick
            // sees them; items with no record keep their old values.
            if (htDownloads.containsKey(alData[adapterPosition].paperId)){
                val downloadsEntity = htDownloads[alData[adapterPosition].paperId]
                downloadsEntity?.let {
                    alData[adapterPosition].finalName = downloadsEntity.finalName
                    alData[adapterPosition].offlineUrlName = downloadsEntity.offlinePath
                }
            }
            if (alDownloadIds.contains(alData[adapterPosition].paperId)) {
                // INVISIBLE rather than GONE keeps the button's space in the row while the
                // progress bar shows.
                itemView.btnDownload.visibility = View.INVISIBLE
                itemView.pbDownload.visibility = View.VISIBLE
            } else {
                itemView.btnDownload.visibility = View.VISIBLE
                itemView.pbDownload.visibility = View.GONE
            }

            itemView.panelClick.setOnClickListener {
                onItemClick?.invoke(alData[adapterPosition])
            }

            itemView.btnDownload.setOnClickListener {
                permission(alData[adapterPosition], itemView.pbDownload, itemView.btnDownload, itemView.context,false)
            }

            itemView.btnShare.setOnClickListener {
                permission(alData[adapterPosition], itemView.pbDownload, itemView.btnDownload, itemView.context,true)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardPaperViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lay_board_paper_item, parent, false)
        return BoardPaperViewHolder(view)
    }

    override fun getItemCount(): Int {
        return alData.size
    }

    override fun onBindViewHolder(holder: BoardPaperViewHolder, position: Int) {
        holder.bindView()
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    fun addData(alData: ArrayList<BoardPapersResponse.Result.Papers>) {
        this.alData = alData
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the saved-file map from scratch; if two records share a video_id, the later one
     * wins. Every row is redrawn so the icons match.
     */
    fun refreshDownloads(alDownloads: ArrayList<StudentOfflineFilesEntity>) {
        htDownloads.clear()
        alDownloads.forEach {
            htDownloads[it.video_id] = it
        }
        notifyDataSetChanged()
    }

    /**
     * The context must be an Activity, since it is cast for Dexter, and the check runs on the
     * calling thread. If any permission is denied, or the paper has no URL, the tap does nothing.
     */
    fun permission(
        item: BoardPapersResponse.Result.Papers,
        progressImage: ProgressBar,
        iv_download: ImageView,
        context: Context,
        isShare : Boolean
    ) {
        Dexter.withActivity(context as Activity?).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    GenerateFolder(context, "Videos")
                    GenerateFolder(context, "Images")
                    GenerateFolder(context, "OtherFiles")
                    if (item.paperUrl != null) {
                        // Local file name is the paper id plus the extension of the paper URL
                        val fileName = item.paperId.toString() + item.paperUrl!!.substring(
                            item.paperUrl!!.lastIndexOf('.'),
                            item.paperUrl!!.length
                        )
                        // For paper id 42 with a URL ending in paper.pdf, this gives
                        // Iken/OtherFiles/42.pdf under the public Documents directory.
                        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                                    + "/Iken/OtherFiles/" + fileName)
                        // A paper with a download record and its file is not fetched again: a tap
                        // passes on with the stored offline path. A recorded file that is gone is
                        // fetched again.
                        if (htDownloads.containsKey(item.paperId) && file.exists()) {
                            if (file.exists()) {
                                val downloadsEntity = htDownloads[item.paperId]
                                // Passes the stored offlinePath, so the caller can open or share
                                // the existing file without fetching it.
                                downloadsEntity?.let { onDownloadShareClick?.invoke(file,fileName,item,isShare,downloadsEntity.offlinePath) }
                            } else {
                                context.makeToast("File is not Exist!")
                            }
                        } else {
                            // Marks the row busy before handing off; later binds keep it busy
                            // until removeDownLoadingId clears the id and the rows are redrawn.
                            progressImage.visibility = View.VISIBLE
                            iv_download.visibility = View.INVISIBLE
                            alDownloadIds.add(item.paperId)
                            onDownloadShareClick?.invoke(file, fileName,item,isShare,"")
                        }
                    }
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                list: List<PermissionRequest>,
                permissionToken: PermissionToken
            ) {
                // Goes on to the system dialog right away, with no explanation shown first.
                permissionToken.continuePermissionRequest()
            }

        }).onSameThread().check()
    }

    /**
     * Removes the first matching id. It does not redraw, so the row keeps its progress bar until a
     * later notify, such as refreshDownloads.
     */
    fun removeDownLoadingId(resourceId: Long) {
        if (alDownloadIds.contains(resourceId)) {
            alDownloadIds.remove(resourceId)
        }
    }

}
