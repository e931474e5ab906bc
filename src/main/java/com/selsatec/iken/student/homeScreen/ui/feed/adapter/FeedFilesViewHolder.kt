/*
 * Wraps a single row view for a RecyclerView; it holds no fields or binding logic.
 */
package com.selsatec.iken.student.homeScreen.ui.feed.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FeedFilesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
