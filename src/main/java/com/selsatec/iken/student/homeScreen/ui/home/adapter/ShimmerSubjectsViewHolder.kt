/*
 * Plain holder for ShimmerAdapter's subject skeleton rows, with no added members.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShimmerSubjectsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
