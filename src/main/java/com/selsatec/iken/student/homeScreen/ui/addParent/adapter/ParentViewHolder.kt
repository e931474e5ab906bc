/*
 * Plain holder; ParentAdapter looks up each row's views via findViewById.
 */
package com.selsatec.iken.student.homeScreen.ui.addParent.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
