/*
 * Finds the four views of a bookmark sub row once, when the holder is created, so
 * BookmarkSubAdapter's binding can set them without repeated lookups.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

/**
 * Holds the views of one bookmark sub item.
 */
class BookmarkSubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    val textViewTime: TextView = itemView.findViewById(R.id.textViewTime)
    val textViewSub: TextView = itemView.findViewById(R.id.textViewSub)
    val view: View = itemView.findViewById(R.id.view)
}
