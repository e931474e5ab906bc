/*
 * Holds the views of one test-question item so a RecyclerView adapter can fill them without
 * searching the layout again. Each view is looked up once, in the property initializers, when the
 * holder is created. The four answer choices each use a CheckBox, a RelativeLayout and a CardView
 * that share the same number suffix, so option N is always driven through the three views ending
 * in N.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.adapter

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R

/**
 * Every id below must exist in the item layout passed in as itemView. Kotlin checks the
 * platform-typed findViewById result against these non-null properties, so a missing id throws
 * when the holder is constructed.
 */
class TestQuestionViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

    val textViewTotalQuestion : TextView = itemView.findViewById<TextView>(R.id.textViewTotalQuestion)
    val textViewQuestion : TextView = itemView.findViewById<TextView>(R.id.textViewQuestion)
    val textViewErrorMessage : TextView = itemView.findViewById<TextView>(R.id.textViewErrorMessage)
    /**
     * The next, skip and submit buttons share one item, so the binding code decides which of them
     * the user can see and use.
     */
    val next : Button = itemView.findViewById<Button>(R.id.next)
    val skip : Button = itemView.findViewById<Button>(R.id.skip)
    val submit : Button = itemView.findViewById<Button>(R.id.submit)
    val checkboxOption1 : CheckBox = itemView.findViewById<CheckBox>(R.id.checkboxOption1)
    val checkboxOption2 : CheckBox = itemView.findViewById<CheckBox>(R.id.checkboxOption2)
    val checkboxOption3 : CheckBox = itemView.findViewById<CheckBox>(R.id.checkboxOption3)
    val checkboxOption4 : CheckBox = itemView.findViewById<CheckBox>(R.id.checkboxOption4)
    val imageViewQuestion : ImageView = itemView.findViewById<ImageView>(R.id.imageViewQuestion)
    /**
     * Containers for the four options. Their index matches the checkbox and card with the same
     * suffix.
     */
    val selectedRelative1 : RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.selectedRelative1)
    val selectedRelative2 : RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.selectedRelative2)
    val selectedRelative3 : RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.selectedRelative3)
    val selectedRelative4 : RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.selectedRelative4)
    val cardViewOption1 : CardView = itemView.findViewById<CardView>(R.id.cardViewOption1)
    val cardViewOption2 : CardView = itemView.findViewById<CardView>(R.id.cardViewOption2)
    val cardViewOption3 : CardView = itemView.findViewById<CardView>(R.id.cardViewOption3)
    val cardViewOption4 : CardView = itemView.findViewById<CardView>(R.id.cardViewOption4)
    val report : TextView = itemView.findViewById<TextView>(R.id.report)
}
