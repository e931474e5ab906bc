/*
 * Shows a chat's messages in a RecyclerView, choosing one of two row layouts for each message.
 * getItemViewType reads is_mine and returns 0 for the user's own messages and 1 for everyone
 * else's. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * in the text and a formatted time. Own messages also show one of two status icons.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.chat.model.MessageResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The list is kept by reference, so changes to it reach the screen only after the adapter is
 * notified.
 */
class MessageAdapter(
    val context: Context?,
    private var messageResponses: List<MessageResponse.Data.Messages>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val myMSG = LayoutInflater.from(parent.context)
                .inflate(R.layout.my_message_layout, parent, false)
            MyMessageViewHolder(myMSG)
        } else {
            val otherMSG = LayoutInflater.from(parent.context)
                .inflate(R.layout.other_message_layout, parent, false)
            OtherMessageViewHolder(otherMSG)
        }
    }

    /**
     * 0 and 1 are the only view types. onCreateViewHolder and onBindViewHolder branch on the same
     * values, so all three must stay matched.
     */
    override fun getItemViewType(position: Int): Int {
        return if (messageResponses[position].is_mine) 0
        else 1
    }

    override fun getItemCount(): Int {
        return messageResponses.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // timestamp is treated as seconds and scaled to milliseconds for Date. For example, 90
        // becomes 90000, which is ninety seconds after the epoch.
        val time = messageResponses[position].timestamp.times(1000)
        if (getItemViewType(position) == 0) {

            val viewHolder: MyMessageViewHolder = holder as MyMessageViewHolder
            viewHolder.itemView.findViewById<TextView>(R.id.msgText).text =
                messageResponses[position].message
            viewHolder.itemView.findViewById<TextView>(R.id.msgTime).text =
                getDateTime(time.toLong())

            // A message_id of -1 shows the notSend icon, and any other id shows sentOrNot. Both
            // visibilities are set every time because a recycled row keeps the icons from its
            // previous message.
            if (messageResponses[position].message_id != -1) {
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.sentOrNot).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.notSend).visibility =
                    View.GONE
            } else {
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.sentOrNot).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.notSend).visibility =
                    View.VISIBLE
            }

        } else {
            val viewHolder: OtherMessageViewHolder = holder as OtherMessageViewHolder
            viewHolder.itemView.findViewById<TextView>(R.id.otherMsgText).text =
                messageResponses[position].message
            viewHolder.itemView.findViewById<TextView>(R.id.otherMsgTime).text =
                getDateTime(time.toLong())
        }
    }

    /**
     * Formats the time as a 12-hour clock with an AM/PM marker in the default time zone, then
     * upper-cases it. For example, 14:05 becomes 02:05 PM.
     */
    private fun getDateTime(dateTime: Long): String {
        return try {
            SimpleDateFormat("hh:mm a")
                .format(Date(dateTime))
                .uppercase(Locale.getDefault())
        } catch (e: Exception) {
            e.toString()
        }
    }
}
