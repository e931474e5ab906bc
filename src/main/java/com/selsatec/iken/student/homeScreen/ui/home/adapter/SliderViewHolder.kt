/*
 * Plain RecyclerView holder wrapping an item view, with no fields or binding.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
