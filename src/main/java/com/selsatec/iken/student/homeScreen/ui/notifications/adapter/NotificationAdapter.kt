/*
 * Shows notifications grouped under headings: each outer row shows a group title and holds a
 * nested list of that group's items. Each bind creates a new NotificationSubAdapter for that
 * group. The click callbacks set on this adapter are passed on from every nested adapter, so the
 * screen sets accept, reject and view-result handling in one place. Data arrives through addData,
 * which replaces the whole list and redraws every row.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.notifications.model.Notification
import com.selsatec.iken.student.homeScreen.ui.notifications.model.NotificationX
import kotlinx.android.synthetic.main.notification_list.view.*

class NotificationAdapter(val context: Context?) :
    RecyclerView.Adapter<NotificationViewHolder>() {

    // Starts empty, so no rows appear until addData is called.
    private var notificationListResponses: ArrayList<Notification> = ArrayList()
    // Read when a click happens, inside the lambdas set in onBindViewHolder, so assigning it after
    // rows are bound still takes effect.
    var onClickAccept: ((feed: NotificationX) -> Unit)? = null
    var onClickReject: ((feed: NotificationX) -> Unit)? = null
    var onClickViewResult: ((feed: NotificationX) -> Unit)? = null
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): NotificationViewHolder {
        return NotificationViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.notification_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return notificationListResponses.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.itemView.textViewTitle.text = notificationListResponses[position].group

        // A fresh layout manager and sub adapter are made on every bind because a recycled holder
        // may have shown a different group before.
        holder.itemView.recyclerviewSublist.layoutManager =
            LinearLayoutManager(holder.itemView.context)
        val notificationSubAdapter =
            NotificationSubAdapter(context, notificationListResponses[position].notifications)
        holder.itemView.recyclerviewSublist.adapter = notificationSubAdapter
        notificationSubAdapter.onClickAccept = {
            onClickAccept?.invoke(it)
        }
        notificationSubAdapter.onClickReject = {
            onClickReject?.invoke(it)
        }
        notificationSubAdapter.onClickViewResult = {
            onClickViewResult?.invoke(it)
        }

    }


    // Keeps the caller's list object itself, so later edits to it only appear after another notify
    // call.
    fun addData(alData: ArrayList<Notification>) {
        this.notificationListResponses = alData
        notifyDataSetChanged()

    }

}
