/*
 * Lists the student's parents in chat rows and hands the tapped parent to the caller's ClickEvent.
 * Each row is filled by bindChatRow, the same helper TeacherListAdapter uses, and then its request
 * button is hidden. The whole row is the only tap target.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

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

    /**
     * The screen holding the list implements this and receives the Parents item bound to the
     * tapped row.
     */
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
        bindChatRow(holder.itemView, parent.name, parent.last_message, parent.new_message_count, parent.avatar)
        // row_chat_user is shared with the teacher list, which uses this button for chat requests;
        // here it stays hidden on every bind.
        holder.itemView.findViewById<MaterialButton>(R.id.buttonRequest).visibility = View.GONE
        holder.itemView.setOnClickListener { clickEvent.onClick(parent) }
    }
}
