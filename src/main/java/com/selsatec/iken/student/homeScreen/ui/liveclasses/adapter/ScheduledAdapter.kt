/*
 * Shows schedule groups, each a titled row holding its own nested list of classes. On every bind
 * it builds a fresh vertical ScheduleSubAdapter over the group's liveClasses. It forwards that
 * child's notify clicks to this adapter's onNotifyClick, so the screen listens in one place.
 * addData and clear replace the whole group list.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.LiveClasse
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.Scheduled

import kotlinx.android.synthetic.main.schedule_list.view.*

class ScheduledAdapter(val context: Context) : RecyclerView.Adapter<ScheduledViewHolder>() {
    var onNotifyClick: ((liveClasse: LiveClasse) -> Unit)? = null

    private var scheduledData: ArrayList<Scheduled> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduledViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.schedule_list, parent, false)
        return ScheduledViewHolder(view)
    }

    override fun getItemCount(): Int {
        return scheduledData.size
    }

    override fun onBindViewHolder(holder: ScheduledViewHolder, position: Int) {
        holder.itemView.textViewTitle.text = scheduledData[position].group
        // A new layout manager and child adapter are made on each bind, so a recycled row never
        // keeps the previous group's classes.
        holder.itemView.recyclerviewSublist.setHasFixedSize(true)
        holder.itemView.recyclerviewSublist.layoutManager =
            LinearLayoutManager(holder.itemView.recyclerviewSublist.context)
        val scheduleSubAdapter = ScheduleSubAdapter(holder.itemView.recyclerviewSublist.context)
        val liveClassList = scheduledData[position].liveClasses
        scheduleSubAdapter.addData(liveClassList as ArrayList<LiveClasse>)
        holder.itemView.recyclerviewSublist.adapter = scheduleSubAdapter

        // The outer callback is looked up only when a click comes in, so setting onNotifyClick
        // after binding still takes effect on the next click.
        scheduleSubAdapter.onNotifyClick = {
            onNotifyClick?.invoke(it)
        }
    }

    fun addData(scheduleDataList: ArrayList<Scheduled>) {
        scheduledData = scheduleDataList
        notifyDataSetChanged()
    }

    fun clear() {
        scheduledData = arrayListOf()
        notifyDataSetChanged()
    }
}
