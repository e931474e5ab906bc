/*
 * Caches the row views of subscribe_subject_list for SubjectWisePlanAdapter; init assigns them
 * when the holder is built. linearMain is the tap target whose enabled state blocks toggling, and
 * view is the divider hidden on the last row. ivCheck and ivUncheck show one at a time to mark
 * selection.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class SubjectWisePlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textViewTitle: TextView
    val textViewAmount: TextView
    val linearMain: LinearLayout
    val view: View
    val ivCheck: ImageView
    val ivUncheck: ImageView

    init {
        textViewTitle = itemView.findViewById(R.id.textViewTitle)
        textViewAmount = itemView.findViewById(R.id.textViewAmount)
        linearMain = itemView.findViewById(R.id.linearMain)
        view = itemView.findViewById(R.id.view)
        ivCheck = itemView.findViewById(R.id.iv_check)
        ivUncheck = itemView.findViewById(R.id.iv_uncheck)
    }
}
