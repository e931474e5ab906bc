/*
 * Lists the student's teachers in chat rows and routes taps by chat_status. For an "accepted"
 * teacher the row calls ClickEvent.onClick. Any other status shows the request button, and both
 * the row and the button call onRequestClick. The file also holds bindChatRow, which fills the
 * shared row_chat_user layout for this adapter and ParentListAdapter; each adapter then sets up
 * the request button itself.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.chat.model.ChatNameResponse

/**
 * The student's teachers. A row opens the chat once the teacher has accepted; until then its
 * button asks for (or shows the state of) a chat request.
 */
class TeacherListAdapter(
    val context: Context,
    private val teachers: List<ChatNameResponse.Data.Teachers>,
    private val clickEvent: ClickEvent
) : RecyclerView.Adapter<TeacherListAdapter.TeacherViewHolder>() {

    /**
     * onClick gets rows whose chat_status is "accepted"; onRequestClick gets every other row,
     * including "waiting" ones.
     */
    interface ClickEvent {
        fun onClick(chat: ChatNameResponse.Data.Teachers)
        fun onRequestClick(chat: ChatNameResponse.Data.Teachers)
    }

    class TeacherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeacherViewHolder {
        return TeacherViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_chat_user, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return teachers.size
    }

    override fun onBindViewHolder(holder: TeacherViewHolder, position: Int) {
        val teacher = teachers[position]
        bindChatRow(holder.itemView, teacher.name, teacher.last_message, teacher.new_message_count, teacher.avatar)

        val request = holder.itemView.findViewById<MaterialButton>(R.id.buttonRequest)
        // Both branches set the button's visibility and the row's listener, so a recycled row does
        // not keep the look or tap action of the teacher bound to it before.
        if (teacher.chat_status == "accepted") {
            request.visibility = View.GONE
            holder.itemView.setOnClickListener { clickEvent.onClick(teacher) }
        } else {
            request.visibility = View.VISIBLE
            // Only "waiting" gets the waiting label; any other status that is not accepted, null
            // included, gets the plain request label.
            request.text = if (teacher.chat_status == "waiting")
                context.getString(R.string.chat_request_waiting) else context.getString(R.string.chat_request)
            holder.itemView.setOnClickListener { clickEvent.onRequestClick(teacher) }
            request.setOnClickListener { clickEvent.onRequestClick(teacher) }
        }
    }
}

/** Fills the row both chat lists share: the name, the last message, the unread count and the avatar. */
internal fun bindChatRow(row: View, name: String?, lastMessage: String?, newMessageCount: Int?, avatar: String?) {
    row.findViewById<TextView>(R.id.textViewChatName).text = name
    row.findViewById<TextView>(R.id.textViewLastMessage).text =
        if (lastMessage.isNullOrEmpty() || lastMessage == "null") "" else lastMessage
    val count = row.findViewById<TextView>(R.id.textViewMessageCount)
    // A null count sets no text and, like 0, hides the badge; a count of 3 shows "3".
    count.text = newMessageCount?.toString()
    count.visibility = if ((newMessageCount ?: 0) > 0) View.VISIBLE else View.GONE
    // The avatar is cropped to a circle; Glide replaces any earlier load on the same ImageView
    // when a recycled row is bound again.
    Glide.with(row.context).load(avatar).apply(RequestOptions().circleCrop())
        .into(row.findViewById<ImageView>(R.id.ivChatAvatar))
}
