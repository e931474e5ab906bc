/*
 * Caches the views of one test-question row, each looked up once by id against itemView when the
 * holder is built, so the code that binds a question can set its text, image, four answer options
 * and the next, skip, submit and report controls without repeated lookups.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class TestQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

     /**
      * Every id below must exist in the layout given to this holder, because a null from
      * findViewById stored in these non-null properties would fail when the holder is constructed.
      */
     val textViewTotalQuestion: TextView = itemView.findViewById(R.id.textViewTotalQuestion)
     val textViewQuestion: TextView = itemView.findViewById(R.id.textViewQuestion)
     val textViewErrorMessage: TextView = itemView.findViewById(R.id.textViewErrorMessage)
     val next: Button = itemView.findViewById(R.id.next)
     val skip: Button = itemView.findViewById(R.id.skip)
     val submit: Button = itemView.findViewById(R.id.submit)
     /**
      * The options come in four parallel sets, where the checkbox, RelativeLayout and CardView
      * with the same number belong to the same answer.
      */
     val checkboxOption1: CheckBox = itemView.findViewById(R.id.checkboxOption1)
     val checkboxOption2: CheckBox = itemView.findViewById(R.id.checkboxOption2)
     val checkboxOption3: CheckBox = itemView.findViewById(R.id.checkboxOption3)
     val checkboxOption4: CheckBox = itemView.findViewById(R.id.checkboxOption4)
     val imageViewQuestion: ImageView = itemView.findViewById(R.id.imageViewQuestion)
     val selectedRelative1: RelativeLayout = itemView.findViewById(R.id.selectedRelative1)
     val selectedRelative2: RelativeLayout = itemView.findViewById(R.id.selectedRelative2)
     val selectedRelative3: RelativeLayout = itemView.findViewById(R.id.selectedRelative3)
     val selectedRelative4: RelativeLayout = itemView.findViewById(R.id.selectedRelative4)
     val cardViewOption1: CardView = itemView.findViewById(R.id.cardViewOption1)
     val cardViewOption2: CardView = itemView.findViewById(R.id.cardViewOption2)
     val cardViewOption3: CardView = itemView.findViewById(R.id.cardViewOption3)
     val cardViewOption4: CardView = itemView.findViewById(R.id.cardViewOption4)
     val report: TextView = itemView.findViewById(R.id.report)


}
