/*
 * Holds one schedule group row with its title and nested list.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ScheduledViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
