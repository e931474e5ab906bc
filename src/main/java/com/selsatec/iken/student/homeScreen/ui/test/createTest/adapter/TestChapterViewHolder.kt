/*
 * Holds one chapter row's views, found once by id: the serial number, the title, the tappable
 * container, and the checked and unchecked images that TestChapterAdapter shows or hides according
 * to each chapter's flag.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R

class TestChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textViewSrNo: TextView = itemView.findViewById(R.id.textViewSrNo)
    val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    val linearMain: LinearLayout=itemView.findViewById(R.id.linearMain)
    val ivCheck: ImageView=itemView.findViewById(R.id.iv_check)
    val ivUncheck: ImageView=itemView.findViewById(R.id.iv_uncheck)


}
