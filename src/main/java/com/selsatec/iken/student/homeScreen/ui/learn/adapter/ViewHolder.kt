/*
 * Holds one subject row's views, each looked up by id once when the holder is created, so that
 * binding can set the row's fields without searching the layout again.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
    val ll_left_learn: RelativeLayout = view.findViewById(R.id.ll_left_learn)
    val iv_subject_view: ImageView = view.findViewById(R.id.iv_subject_view)
    val tv_subject_name: TextView = view.findViewById(R.id.tv_subject_name)
    val progress_bar_subject: ProgressBar = view.findViewById(R.id.progress_bar_subject)
    val tv_subject_video: TextView = view.findViewById(R.id.tv_subject_video)
    val tv_subject_mindmap: TextView = view.findViewById(R.id.tv_subject_mindmap)
    val tv_subject_pdf: TextView = view.findViewById(R.id.tv_subject_pdf)
    /**
     * Besides the text, this view's tag holds the item the adapter last bound, which is checked
     * before a late progress result is shown.
     */
    val tv_subject_percentage: TextView = view.findViewById(R.id.tv_subject_percentage)
}
