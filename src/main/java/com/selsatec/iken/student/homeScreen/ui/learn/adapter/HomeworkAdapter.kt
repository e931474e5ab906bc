/*
 * Shows homework entries in a RecyclerView, one homework_list row per HomeworkX. addData swaps in
 * the whole list and redraws every row. onBindViewHolder looks up each view by id on every bind,
 * because HomeworkViewHolder caches none. It fills subject, teacher, description, relative time,
 * due date, file and reference counts and a status icon. A tap on a row sends that row's item to
 * onItemClick.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.extensions.TimeAgo
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkX

class HomeworkAdapter(val context: Context?) : RecyclerView.Adapter<HomeworkViewHolder>() {

    /**
     * Backing list for the rows; addData replaces it whole, and nothing here edits it in place.
     */
    private var homeworkResponses = ArrayList<HomeworkX>()

    /**
     * Set by the owner to receive the tapped HomeworkX; while it is null, taps do nothing.
     */
    var onItemClick: ((HomeworkX) -> Unit)? = null
    private var timeAgo = TimeAgo()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeworkViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.homework_list, parent, false)
        return HomeworkViewHolder(view)
    }

    override fun getItemCount() = homeworkResponses.size

    override fun onBindViewHolder(holder: HomeworkViewHolder, position: Int) {
        val item = homeworkResponses[position]
        holder.itemView.findViewById<TextView>(R.id.tvSubject).text = item.subjectName
        holder.itemView.findViewById<TextView>(R.id.teacherName).text = item.teacherName
        holder.itemView.findViewById<TextView>(R.id.textViewDescription).text = item.homeworkDescription
        // The timestamp is scaled by 1000 before TimeAgo formats it, so 1,500 becomes 1,500,000.
        val timeMilis = item.timestamp * 1000
        val textViewTimeAgo = holder.itemView.findViewById<TextView>(R.id.textViewTimeAgo)
        val localTime = timeAgo.getTimeAgo(timeMilis)
        textViewTimeAgo.text = localTime

        var files: String?
        if (item.files != 0){
            files = if(item.files == 0 || item.files == 1){
                context?.getString(R.string.file)
            }else {
                context?.getString(R.string.files)
            }
            holder.itemView.findViewById<TextView>(R.id.tvFileCount).text = "$files ${item.files}"
            holder.itemView.findViewById<TextView>(R.id.tvFileCount).visibility = View.VISIBLE
        }else {
            holder.itemView.findViewById<TextView>(R.id.tvFileCount).visibility = View.GONE
        }

        // References follow the same singular and plural rule as files.
        if (item.references != 0){
            files = if(item.references == 0 || item.references == 1){
                context?.getString(R.string.reference)
            }else {
                context?.getString(R.string.references)
            }
            holder.itemView.findViewById<TextView>(R.id.tvReference).text = "$files ${item.references}"
            holder.itemView.findViewById<TextView>(R.id.tvReference).visibility = View.VISIBLE
        }else {
            holder.itemView.findViewById<TextView>(R.id.tvReference).visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.textViewDueDate).text = item.dueAt

        // The listener is set again on every bind, so a recycled row reports its current item.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }

        Log.e("onBindViewHolder", item.status)
        // Only the exact strings accepted and redo show an icon; any other status hides it.
        if (item.status == "accepted"){
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_done_homework)
        } else if (item.status == "redo") {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_redo)
        } else {
            // Recycled rows must not keep the icon of a previous item
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).visibility = View.GONE
        }
    }

    fun addData(homeworkList: List<HomeworkX>) {
        // The list must be an ArrayList at runtime or the cast throws, and the adapter then shares
        // the caller's list without copying it.
        homeworkResponses = homeworkList as ArrayList<HomeworkX>
        notifyDataSetChanged()
    }
}
