/*
 * Caches the three views of one question-count row: the tappable container whose background
 * QuestionAdapter swaps to show selection, and the two texts whose color it matches.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R

class QuestionViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
    var relativeMain: RelativeLayout = itemView.findViewById(R.id.relative_main)
    var textViewQuestionNo: TextView =itemView.findViewById(R.id.textViewQuestionNo)
    var textViewQuestion: TextView =itemView.findViewById(R.id.textViewQuestion)

}
