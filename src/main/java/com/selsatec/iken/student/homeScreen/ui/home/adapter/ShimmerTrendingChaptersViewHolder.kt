/*
 * Plain holder for ShimmerAdapter's chapter and recently-viewed skeleton rows.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShimmerTrendingChaptersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
