/*
 * Caches a download group's title and nested list, which DownloadAdapter fills on each bind by
 * setting the title and attaching a fresh DownloadSubAdapter.
 */
package com.selsatec.iken.student.homeScreen.ui.downloads.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textViewTitle: TextView
    val recyclerViewSubBookmark: RecyclerView

    init {
        textViewTitle = itemView.findViewById(R.id.textViewTitle)
        recyclerViewSubBookmark = itemView.findViewById(R.id.recyclerViewSubBookmark)
    }
}
