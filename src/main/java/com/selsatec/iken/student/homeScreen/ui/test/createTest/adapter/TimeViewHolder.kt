/*
 * Holds the time label and the clickable container of one tile, each found once by id, so
 * TimeAdapter can restyle them on every bind.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var textViewTime: TextView = itemView.findViewById(R.id.textViewTime)
    var relativeMain: RelativeLayout = itemView.findViewById(R.id.relativeMain)
}
