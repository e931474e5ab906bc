/*
 * Wraps a row view without caching any of its children.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SubjectsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
