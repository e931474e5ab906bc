/*
 * Holds one live class row; binding reads its views through itemView.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class LiveNowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
