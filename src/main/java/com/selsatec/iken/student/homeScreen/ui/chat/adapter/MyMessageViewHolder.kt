/*
 * Plain holder that wraps the row view for the user's own messages.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MyMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
