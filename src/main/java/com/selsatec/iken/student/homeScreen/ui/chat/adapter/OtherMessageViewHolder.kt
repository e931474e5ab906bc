/*
 * Plain holder that wraps the row view for other people's messages.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OtherMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
