/*
 * Row holder for StudentFeedOtherAdapter, which reaches its child views through itemView.
 */
package com.selsatec.iken.student.homeScreen.ui.feed.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FeedOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
