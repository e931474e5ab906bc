/*
 * Shows an array of minute counts as selectable tiles whose colours follow the difficulty type. A
 * tap passes the value and type to the ClickEvent listener, stores the tapped index in
 * selectedPosition and rebinds every row. The chosen tile then gets a gradient fill with white
 * text, and the others get a white fill with a coloured border and coloured text.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

class TimeAdapter(
    val context: Context?,
    private var questionTimeModels: Array<Int>,
    var type: String?,
    var clickEvent: ClickEvent

    ) :
    RecyclerView.Adapter<TimeViewHolder>() {
    /**
     * -1 matches no adapter position, so every tile draws unselected until the first tap.
     */
    var selectedPosition: Int = -1
    interface ClickEvent {
        /**
         * The adapter passes type through toString(), so a null type arrives here as the text
         * "null".
         */
        fun onClick(questionTimeModel: Int, type:String)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        val v: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.time_list, parent, false)
        return TimeViewHolder(v)
    }

    override fun getItemCount(): Int {
        // There is one tile per array entry, and an empty array shows no tiles.
        return questionTimeModels.size
    }

    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {

        // A value of 15 displays as "15 Minutes".
        holder.textViewTime.text = "${questionTimeModels[position]} Minutes"
        holder.relativeMain.setOnClickListener {
            clickEvent.onClick(questionTimeModels.get(position),type.toString())
            selectedPosition = position
            // Rebinding every row is what removes the highlight from the previous tile, because
            // each bind works out its look again from selectedPosition.
            notifyDataSetChanged()
        }
        // Colours stay unset for an unknown type
        var startColor: IntArray? = null
        var borderColor: Int? = null
        var textColor: Int? = null
        // Matching is exact, so only these four lowercase strings set the colours.
        when (type) {
            "easy" -> {
                // These two colours are the start and end of the gradient used for the selected
                // state.
                startColor = intArrayOf(
                    context!!.resources.getColor(R.color.colorEasyStartBg),
                    context!!.resources.getColor(R.color.colorEasyEndBg)
                )
                borderColor=context!!.resources.getColor(R.color.colorEasy)
                textColor=context!!.resources.getColor(R.color.colorEasy)
            }

            "medium" -> {
                startColor = intArrayOf(context!!.resources.getColor(R.color.colorMediumStartBg), context!!.resources.getColor(
                    R.color.colorMediumEndBg
                ))
                borderColor=context!!.resources.getColor(R.color.colorMedium)
                textColor=context!!.resources.getColor(R.color.colorMedium)
            }

            "hard" -> {
                startColor = intArrayOf(
                    context!!.resources.getColor(R.color.colorHardStartBg),
                    context!!.resources.getColor(R.color.colorHardEndBg)
                )
                borderColor=context!!.resources.getColor(R.color.colorHard)
                textColor=context!!.resources.getColor(R.color.colorHard)
            }

            "adaptive" -> {
                startColor = intArrayOf(context!!.resources.getColor(R.color.colorAdaptiveStartBg), context!!.resources.getColor(
                    R.color.colorAdaptiveEndBg
                ))
                borderColor=context!!.resources.getColor(R.color.colorAdaptive)
                textColor=context!!.resources.getColor(R.color.colorAdaptive)
            }
        }

        if (selectedPosition == position) {
            // BL_TR runs the gradient from the bottom-left corner to the top-right corner, and its
            // 25-pixel corner radius matches the unselected shape.
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, startColor)
            gradientDrawable.cornerRadius = 25f
            holder.relativeMain.background = gradientDrawable
            holder.textViewTime.setTextColor(context!!.resources.getColor(R.color.white))
            holder.textViewTime.setTextColor(context!!.resources.getColor(R.color.white))
        } else {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.cornerRadius = 25f
            gradientDrawable.setColor(context!!.resources.getColor(R.color.white))
            // The border is 3 pixels wide and drawn in the type's border colour.
            gradientDrawable.setStroke(3, borderColor!!)
            holder.relativeMain.background = gradientDrawable
            holder.textViewTime.setTextColor(textColor!!)
            holder.textViewTime.setTextColor(textColor)
        }
    }
}
