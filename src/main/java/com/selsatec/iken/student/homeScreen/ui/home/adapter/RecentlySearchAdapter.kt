/*
 * Drives a RecyclerView of recent subjects in which every row shows the recently1 drawable and the
 * label "Mathematics". The row count is fixed no matter what data is passed in. Rows use the bare
 * RecentlySubjectViewHolder, so child views are looked up by id on every bind.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult
import java.util.ArrayList

class RecentlySearchAdapter(val context: Context?) :
    RecyclerView.Adapter<RecentlySubjectViewHolder>() {

    /**
     * A slot the host can fill to handle subject taps; it stays null until set.
     */
    var onSubjectClick: ((SubjectListResult, View) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecentlySubjectViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.search_subject_list, parent, false)
        return RecentlySubjectViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentlySubjectViewHolder, position: Int) {
        // The context is nullable; when it is null the image load is skipped, and the image view
        // keeps whatever the layout or an earlier bind left there.
        context?.let {
            Glide.with(it).load(R.drawable.recently1)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivThumbNail))
        }
        holder.itemView.findViewById<TextView>(R.id.tvSubjectName).text = "Mathematics"

    }


    fun addData(subjectList: ArrayList<SubjectListResult>) {
        notifyDataSetChanged()
    }

    fun clear() {
        notifyDataSetChanged()
    }

    // Always shows a fixed number of items.
    override fun getItemCount(): Int {
        return 6

    }


}
