/*
 * Acts as the hits view of an Algolia InstantSearch places search. setHits swaps in the new list
 * and redraws every row. Each row shows its place's first city and first administrative name, and
 * a tap passes those two strings to the callback given to setOnItemClick.
 */
package com.selsatec.iken.student.onboarding.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.algolia.instantsearch.core.hits.HitsView
import com.algolia.search.model.places.PlaceLanguage
import com.selsatec.iken.R

/**
 * Lists the places a search found, one row per city with its state; a tap on a row hands the city and
 * state to the listener set with setOnItemClick.
 */
class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>(), HitsView<PlaceLanguage> {

    private var places: List<PlaceLanguage> = listOf()
    private var onItemClick: ((city: String?, state: String?) -> Unit)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textCity: TextView = itemView.findViewById(R.id.textCity)
        val textState: TextView = itemView.findViewById(R.id.textState)
    }

    fun setOnItemClick(onItemClick: (city: String?, state: String?) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun setHits(hits: List<PlaceLanguage>) {
        places = hits
        // The whole list is replaced, so every row is rebound rather than animated.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.places_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return places.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the first name of each list is used. A place with no city or state gives null,
        // which leaves that TextView empty.
        val city = places[position].cityOrNull?.firstOrNull()
        val state = places[position].administrativeOrNull?.firstOrNull()
        holder.textCity.text = city
        holder.textState.text = state
        // The listener is set on every bind, so a recycled row reports its current place. With no
        // callback set, taps do nothing.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(city, state)
        }
    }
}
