/*
 * Plain holder for SearchAdapter's subject cards; SearchAdapter's bind looks up the child views.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
