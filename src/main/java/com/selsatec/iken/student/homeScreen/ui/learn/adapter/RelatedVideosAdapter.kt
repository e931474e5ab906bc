/*
 * Shows related learning resources in a RecyclerView, with a thumbnail, a name, a duration for
 * videos and a download button on each row. Tapping download asks for storage permissions through
 * Dexter and creates the folders. It then queues a DownloadManager request into a folder chosen by
 * the item's type, and records it in the shared htDownload map and alDownloadIds list. The
 * onDownloadComplete receiver maps a finished download id back to its item, passes successes to
 * onDownloadCompleteClick and clears the tracking. A row shows as already downloaded when its id
 * is a key in htOfflineData, which addData and refreshData fill.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.selsatec.iken.extensions.DownloadHelper
import com.selsatec.iken.extensions.GenerateFolder
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.student.homeScreen.ui.learn.models.related_video.RelatedVideosResult
import com.squareup.picasso.Picasso

import java.io.File
import java.util.Hashtable

import kotlinx.android.synthetic.main.row_video_releated_items.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class RelatedVideosAdapter : RecyclerView.Adapter<RelatedVideosAdapter.VideoHolder>() {

    /**
     * The rows being shown; addData replaces the whole list.
     */
    private var alData : ArrayList<RelatedVideosResult> = arrayListOf()
    /**
     * Offline files keyed by video_id. A row counts as downloaded when its id, converted to Long,
     * is a key here. addData and refreshData only add or overwrite entries.
     */
    private var htOfflineData : Hashtable<Long,StudentOfflineFilesEntity> = Hashtable()
    /**
     * Receives the finished item, whose finalName and offlineUrlName were set by beginDownload.
     */
    var onDownloadCompleteClick : ((RelatedVideosResult)->Unit)? = null
    var onResourceClick : ((RelatedVideosResult)->Unit)? = null

    override fun getItemCount(): Int {
        return alData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_video_releated_items,parent,false)

        return VideoHolder(view)

    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {

        Picasso.get().load(alData[position].thumbnail).into(holder.iv_video_thumbnail)
        holder.tv_topic_name.text = alData[position].name

        // Items already in htOfflineData ignore the tap, so a downloaded file is not fetched
        // again.
        holder.iv_video_download.onClick {

            if(!htOfflineData.containsKey(alData[position].id.toLong()))

                permission(alData[position],holder.pg_download_progress,holder.iv_video_download,holder.itemView.context)

        }

        // Each bind sets both views again, so a recycled row never keeps a spinner that belongs to
        // another item.
        if(alDownloadIds.contains(alData[position].id)){
            holder.iv_video_download.visibility = View.INVISIBLE
            holder.itemView.pg_download_progress.visibility = View.VISIBLE
        }else{
            holder.iv_video_download.visibility = View.VISIBLE
            holder.itemView.pg_download_progress.visibility = View.GONE
        }

        // Offline state overrides in-flight state: the completed icon shows even if the id is
        // still in alDownloadIds.
        if(htOfflineData.containsKey(alData[position].id.toLong())){
            holder.itemView.pg_download_progress.visibility = View.GONE
            holder.iv_video_download.visibility = View.VISIBLE
            holder.iv_video_download.setImageResource(R.drawable.ic_download_completed)
        }
        else{
            holder.iv_video_download.setImageResource(R.mipmap.ic_download_active)
        }

        // The literal "video" matches the VIDEO constant used for choosing folders.
        if(alData[position].type == "video"){
            holder.tv_duration.visibility = View.VISIBLE
            val duration = splitToComponentTimes(alData[position].play_time)

            // Hours show only when nonzero, and fields are not zero-padded. For example, 3725
            // seconds gives "1:2:5" and 125 seconds gives "2:5".
            if(duration[0]!=0)
                holder.tv_duration.text = "${duration[0]}:${duration[1]}:${duration[2]}"
            else
                holder.tv_duration.text = "${duration[1]}:${duration[2]}"
        }else{
            holder.tv_duration.visibility = View.GONE
        }

        holder.ll_related_video.onClick {
            onResourceClick?.invoke(alData[position])
        }

    }

    /**
     * Looks up the row's child views once per holder, so binding does not search for them again.
     */
    class VideoHolder(view : View) : RecyclerView.ViewHolder(view){

        val tv_topic_name= view.tv_topic_name
        val iv_video_thumbnail= view.iv_video_thumbnail
        val iv_video_download = view.iv_video_download
        val tv_duration = view.tv_duration
        val ll_related_video = view.ll_related_video
        val pg_download_progress = view.pg_download_progress

    }

    /**
     * Splits seconds into [hours, minutes, seconds]. For example, 3725 gives hours 1, remainder
     * 125, minutes 2 and seconds 5.
     */
    fun splitToComponentTimes(totalSeconds: Int): IntArray
    {
        val longVal: Long = totalSeconds.toLong()
        val hours = (longVal / 3600).toInt()
        val remainder = (longVal - hours * 3600).toInt()
        val mins = remainder / 60
        val secs = remainder - mins * 60

        return intArrayOf(hours, mins, secs)
    }

    /**
     * Offline entries are merged rather than cleared, so files known from earlier calls still mark
     * their rows as downloaded.
     */
    fun addData(alOfflineData : ArrayList<StudentOfflineFilesEntity>,alData : ArrayList<RelatedVideosResult> ){
        this.alData = alData

        for(offlineData in alOfflineData){
            htOfflineData[offlineData.video_id] = offlineData
        }

        notifyDataSetChanged()
    }


    /**
     * Only the offline map changes; rebinding every row then turns finished downloads to the
     * completed icon.
     */
    fun refreshData(alOfflineFiles: ArrayList<StudentOfflineFilesEntity>) {
        for(offlineData in alOfflineFiles){
            htOfflineData[offlineData.video_id] = offlineData
        }

        notifyDataSetChanged()

    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * download starts only if both storage permissions are granted; otherwise nothing happens.
     */
    fun permission(item: RelatedVideosResult,progressImage:ProgressBar,iv_download:ImageView,context:Context) {
        Dexter.withActivity(context as Activity)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        // The folders are created before any path inside them is used as a
                        // download destination.
                        GenerateFolder(context,"Videos")
                        GenerateFolder(context,"Images")
                        GenerateFolder(context,"OtherFiles")
                        val videoName = item.id.toString()
                        // The extension keeps its dot, so id 42 with a url ending in "a.mp4" gives
                        // "42.mp4". A url whose last path segment has no '.' gives no extension.
                        val downloadFileName = videoName + DownloadHelper.fileExtension(item.url)

                        // The subfolder under the public Documents/Iken directory follows the
                        // type: mindmap goes to Images, pdf goes to OtherFiles, and video or any
                        // other type goes to Videos.
                        val file = when(item.type){
                            VIDEO ->{
                                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath+"/Iken/Videos/"+downloadFileName)
                            }
                            MIND_MAP ->{
                                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath+"/Iken/Images/"+downloadFileName)
                            }
                            PDF ->{
                                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath+"/Iken/OtherFiles/"+downloadFileName)
                            }
                            else ->{
                                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath+"/Iken/Videos/"+downloadFileName)
                            }


                        }

                        // The row switches to the spinner at once, because alDownloadIds is only
                        // read on the next bind.
                        progressImage.visibility = View.VISIBLE
                        iv_download.visibility = View.INVISIBLE

                        beginDownload(file,downloadFileName,item,context,progressImage)

                    }
                }

                // Continues straight to the system permission dialog without showing a rationale
                // first.
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken) { token.continuePermissionRequest() }
            })
            .onSameThread().check()

    }

    private fun beginDownload(
        file: File,
        downloadFileName: String,
        item: RelatedVideosResult,
        context: android.app.Activity,
        progressImages : ProgressBar
    ) {

        // The notification is titled with the file name, the download may use metered and roaming
        // networks, and the file is written directly to the chosen path.
        val request = DownloadManager.Request(Uri.parse(item.url))
            .setTitle(downloadFileName)/*Title of the Download Notification*/
            .setDescription("Downloading")/*Description of the Download Notification*/
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)/*Visibility of the download Notification*/
            .setDestinationUri(Uri.fromFile(file))/*Uri of the destination file*/
            .setAllowedOverMetered(true)/*Set if download is allowed on Mobile network*/
            .setAllowedOverRoaming(true)/*Set if download is allowed on roaming network*/
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned id is the value the completion broadcast carries as EXTRA_DOWNLOAD_ID.
        val downloadID = downloadManager.enqueue(request)/*enqueue puts the download request in the queue.*/
        // Stored on the item so the completion callback gets both the file name and the local
        // path.
        item.finalName = downloadFileName
        item.offlineUrlName = file.absolutePath

        // Two keys are tracked: the DownloadManager id lets the receiver find the item, and the
        // item id in alDownloadIds drives the spinner on rebind.
        htDownload[downloadID] = item

        alDownloadIds.add(item.id)
    }


    /**
     * Reacts to broadcasts carrying a DownloadManager id, updating the shared tracking state for
     * downloads this adapter queued.
     */
    val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context?, intent: Intent) {
            // A missing extra gives -1, which matches no row, so the cursor is simply closed.
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val downloadManager = ctxt?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query()
            query.setFilterById(referenceId)
            val c = downloadManager.query(query)
            // No row means the id is unknown to DownloadManager, so nothing changes.
            if (!c.moveToNext()) {
                c.close()
            } else {
                val columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val status = c.getInt(columnIndex)
                c.close()
                when (status) {
                    // These states are not final, so they are ignored until a later broadcast.
                    DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING -> { }
                    // No rebind happens here; the row changes when the adapter is next notified,
                    // for example through refreshData.
                    DownloadManager.STATUS_SUCCESSFUL -> {

                        val item = htDownload[referenceId]

                        // Ids not in htDownload, such as downloads queued elsewhere, are ignored.
                        if(item!=null){
                            onDownloadCompleteClick?.invoke(item)

                            alDownloadIds.remove(item.id)
                            htDownload.remove(referenceId)
                        }

                    }
                    // On failure the tracking is cleared and all rows are rebound, so the download
                    // button shows again.
                    DownloadManager.STATUS_FAILED -> {
                        val item = htDownload[referenceId]
                        if(item!=null){
                            alDownloadIds.remove(item.id)
                            htDownload.remove(referenceId)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }


    interface videoDownload {
        fun videoUrl(videoUrl:String,name:String)
    }

    interface videoListener {
        fun playVideo(url:String)
    }



    /**
     * Type strings that choose the download subfolder in permission.
     */
    companion object{
        const val VIDEO = "video"
        const val MIND_MAP = "mindmap"
        const val PDF = "pdf"
    }

}
