/*
 * Binds the notifications of one group to rows. It fills in the title, message and time. It also
 * picks which action controls to show from the notification's type and subtype. The accept, reject
 * and view-result controls each pass the bound notification to the matching callback. The list is
 * given at construction, and the owning adapter sets the callbacks right after creating this
 * adapter.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.notifications.model.NotificationX
import kotlinx.android.synthetic.main.notification_sub_list.view.*

class NotificationSubAdapter(
    val context: Context?,
    private var notificationListResponses: List<NotificationX>
) :
    RecyclerView.Adapter<NotificationSubViewHolder>() {
    var onClickAccept: ((feed: NotificationX) -> Unit)? = null
    var onClickReject: ((feed: NotificationX) -> Unit)? = null
    var onClickViewResult: ((feed: NotificationX) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): NotificationSubViewHolder {
        return NotificationSubViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.notification_sub_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return notificationListResponses.size
    }

    override fun onBindViewHolder(holder: NotificationSubViewHolder, position: Int) {
        // Taken once so the click lambdas below capture this item object rather than a position.
        val notification = notificationListResponses[position]

        holder.itemView.notificationTitle.text = notification.title
        holder.itemView.notificationMessage.text = notification.message
        holder.itemView.notificationTime.text = notification.whenX
        // Reset to hidden first so a recycled row never keeps it from an earlier completed
        // challenge; only the completed branch shows it again.
        holder.itemView.viewResult.visibility = View.GONE
        // Accept/reject buttons are only shown for challenges that have just started
        if (notification.type.equals("challenge")) {
            // For example, subtype "challenge_completed" hides accept/reject and shows
            // view-result, while "challenge_started" shows accept/reject and hides view-result.
            if (notification.subType.equals("challenge_completed")) {
                holder.itemView.linearChallenge.visibility = View.GONE
                holder.itemView.viewResult.visibility = View.VISIBLE
            } else if (notification.subType.equals("challenge_accepted")) {
                holder.itemView.linearChallenge.visibility = View.GONE
            } else if (notification.subType.equals("challenge_rejected")) {
                holder.itemView.linearChallenge.visibility = View.GONE
            } else if (notification.subType.equals("challenge_started")) {
                holder.itemView.linearChallenge.visibility = View.VISIBLE
            }else{
                holder.itemView.linearChallenge.visibility = View.GONE
            }
        } else {
            holder.itemView.linearChallenge.visibility = View.GONE
        }

        // Listeners are set on every bind, even when their controls are hidden, so each one refers
        // to this row's current notification; a GONE view receives no clicks.
        holder.itemView.btnAccept.setOnClickListener {
            onClickAccept?.invoke(notification)
        }

        holder.itemView.btnReject.setOnClickListener {
            onClickReject?.invoke(notification)

        }
        holder.itemView.viewResult.setOnClickListener {
            onClickViewResult?.invoke(notification)
        }
    }
}
