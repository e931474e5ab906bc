package com.selsatec.iken.student.homeScreen.ui.liveclasses.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds one scheduled class row inflated from live_now_layout.
 */
class ScheduleSubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
