/*
 * Holds one inflated notification_sub_list row; the adapter reaches views through itemView.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NotificationSubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
