/*
 * Shows reference resources in a RecyclerView, one row each, with an icon chosen from the resource
 * type, the resource name, the subject and the chapter. addData swaps in the caller's list and
 * redraws it, and clear empties that same list. A tapped row passes its resource to onItemClick.
 * The isSearch flag decides whether each row shows its close icon and whether it reacts to taps.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.extensions.getResourceImage
import com.selsatec.iken.student.homeScreen.ui.home.model.ReferenceSearchModel
import java.util.Hashtable

class ReferencesSearchAdapter(
    val context: Context?, private val isSearch: Boolean = false
) : RecyclerView.Adapter<ReferencesFilesHolder>() {

    /**
     * Set by the owner. When it is null, taps on a row do nothing.
     */
    var onItemClick:((ReferenceSearchModel.Data.ReferenceResource) -> Unit)? = null

    /**
     * Holds the caller's list itself, not a copy, so clear also empties the list the caller passed
     * in.
     */
    private var alFileData = ArrayList<ReferenceSearchModel.Data.ReferenceResource>()

    private var htSaveData = Hashtable<String, ReferenceSearchModel.Data.ReferenceResource>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReferencesFilesHolder {
        return ReferencesFilesHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.lay_references_list_file, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return alFileData.size
    }

    override fun onBindViewHolder(holder: ReferencesFilesHolder, position: Int) {
        val item = alFileData[position]
        // Set again on every bind because holders are recycled, so a reused row must not keep
        // another mode's visibility.
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).visibility =
            if (isSearch) View.GONE else View.VISIBLE
        holder.itemView.apply {
            // Rows are enabled only in search mode. A disabled view does not perform clicks on
            // touch, so in the other mode taps never reach onItemClick.
            isEnabled = isSearch
        }
        // Captures this position's item, so a recycled holder calls back with whatever it was last
        // bound to.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.doc_iv)
            .setImageResource(getResourceImage(item.resourceType))
        holder.itemView.findViewById<TextView>(R.id.textViewDocName).text = item.resourceName
        holder.itemView.findViewById<TextView>(R.id.textViewSubjectName).text = item.subjectName
        // The chapter gets a "| " prefix to separate it from the subject, so "Algebra" shows as "|
        // Algebra".
        holder.itemView.findViewById<TextView>(R.id.textViewChapterName).text =
            "| " + item.chapterName


    }

    fun addData(alData: ArrayList<ReferenceSearchModel.Data.ReferenceResource>) {
        alFileData = alData
        notifyDataSetChanged()
    }

    fun clear() {
        alFileData.clear()
        notifyDataSetChanged()
    }
    fun refreshData(searchData: Hashtable<String, ReferenceSearchModel.Data.ReferenceResource>) {
        htSaveData = searchData
        notifyDataSetChanged()

    }

}
