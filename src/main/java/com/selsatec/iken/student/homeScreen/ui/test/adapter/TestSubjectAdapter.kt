/*
 * Shows test subjects as a list of cards with a name and an icon loaded through Picasso, and
 * reports a card tap, with its position and subject, to the TestSubjectEvent passed in.
 */
package com.selsatec.iken.student.homeScreen.ui.test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.model.SubjectListResponse
import com.squareup.picasso.Picasso

class TestSubjectAdapter(
    val context : Context?,
    private var results: List<SubjectListResponse.Data.Subjects>,
    private var testSubjectEvent : TestSubjectEvent
) :
    RecyclerView.Adapter<SubjectViewHolder>() {

    interface TestSubjectEvent {
        fun onClick(position: Int, testSubjectListResponse : SubjectListResponse.Data.Subjects)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.test_subject_list, parent, false)
        return SubjectViewHolder(view)
    }

    /**
     * The list is fixed at construction; no method here replaces it.
     */
    override fun getItemCount(): Int  = results.size


    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        holder.tvSubjectName.text = results[position].subject_name

        // Picasso loads the icon asynchronously into the recycled image view and replaces any
        // earlier request made for that view.
        Picasso.get().load(results[position].subject_icon).into(holder.ivSubjectView)
        holder.cardViewMain.setOnClickListener {
            testSubjectEvent.onClick(position,results[position])
        }
    }

}
