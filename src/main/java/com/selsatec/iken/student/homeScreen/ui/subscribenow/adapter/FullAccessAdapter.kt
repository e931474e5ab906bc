/*
 * Lists plan items as a fixed summary in which every row is selected. Each row shows its label in
 * the checked state with the highlight color, and rows have no tap handling. Items come in once
 * through the constructor and are never changed here.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.Item

class FullAccessAdapter(
    context: Context?,
    subjectWisePlanModels: ArrayList<Item>
) : RecyclerView.Adapter<FullAccessViewHolder>() {
    val context: Context? = context
    private var subjectWisePlanModels: ArrayList<Item>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FullAccessViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.subscribe_subject_list, parent, false)
        return FullAccessViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subjectWisePlanModels.size
    }

    override fun onBindViewHolder(holder: FullAccessViewHolder, position: Int) {
        holder.textViewTitle.text = subjectWisePlanModels[position].label
        holder.textViewAmount.text = "\u20B9 " + subjectWisePlanModels[position].cost + "/-"
        // Rows always show the checked icon, whatever the item's isChecked flag holds.
        holder.ivCheck.visibility = View.VISIBLE
        holder.ivUncheck.visibility = View.GONE
        // context must be non-null by bind time; the !! throws otherwise.
        holder.textViewTitle.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.reportTestDialog
            )
        )
        // Only the label shows; the price line is hidden on every row.
        holder.textViewAmount.visibility = View.GONE
    }

    init {
        this.subjectWisePlanModels = subjectWisePlanModels
    }
}
