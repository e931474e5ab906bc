/*
 * Holds one inflated notification_list group row; views are reached through itemView.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
