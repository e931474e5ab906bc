/*
 * Defines a RecyclerView view holder with no members of its own; it just passes the item view to
 * the base class.
 */
package com.selsatec.iken.student.homeScreen

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ParentViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

}
