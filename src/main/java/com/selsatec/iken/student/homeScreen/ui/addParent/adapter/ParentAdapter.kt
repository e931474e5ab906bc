/*
 * Shows a fixed list of parent records in a RecyclerView, one inflated parent_list row per record,
 * and passes the tapped record to the caller's ClickEvent when its edit button is pressed. Each
 * bind fills in the name, mobile and relationship; name and relationship go through
 * capitalizedString, and a null or empty relationship shows "Other".
 */
package com.selsatec.iken.student.homeScreen.ui.addParent.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.addParent.model.ParentListResponse
import java.util.Locale

class ParentAdapter(
    val context: Context?,
    private var parentListResponses: List<ParentListResponse.Data.Parents>,
    private var clickEvent: ClickEvent
) : RecyclerView.Adapter<ParentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        return ParentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.parent_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return parentListResponses.size
    }

    override fun onBindViewHolder(holder: ParentViewHolder, position: Int) {

        val txtName = holder.itemView.findViewById<View>(R.id.textViewName) as TextView
        // A null name becomes "", and capitalizedString returns "" for it, so the row shows blank
        // text.
        txtName.setText(capitalizedString( (parentListResponses[position].name)?.toString() ?: "" ))

        val txtContact = holder.itemView.findViewById<View>(R.id.textViewContact) as TextView
        txtContact.setText(parentListResponses[position].mobile)

        val txtRelation = holder.itemView.findViewById<View>(R.id.textViewRelation) as TextView

        // isNullOrEmpty does not treat "  " as empty, so that value takes the else branch, where
        // capitalizedString returns "" for it.
        if((parentListResponses[position].relationship).isNullOrEmpty()){
            txtRelation.setText("Other")
        }else{
            txtRelation.setText(capitalizedString( (parentListResponses[position].relationship).toString() ))
        }

        val btnEdit = holder.itemView.findViewById<View>(R.id.btnEditParent) as Button

        // The lambda keeps the position from this bind, and each rebind of a recycled holder
        // installs a new listener in its place.
        btnEdit.setOnClickListener(View.OnClickListener {
            clickEvent.onClick(parentListResponses[position])
        })
    }

    // Blank input yields "", otherwise the first character of the untrimmed input is upper-cased.
    private fun capitalizedString(name: String): String {
        // Strips every char up to and including space, control chars among them. Example: "  ann"
        // trims to "ann", which is non-blank, so the untrimmed value is used and " " upper-cases
        // to itself, giving "  ann".
        val trimmedName = name.trim { it <= ' ' }

        return if (trimmedName != "") {
            name.substring(0, 1).uppercase(Locale.getDefault()) + name.substring(1)
        } else {
            ""
        }
    }

    /**
     * The caller implements this to receive the full Parents entry for the edit button that was
     * tapped.
     */
    interface ClickEvent {
        fun onClick(parentListResponse: ParentListResponse.Data.Parents)
    }
}
