/*
 * Shows a list of subjects in a RecyclerView, each row with the subject's name and access label. A
 * row is grey with a grey check when its access text reads "limited access" in any letter case,
 * and pink otherwise. The divider is hidden only on the last row. Rows are bound by position from
 * the subjects list, which getList hands back as the same instance.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.Subject
import kotlinx.android.synthetic.main.lay_subscription_access_subject.view.*

class SubscriptionAccessSubjectAdapter(
    val context: Context?,
    var subjects: ArrayList<Subject>
) :
    RecyclerView.Adapter<SubjectsViewHolder>() {

    // Inflating with attachToRoot false leaves attaching the row to the RecyclerView itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectsViewHolder {
        val itemView = SubjectsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.lay_subscription_access_subject, parent, false)
        )
        return itemView
    }

    override fun getItemCount(): Int {
        return subjects.size
    }

    // Returns the adapter's own list, not a copy, so edits show only after the adapter is
    // notified.
    fun getList(): ArrayList<Subject> {
        return subjects
    }

    override fun onBindViewHolder(holder: SubjectsViewHolder, position: Int) {
        val item = subjects[position]
        holder.itemView.tvSubjectNameActive.text = item.name
        holder.itemView.tvSubjectAccess.text = item.access

        // Any other access text, even a close spelling, falls through to the pink branch.
        if (item.access.equals("limited access", ignoreCase = true)) {
            holder.itemView.iv_check.setImageResource(R.drawable.ic_check_grey)
            holder.itemView.tvSubjectNameActive.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.purple_grey
                )
            )
            holder.itemView.tvSubjectAccess.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.purple_grey
                )
            )
        } else {
            holder.itemView.iv_check.setImageResource(R.drawable.ic_check_pink)
            holder.itemView.tvSubjectNameActive.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.dark_pink
                )
            )
            holder.itemView.tvSubjectAccess.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.dark_pink
                )
            )

        }

        // Both branches set visibility because recycled holders keep old state; with 3 subjects
        // only position 2 hides viewLast.
        if ((subjects.size - 1) == position) {
            holder.itemView.viewLast.visibility = View.GONE
        } else {
            holder.itemView.viewLast.visibility = View.VISIBLE
        }
    }
}
