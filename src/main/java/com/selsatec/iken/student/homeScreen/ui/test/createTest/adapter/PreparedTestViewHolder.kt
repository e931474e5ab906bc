/*
 * Holds the views of one prepared-test row, each found once by id when the holder is created, so
 * that binding code can set the title and the start, review and retake controls without searching
 * the layout again.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R

class PreparedTestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    val textViewStartTest: TextView = itemView.findViewById(R.id.textViewStartTest)
    val textViewReview: TextView = itemView.findViewById(R.id.textViewReview)
    val textViewRetake: TextView = itemView.findViewById(R.id.textViewRetake)
    val view: View = itemView.findViewById(R.id.view)
    val linearRetakeReview: LinearLayout = itemView.findViewById(R.id.linearRetakeReview)
}
