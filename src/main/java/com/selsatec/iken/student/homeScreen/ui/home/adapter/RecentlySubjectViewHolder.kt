/*
 * A bare holder; RecentlySearchAdapter looks up child views by id when it binds.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecentlySubjectViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
}
