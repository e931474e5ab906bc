/*
 * Holds the views of one account row, which show a title, user name, profile image, school and
 * class inside a card; each is looked up by id once, when the holder is created, so an adapter can
 * bind rows without repeating the lookups.
 */
package com.selsatec.iken.student.onboarding.multipleaccount

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R

class FeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textTitle: TextView = itemView.findViewById<TextView>(R.id.textTitle)
    val textViewUserName: TextView = itemView.findViewById<TextView>(R.id.textViewUserName)
    val userProfile: ImageView = itemView.findViewById<ImageView>(R.id.userProfile)
    val cardView: CardView = itemView.findViewById<CardView>(R.id.cardView)
    val textViewSchoolName: TextView = itemView.findViewById<TextView>(R.id.textViewSchoolName)
    val textViewClass: TextView = itemView.findViewById<TextView>(R.id.textViewClass)
}
