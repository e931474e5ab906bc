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
 * The student's parents; a row opens the chat with that parent.
 */
class ParentListAdapter(
    val context: Context?,
    private val parents: List<ChatNameResponse.Data.Parents>,
    private val clickEvent: ClickEvent
) : RecyclerView.Adapter<ParentListAdapter.ParentViewHolder>() {

    interface ClickEvent {
        fun onClick(chatNameResponse: ChatNameResponse.Data.Parents)
    }

    class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        return ParentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_chat_user, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return parents.size
    }

    override fun onBindViewHolder(holder: ParentViewHolder, position: Int) {
        val parent = parents[position]
        holder.itemView.findViewById<TextView>(R.id.textViewChatName).text = parent.name
        holder.itemView.findViewById<TextView>(R.id.textViewLastMessage).text =
            if (parent.last_message.isNullOrEmpty() || parent.last_message == "null") "" else parent.last_message
        val count = holder.itemView.findViewById<TextView>(R.id.textViewMessageCount)
        count.text = parent.new_message_count?.toString()
        count.visibility = if ((parent.new_message_count ?: 0) > 0) View.VISIBLE else View.GONE
        Glide.with(holder.itemView.context).load(parent.avatar).apply(RequestOptions().circleCrop())
            .into(holder.itemView.findViewById<ImageView>(R.id.ivChatAvatar))
        holder.itemView.findViewById<MaterialButton>(R.id.buttonRequest).visibility = View.GONE
        holder.itemView.setOnClickListener { clickEvent.onClick(parent) }
    }
}
