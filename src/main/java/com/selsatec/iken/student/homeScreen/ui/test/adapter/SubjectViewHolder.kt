/*
 * Holds the subject name text, icon image and clickable card of one test subject row, found by id
 * once per holder so TestSubjectAdapter can fill them on each bind.
 */
package com.selsatec.iken.student.homeScreen.ui.test.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class SubjectViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView) {
    val tvSubjectName : TextView = itemView.findViewById(R.id.tv_subject_name)
    val ivSubjectView : ImageView = itemView.findViewById(R.id.iv_subject_view)
    val cardViewMain : CardView = itemView.findViewById(R.id.cardViewMain)

}
