/*
 * Keeps one row's title view and its nested RecyclerView, found once when the holder is created,
 * so each binding can reuse them.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    val recyclerViewSubBookmark: RecyclerView = itemView.findViewById(R.id.recyclerViewSubBookmark)
}
