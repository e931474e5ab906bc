/*
 * Fills the inner list of one download group, one row per StudentOfflineFilesEntity. Each bind
 * sets the swipe-to-delete layout, a three-letter subject tag, a duration for videos, the title,
 * the divider and a type icon. It then hooks the row and its delete button to onSubItemClick and
 * onDeleteItemClick. DownloadAdapter creates one instance per group, passes the entities through
 * addData and forwards both callbacks upward.
 */
package com.selsatec.iken.student.homeScreen.ui.downloads.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.student.homeScreen.ui.learn.swipereveallayout.SwipeRevealLayout
import com.selsatec.iken.student.homeScreen.ui.learn.swipereveallayout.ViewBinderHelper
import java.util.Locale

class DownloadSubAdapter(val context: Context?) : RecyclerView.Adapter<BookmarkSubViewHolder>() {
    /**
     * One helper is shared by all rows of this list.
     */
    private val viewBinderHelper: ViewBinderHelper = ViewBinderHelper()
    private var bookmarkSubModels: List<StudentOfflineFilesEntity> = ArrayList()
    var onSubItemClick: ((StudentOfflineFilesEntity) -> Unit)? = null
    var onDeleteItemClick: ((StudentOfflineFilesEntity) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkSubViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bookmark_sub_list, parent, false)
        return BookmarkSubViewHolder(view)
    }

    override fun onBindViewHolder(holder: BookmarkSubViewHolder, position: Int) {
        // Hands the row's swipe layout to the shared helper with the item's video_id as text, on
        // every bind.
        viewBinderHelper.bind(holder.itemView.findViewById<SwipeRevealLayout>(R.id.swipeReveal), bookmarkSubModels[position].video_id.toString())
        viewBinderHelper.setOpenOnlyOne(true)
        holder.itemView.findViewById<AppCompatImageView>(R.id.btnDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onDeleteItemClick?.invoke(bookmarkSubModels[position])
            }
        })
        // Only the first three characters of the subject show, so "Mathematics" becomes "Mat";
        // shorter names show whole.
        if(bookmarkSubModels[position].subjectName.length>3){
            holder.textViewSub.text = bookmarkSubModels[position].subjectName.substring(0,3)
        }else{
            holder.textViewSub.text = bookmarkSubModels[position].subjectName
        }

        // This check is case-sensitive, unlike the icon choice below, so only a type of exactly
        // "video" gets a duration. Other types get empty text so a recycled row drops its old
        // time.
        if(bookmarkSubModels[position].type.equals("video")){
            val ls:LongArray? = splitToComponentTimes(bookmarkSubModels[position].play_time)
            if(ls!=null){
                // Hours show only when non-zero, and parts are not zero-padded: 3725 seconds gives
                // "1:2:5", and 125 seconds gives "2:5".
                if(ls[0] != 0L) {
                    holder.textViewTime.text=ls[0].toString()+":"+ls[1].toString()+":"+ls[2].toString()
                }else{
                    holder.textViewTime.text=ls[1].toString()+":"+ls[2].toString()
                }
            }
        }else{
            holder.textViewTime.text=""

        }
        holder.textViewTitle.text=bookmarkSubModels[position].name
        // Both branches are set because holders are recycled; the first row has no divider above
        // it.
        if(position == 0){
            holder.view.visibility=View.GONE
        }else{
            holder.view.visibility=View.VISIBLE
        }

        // Matching ignores case on both sides, so "Interactives" and "interactives" both match
        // PDF_FILE. The pdf types share one icon, and the mindmap and Document types share
        // another.
        when (bookmarkSubModels[position].type.lowercase(Locale.ENGLISH)) {
            VIDEO.lowercase(Locale.ENGLISH) -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_video).setImageResource(R.mipmap.ic_video)
            }
            PDF.lowercase(Locale.ENGLISH) ->{
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_video).setImageResource(R.mipmap.ic_pdf)
            }
            PDF_FILE.lowercase(Locale.ENGLISH) ->{
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_video).setImageResource(R.mipmap.ic_pdf)

            }
            MIND_MAP.lowercase(Locale.ENGLISH) ->{
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_video).setImageResource(R.mipmap.ic_interactive)

            }
            IMAGE.lowercase(Locale.ENGLISH) ->{
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_video).setImageResource(R.mipmap.ic_interactive)

            }
        }
        holder.itemView.findViewById<LinearLayout>(R.id.panel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onSubItemClick?.invoke(bookmarkSubModels[position])
            }
        })
    }

    override fun getItemCount(): Int {
        return bookmarkSubModels.size
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    fun addData(alData: List<StudentOfflineFilesEntity>) {
        bookmarkSubModels = alData
        notifyDataSetChanged()
    }

    // Splits a duration in seconds into hours, minutes and seconds.
    private fun splitToComponentTimes(totalSeconds: Long): LongArray? {
        val longVal = totalSeconds.toInt()
        // Integer division does the split: 3725 gives hours 1, remainder 125, minutes 2 and
        // seconds 5.
        val hours = longVal / 3600
        var remainder = longVal - hours * 3600
        val mins = remainder / 60
        remainder -= mins * 60
        val secs = remainder
        return longArrayOf(
            hours.toLong(),
            mins.toLong(),
            secs.toLong()
        )
    }

    companion object {
        const val VIDEO="video"
        const val PDF="pdf"
        const val PDF_FILE="Interactives"
        const val MIND_MAP="mindmap"
        const val IMAGE="Document"
    }

}
