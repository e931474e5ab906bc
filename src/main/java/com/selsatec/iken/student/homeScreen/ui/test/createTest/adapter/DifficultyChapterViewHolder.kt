/*
 * Caches the views of one chapter row, found by id once when the holder is built, so binding does
 * not search the hierarchy again; each id must exist in the inflated layout, or assigning the null
 * lookup to these non-null properties throws.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class DifficultyChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textViewSrNo: TextView = itemView.findViewById(R.id.textViewSrNo)
    val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    val linearMain: LinearLayout = itemView.findViewById(R.id.linearMain)
    val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)
    val ivUncheck: ImageView = itemView.findViewById(R.id.iv_uncheck)

}
