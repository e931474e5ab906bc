/*
 * Plain holder for ShimmerAdapter's trending-video skeleton rows, nothing else added.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShimmerTrendingVideosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
