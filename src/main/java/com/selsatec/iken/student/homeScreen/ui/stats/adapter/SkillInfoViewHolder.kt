/*
 * Plain holder that keeps the inflated row; SkillInfoAdapter looks up its views.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SkillInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


}
