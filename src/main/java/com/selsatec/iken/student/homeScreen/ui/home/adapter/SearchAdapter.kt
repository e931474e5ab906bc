/*
 * Lists subjects for search results: each card shows a Glide-loaded icon and the subject name, and
 * a tap sends the subject and the tapped card to onSubjectClick. addData replaces the backing list
 * with the caller's list and redraws every row.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult

class SearchAdapter(
    val context: Context?
) : RecyclerView.Adapter<SubjectViewHolder>() {

    private var alSubjectData = ArrayList<SubjectListResult>()
    /**
     * Gets the bound subject and the CardView that was clicked. When it is null, taps are ignored.
     */
    var onSubjectClick: ((SubjectListResult, view: View) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return SubjectViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.search_subject_list, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return alSubjectData.size
    }


    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        val item = alSubjectData[position]

        // The icon is loaded only when a context was given. With a null context no request starts
        // and the image view keeps its current content.
        context?.let { context ->
            Glide.with(context).load(item.subject_icon).apply(RequestOptions().centerInside()).into(
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivThumbNail)
            )
        }

        // Set on every bind so a recycled card never shows the previous subject's name.
        holder.itemView.findViewById<TextView>(R.id.tvSubjectName).text = item.subject_name

        holder.itemView.findViewById<CardView>(R.id.cardViewSubject).setOnClickListener {
            onSubjectClick?.invoke(item, it)
        }
    }

    fun addData(subjectList: ArrayList<SubjectListResult>) {
        // Keeps the caller's list by reference, so later changes the caller makes to that list
        // only appear after the next redraw.
        alSubjectData = subjectList
        notifyDataSetChanged()
    }

    fun clear() {

        notifyDataSetChanged()
    }
}
