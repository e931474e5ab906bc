/*
 * Caches the views of one downloaded-file row so DownloadSubAdapter can set title, subject and
 * duration text without repeated lookups.
 */
package com.selsatec.iken.student.homeScreen.ui.downloads.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class BookmarkSubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textViewTitle: TextView
    val textViewSub: TextView
    val textViewTime: TextView
    val view: View

    init {
        textViewTitle = itemView.findViewById(R.id.textViewTitle)
        textViewSub = itemView.findViewById(R.id.textViewSub)
        // The separator that DownloadSubAdapter hides on a group's first row.
        view=itemView.findViewById(R.id.view)
        textViewTime = itemView.findViewById(R.id.textViewTime)

    }
}
