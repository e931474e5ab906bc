/*
 * Renders highlight rows from a list of HighlightsModel, hides the bottom divider on the last row
 * and tints each row's icon with a color chosen from the nullable difficulty string. Rows are
 * inflated into HighlightsViewHolder, which caches no views, so binding looks up the divider and
 * icon by id on every call. Binding never reads the model fields, so only the list size shapes the
 * rows.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.HighlightsModel
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.QuestionTimeResponse

class HighlightAreaAdapter(
    val context: Context?,
    private var highlightsModels: ArrayList<HighlightsModel>,
    var type : String?,
) :
    RecyclerView.Adapter<HighlightsViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighlightsViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.key_focus_list, parent, false)

        return HighlightsViewHolder(v)
    }

    override fun getItemCount(): Int {

        return highlightsModels.size
    }

    override fun onBindViewHolder(holder: HighlightsViewHolder, position: Int) {

        // The last item has no bottom divider
        if(highlightsModels.size - 1 == position){
            holder.itemView.findViewById<View>(R.id.viewBottom).visibility = View.GONE
        }else{
            // Setting VISIBLE again is needed because a recycled holder may last have shown the
            // final row with its divider hidden.
            holder.itemView.findViewById<View>(R.id.viewBottom).visibility = View.VISIBLE
        }


        // This stays null unless type and context are both non-null and type is one of the four
        // names below.
        var color  : Int?= null



        type?.let {
            when(it){
                "adaptive"->{
                    context?.let {
                        color = ContextCompat.getColor(it, R.color.colorAdaptive)
                    }
                }
                "hard"->{
                    context?.let {
                        color = ContextCompat.getColor(it, R.color.colorHard)
                    }
                }
                "medium"->{
                    context?.let {
                        color = ContextCompat.getColor(it, R.color.colorMedium)
                    }
                }
                "easy"->{
                    context?.let {
                        color = ContextCompat.getColor(it, R.color.colorEasy)
                    }
                }
                else->{}
            }
        }
        // SRC_IN swaps the icon's own color for color and keeps the icon's alpha shape.
        holder.itemView.findViewById<AppCompatImageView>(R.id.imageView)
            .setColorFilter(color!!, PorterDuff.Mode.SRC_IN)

    }

    interface ClickEvent{
        fun onClick(questionTimeResponse: QuestionTimeResponse, type : String)
    }
}
