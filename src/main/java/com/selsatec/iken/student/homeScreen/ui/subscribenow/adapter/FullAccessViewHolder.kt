/*
 * Looks up the row views of subscribe_subject_list once, when the holder is built, so each bind
 * can set them without searching the view tree again. SubjectWisePlanViewHolder reads the same
 * ids, so both holders depend on this layout keeping them.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class FullAccessViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    val textViewAmount: TextView = itemView.findViewById(R.id.textViewAmount)
    val linearMain: LinearLayout = itemView.findViewById(R.id.linearMain)
    val view: View = itemView.findViewById(R.id.view)
    val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)
    val ivUncheck: ImageView = itemView.findViewById(R.id.iv_uncheck)
}
