/*
 * Wraps a row view and gives each holder its own new StudentFeedImageAdapter instance, exposed as
 * feedImageAdapter.
 */
package com.selsatec.iken.student.homeScreen.ui.feed.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FeedViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
      val feedImageAdapter=StudentFeedImageAdapter()
}
