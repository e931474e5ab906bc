/*
 * Fills a list of live_now_layout rows with live classes, turning the join button into a disabled
 * ended label once a class has finished. addData or clear swaps the whole backing list and redraws
 * every row. Clicks on a row or on its button both go to onLiveNowClick.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.LiveNow

import kotlinx.android.synthetic.main.live_now_layout.view.*

class LiveNowAdapter(val context: Context) : RecyclerView.Adapter<LiveNowViewHolder>() {
    // Read when a click happens, not at bind time, so it may be set after rows are shown; while it
    // is null, clicks do nothing.
    var onLiveNowClick: ((liveNow: LiveNow, view: View) -> Unit)? = null

    private var liveClasses: ArrayList<LiveNow> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveNowViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.live_now_layout, parent, false)
        return LiveNowViewHolder(view)
    }

    override fun getItemCount(): Int {
        return liveClasses.size
    }

    override fun onBindViewHolder(holder: LiveNowViewHolder, position: Int) {
        val liveNow: LiveNow = liveClasses[position]
        // The layout is shared with ScheduleSubAdapter, so each bind sets both buttons' visibility
        // instead of trusting what a recycled row last showed.
        holder.itemView.joinNow.visibility = View.VISIBLE
        holder.itemView.notifyMe.visibility = View.GONE
        holder.itemView.joinNow.isEnabled = !liveNow.hasEnded
        holder.itemView.joinNow.setBackgroundResource(
            if(liveNow.hasEnded) R.drawable.bg_button_shopse_disable else R.drawable.change_password_bg
        )
        holder.itemView.joinNow.text= if(liveNow.hasEnded) holder.itemView.context.getString(R.string.ended)
            else holder.itemView.context.getString(R.string.join_now)

        holder.itemView.joinNow.setOnClickListener { view ->
            onLiveNowClick?.invoke(liveNow, view)
        }
        holder.itemView.joinNow.isEnabled = !liveNow.hasEnded
        holder.itemView.setOnClickListener { view ->
            onLiveNowClick?.invoke(liveNow, view)
        }

        // The short label keeps the first three characters, so Mathematics shows Mat while Art
        // stays Art.
        if(liveNow.subjectName.length>3)
            holder.itemView.textViewSub.text = liveNow.subjectName.substring(0,3)
        else
        holder.itemView.textViewSub.text = liveNow.subjectName

        holder.itemView.textViewStartAt.text = liveNow.startsAt
        holder.itemView.textViewSubjectName.text = liveNow.subjectName
        holder.itemView.textViewDescription.text = liveNow.description
        // A duration of 45 shows as 45 Min.
        holder.itemView.textViewTime.text = liveNow.duration.toString() + " Min"
    }

    fun addData(liveDataList: ArrayList<LiveNow>) {
        liveClasses = liveDataList
        // Every row is redrawn because no per-item change is tracked when the list is swapped.
        notifyDataSetChanged()
    }

    fun clear(){
        liveClasses = arrayListOf()
        notifyDataSetChanged()
    }
}
