/*
 * Lists the upcoming classes of one schedule group using the live-class row layout, hiding the
 * join button and showing a notify button instead. ScheduledAdapter creates one per group row and
 * feeds it through addData. Notify clicks pass the bound class to onNotifyClick.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.LiveClasse

import kotlinx.android.synthetic.main.live_now_layout.view.*

class ScheduleSubAdapter(val context: Context) : RecyclerView.Adapter<ScheduleSubViewHolder>() {
    // Looked up at click time; ScheduledAdapter sets it after attaching this adapter, so it can
    // forward clicks upward.
    var onNotifyClick: ((liveClasse: LiveClasse) -> Unit)? = null

    private var scheduleSubModels: List<LiveClasse> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleSubViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.live_now_layout, parent, false)
        return ScheduleSubViewHolder(view)
    }

    override fun getItemCount(): Int {
        return scheduleSubModels.size
    }

    override fun onBindViewHolder(holder: ScheduleSubViewHolder, position: Int) {
        // Rows share live_now_layout with LiveNowAdapter, so both buttons are set on every bind.
        holder.itemView.joinNow.visibility = View.GONE
        holder.itemView.notifyMe.visibility = View.VISIBLE
        val scheduleSubModel: LiveClasse = scheduleSubModels[position]
        // Names longer than three characters are cut to three, so Physics becomes Phy.
        if (scheduleSubModel.subjectName.length>3)
            holder.itemView.textViewSub.text = scheduleSubModel.subjectName.substring(0,3)
        else
            holder.itemView.textViewSub.text = scheduleSubModel.subjectName

        holder.itemView.textViewStartAt.text = scheduleSubModel.startsAt
        holder.itemView.textViewSubjectName.text = scheduleSubModel.subjectName
        holder.itemView.textViewDescription.text = scheduleSubModel.description
        holder.itemView.textViewTime.text = scheduleSubModel.duration.toString() + " Min"
        // The listener captures this position's class, so each row reports its own entry.
        holder.itemView.notifyMe.setOnClickListener { view ->
            onNotifyClick?.invoke(scheduleSubModel)
        }
    }

    fun addData(alData: ArrayList<LiveClasse>) {
        scheduleSubModels = alData
        notifyDataSetChanged()
    }
}
