/*
 * Holds the card's views, each looked up once by id when the holder is created, so the adapter can
 * set them on every bind without searching the layout again.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class ChallengeFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var relativeMain : RelativeLayout = itemView.findViewById(R.id.relativeMain)
    var textViewStudentName : TextView = itemView.findViewById(R.id.textViewStudentName)
    var textViewSchoolName : TextView = itemView.findViewById(R.id.textViewSchoolName)
    var textViewClass : TextView = itemView.findViewById(R.id.textViewClass)
    var profileImage : ImageView = itemView.findViewById(R.id.profileImage)

}
