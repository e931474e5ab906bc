/*
 * Shows plan items as a checklist the user can toggle, and keeps a running price of the selection.
 * Each bind draws a row from its item's isChecked and isAccess flags. A tap flips isChecked in the
 * shared list, sends the new total through TotalSelectedAmount, and then redraws all rows. Items
 * with isAccess set are disabled and left out of the total and out of both selection lists, which
 * callers read back with getSelectedIDsArray and getSelectedSubjectNameArray.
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

class SubjectWisePlanAdapter(
    context: Context?,
    subjectWisePlanModels: ArrayList<Item>?,
    totalSelectedAmount: TotalSelectedAmount
) :
    RecyclerView.Adapter<SubjectWisePlanViewHolder>() {
    val context: Context? = context
    /**
     * Held by reference and changed by taps, so the caller's list reflects the selection; it must
     * be non-null when rows are counted.
     */
    private var subjectWisePlanModels: ArrayList<Item>?
    private var totalSelectedAmount: TotalSelectedAmount
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectWisePlanViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.subscribe_subject_list, parent, false)
        return SubjectWisePlanViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subjectWisePlanModels!!.size
    }

    override fun onBindViewHolder(holder: SubjectWisePlanViewHolder, position: Int) {
        holder.textViewTitle.text = subjectWisePlanModels?.get(position)?.label
        holder.textViewAmount.text =
            "\u20B9 " + subjectWisePlanModels?.get(position)?.cost + "/-"
        // Hides the divider under the last row only: with three items, positions 0 and 1 show it
        // and position 2 hides it.
        if (position == subjectWisePlanModels!!.size - 1) {
            holder.view.visibility = View.GONE
        } else {
            holder.view.visibility = View.VISIBLE
        }
        // A disabled row does not fire its click listener, so items the user already has access to
        // cannot be toggled.
        holder.linearMain.isEnabled = subjectWisePlanModels?.get(position)?.isAccess == false
        if (subjectWisePlanModels?.get(position)?.isChecked == true) {
            holder.ivCheck.visibility = View.VISIBLE
            holder.ivUncheck.visibility = View.GONE
            holder.textViewAmount.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.reportTestDialog
                )
            )
            holder.textViewTitle.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.reportTestDialog
                )
            )
        } else {
            holder.ivCheck.visibility = View.GONE
            holder.ivUncheck.visibility = View.VISIBLE
            holder.textViewAmount.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.dark_grey
                )
            )
            holder.textViewTitle.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.dark_grey
                )
            )
        }
        holder.linearMain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Inverts the state shown on screen, which bind drew from isChecked, so a checked
                // row becomes unchecked and the reverse.
                subjectWisePlanModels?.get(position)?.isChecked = holder.ivCheck.visibility != View.VISIBLE
                totalSelectedAmount.onClick(grandTotal(subjectWisePlanModels))
                // A full redraw makes the icons and colors follow the new flag.
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Sums cost over items that are checked and lack access. For example, a checked 300, an
     * unchecked 200 and a checked 150 with access give 300.
     */
    private fun grandTotal(cart_list: ArrayList<Item>?): Int {
        var res = 0
        for (i in cart_list!!.indices) {
            if (cart_list[i].isChecked && !cart_list[i].isAccess) res =
                res + cart_list[i].cost
        }
        return res
    }

    /**
     * Ids of the same items grandTotal counts, in list order.
     */
    fun getSelectedIDsArray(): ArrayList<Int> {
        val ids = ArrayList<Int>()
        for (item in subjectWisePlanModels!!) {
            if (item.isChecked && !item.isAccess) {
                ids.add(item.uniqueIdentifier)
            }
        }
        return ids
    }

    fun getSelectedSubjectNameArray(): ArrayList<String> {
        val subjects = ArrayList<String>()
        for (item in subjectWisePlanModels!!) {
            if (item.isChecked && !item.isAccess) {
                // Every counted item must have a label, or the !! throws.
                subjects.add(item.label!!)
            }
        }
        return subjects
    }

    /**
     * Receives the new grand total after each tap.
     */
    interface TotalSelectedAmount {
        fun onClick(totalSelectedAmount: Int)
    }

    init {
        this.subjectWisePlanModels = subjectWisePlanModels
        this.totalSelectedAmount = totalSelectedAmount
    }
}
