/*
 * Shows offline files as RecyclerView rows. addData swaps in a new list and redraws every row, and
 * each VideoHolder binds the entity at its adapter position to thumbnail, name and duration views.
 * Taps on a row are passed out through onResourceClick. The download icon and progress bar are
 * hidden on every row.
 */
package com.selsatec.iken.student.homeScreen.ui.downloads.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import kotlinx.android.synthetic.main.row_video_releated_items.view.*

class VideoViewAdapter constructor() : RecyclerView.Adapter<VideoViewAdapter.VideoHolder>() {
    private var alData = ArrayList<StudentOfflineFilesEntity>()
    // Set by the owner to receive the tapped row's entity; while it is null, taps do nothing.
    var onResourceClick: ((StudentOfflineFilesEntity) -> Unit)? = null

    override fun getItemCount(): Int {
        return alData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        return VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_video_releated_items, parent, false))
    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        holder.bindView()
    }

    // Keeps the passed list itself rather than a copy, so later edits to that list appear only
    // after another notify call.
    fun addData(alData: ArrayList<StudentOfflineFilesEntity>) {
        this.alData = alData
        notifyDataSetChanged()
    }

    inner class VideoHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindView() {
            // The holder reads its entity from alData by adapterPosition, so the row always shows
            // whatever list addData last stored.
            val entity = alData[adapterPosition]
            Glide.with(view.context).load(entity.thumbnail).into(view.iv_video_thumbnail)
            view.tv_topic_name.text = entity.name
            view.iv_video_download.visibility = View.GONE
            view.pg_download_progress.visibility = View.GONE
            view.setOnClickListener() {
                onResourceClick?.invoke(entity)
            }

                // Matching ignores case, so "Video" and "VIDEO" also show a duration; any other
                // type hides it.
                if(entity.type.equals("video", true)){
                view.tv_duration.visibility=View.VISIBLE
                val ls=splitToComponentTimes(entity.play_time)
                if(ls!=null){
                    // Hours appear only when they are nonzero, and no part is zero-padded: 3725
                    // seconds shows 1:2:5 and 65 seconds shows 1:5.
                    if(ls[0]!=0L){    view.tv_duration.text="${ls[0]}:${ls[1]}:${ls[2]}"}else{
                        view.tv_duration.text="${ls[1]}:${ls[2]}"
                    }

                }

            }else{
                view.tv_duration.visibility=View.GONE
            }
        }
    }

    // Uses integer division: for 3725, 3725/3600 gives 1 hour and leaves 125, 125/60 gives 2
    // minutes, and 5 seconds remain.
    private fun splitToComponentTimes(totalSeconds: Long): LongArray? {
        val longVal = totalSeconds.toInt()
        val hours = longVal / 3600
        val remainder: Int = longVal - hours * 3600
        val mins = remainder / 60
        val secs = remainder - mins * 60
        return longArrayOf(hours.toLong(), mins.toLong(), secs.toLong())
    }

}
