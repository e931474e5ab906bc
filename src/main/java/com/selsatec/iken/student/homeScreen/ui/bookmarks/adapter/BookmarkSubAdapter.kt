/*
 * Shows a list of StudentOfflineFilesEntity items as swipeable rows. Each row has a subject label
 * cut to three characters, a title, a play time for video items and an icon chosen by type. The
 * owner fills the list with addData, which replaces the whole list and redraws every row. The
 * owner learns of taps through the two optional callback properties. Each row's SwipeRevealLayout
 * is registered with one shared ViewBinderHelper under the item's video_id.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks.adapter

import android.annotation.SuppressLint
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

class BookmarkSubAdapter(val context: Context) :
    RecyclerView.Adapter<BookmarkSubViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until addData runs. Only addData assigns it.
     */
    private var bookmarkSubModels: List<StudentOfflineFilesEntity> = ArrayList()
    private val viewBinderHelper = ViewBinderHelper()
    /**
     * Both callbacks are optional, and a tap with no callback set does nothing.
     */
    var onSubItemClick: ((StudentOfflineFilesEntity) -> Unit)? = null
    var onDeleteItemClick: ((StudentOfflineFilesEntity) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkSubViewHolder {
        return BookmarkSubViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.bookmark_sub_list, parent, false)
        )
    }
    override fun getItemCount(): Int {
        return bookmarkSubModels.size
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BookmarkSubViewHolder, position: Int) {
        viewBinderHelper.bind(
            holder.itemView.findViewById<SwipeRevealLayout>(R.id.swipeReveal),
            bookmarkSubModels[position].video_id.toString()
        )
        viewBinderHelper.setOpenOnlyOne(true)
        holder.itemView.findViewById<AppCompatImageView>(R.id.btnDelete).setOnClickListener {
            onDeleteItemClick?.invoke(
                bookmarkSubModels[position]
            )
        }
        // Names longer than three characters are cut to their first three, so "Physics" shows
        // "Phy". Names of three or fewer characters, including empty ones, show unchanged.
        if (bookmarkSubModels[position].subjectName.length > 3) {
            holder.textViewSub.text = bookmarkSubModels[position].subjectName.substring(0, 3)
        } else
            holder.textViewSub.text = bookmarkSubModels[position].subjectName
        // Only the exact, case-sensitive "Video" type gets a time. Every other type sets an empty
        // label, so a recycled row does not keep an earlier item's time.
        if (bookmarkSubModels[position].type == VIDEO) {
            val ls = splitToComponentTimes(bookmarkSubModels[position].play_time)
            if (ls != null) {
                // Hours appear only when non-zero, and parts are not zero-padded: 3725 seconds
                // shows "1:2:5", and 125 seconds shows "2:5".
                if (ls[0] != 0L) {
                    holder.textViewTime.text =
                        ls[0].toString() + ":" + ls[1].toString() + ":" + ls[2].toString()
                } else
                    holder.textViewTime.text = ls[1].toString() + ":" + ls[2].toString()
            }
        } else
            holder.textViewTime.text = ""
        holder.textViewTitle.text = bookmarkSubModels[position].name
        // Both branches are needed because rows are recycled: the first row hides this view and
        // every later row shows it again.
        if(position == 0)
            holder.view.visibility = View.GONE
        else
            holder.view.visibility = View.VISIBLE
        // Lowercasing with Locale.ENGLISH keeps the comparison the same on any device locale. A
        // type matching none of the three constants leaves whatever icon the recycled view already
        // had.
        if (bookmarkSubModels[position].type.lowercase(Locale.ENGLISH) == VIDEO.lowercase(Locale.ENGLISH))
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_video)
                .setImageResource(R.mipmap.ic_video)
        else if (bookmarkSubModels[position].type.lowercase(Locale.ENGLISH) == PDF.lowercase(
                Locale.ENGLISH
            )
        ) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_video)
                .setImageResource(R.mipmap.ic_pdf)
        } else if (bookmarkSubModels[position].type.lowercase(Locale.ENGLISH) == MIND_MAP.lowercase(
                Locale.ENGLISH
            )
        ) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_video)
                .setImageResource(R.mipmap.ic_interactive)
        }
        // A tap on the panel passes the item at this bound position to onSubItemClick.
        holder.itemView.findViewById<LinearLayout>(R.id.panel).setOnClickListener {
            onSubItemClick?.invoke(
                bookmarkSubModels[position]
            )
        }
    }
    // Splits a duration in seconds into hours, minutes and seconds.
    private fun splitToComponentTimes(totalSeconds: Long): LongArray? {
        // Works in Int arithmetic. For 3725: hours = 1, remainder = 125, mins = 2, secs = 5.
        val longVal = totalSeconds.toInt()
        val hours = longVal / 3600
        var remainder = longVal - hours * 3600
        val mins = remainder / 60
        remainder = remainder - mins * 60
        val secs = remainder
        return longArrayOf(hours.toLong(), mins.toLong(), secs.toLong())
    }
    companion object {
        /**
         * Item types are compared with these strings: PDF selects the pdf icon and MIND_MAP
         * selects the interactive icon.
         */
        const val VIDEO = "Video"
        const val PDF = "Interactives"
        const val MIND_MAP = "Document"
    }
    /**
     * Keeps the caller's list reference without copying it, and redraws all rows because no diff
     * is computed.
     */
    fun addData(alData: List<StudentOfflineFilesEntity>) {
        bookmarkSubModels = alData
        notifyDataSetChanged()
    }
}
