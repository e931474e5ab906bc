/*
 * Binds a list of name/value pairs to status_item rows, one row per entry. The holder keeps no
 * view references, so each bind looks its views up by id. The divider is hidden only on the last
 * row; with seven entries, position 6 hides it and positions 0 to 5 show it.
 */
package com.selsatec.iken.shopse

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.shopse.model.NameValueModel

import java.util.ArrayList

class StatusAdapter(val alData: ArrayList<NameValueModel>) : RecyclerView.Adapter<StatusAdapter.StatusHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusHolder {
        return StatusHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.status_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: StatusHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = alData[position].name
        holder.itemView.findViewById<TextView>(R.id.tvValue).text = alData[position].value
        // Visibility is set in both branches because a recycled row may still carry a hidden
        // divider from the last position.
        holder.itemView.findViewById<View>(R.id.view).visibility = if (position == alData.size -1) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return alData.size
    }

    class StatusHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
