/*
 * Shows question-count choices for one difficulty level and remembers which one was picked. Each
 * row shows a count. A tap reports that row's item and the level through ClickEvent, marks the row
 * as selected and rebinds the whole list. Binding takes a gradient pair and an accent color from
 * the level name. The selected row gets a filled gradient with white text, and every other row
 * gets a white fill with an accent border and accent text.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.QuestionTimeResponse

class QuestionAdapter(
    val context: Context?,
    private var questionTimeResponses: MutableList<QuestionTimeResponse.Results>,
    var type: String?,
    var clickEvent: ClickEvent
) : RecyclerView.Adapter<QuestionViewHolder>() {

    /**
     * Callback for a tapped row. The level is passed as type.toString(), so a null type arrives as
     * the string "null".
     */
    interface ClickEvent {
        fun onClick(questionTimeResponse: QuestionTimeResponse.Results, type: String)
    }

    /**
     * Index of the highlighted row. -1 matches no position, so every row starts in the outlined
     * style.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        return QuestionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.question_list, parent, false))
    }

    override fun getItemCount(): Int {
        return questionTimeResponses.size
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        holder.textViewQuestionNo.text = "" + questionTimeResponses.get(position).questions_count
        holder.relativeMain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The caller is told before the selection changes. This position is the one
                // captured at bind time, and the full rebind below refreshes it for every row.
                clickEvent.onClick(questionTimeResponses.get(position), type.toString())
                selectedPosition = position
                // Rebinding every row is what puts the previously selected row back to the
                // outlined look, so only one row stays highlighted.
                notifyDataSetChanged()
            }
        })

        var subject: IntArray? = null
        var mainThemeColor: Int? = null;
        var sideThemeColor: Int? = null;

        // Only "easy", "medium", "hard" and "adaptive" assign colors. For any other type the three
        // values stay null, and the non-selected branch unwraps them with !!.
        when (type) {
            "easy" -> {
                subject = intArrayOf(
                    ContextCompat.getColor(context!!,R.color.colorEasyStartBg),
                    ContextCompat.getColor(context!!,R.color.colorEasyEndBg)
                )
                mainThemeColor = context?.resources?.getColor(R.color.colorEasy)
                sideThemeColor = context?.resources?.getColor(R.color.colorEasy)

            }
            "medium" -> {
                subject = intArrayOf(
                    ContextCompat.getColor(context!!,R.color.colorMediumStartBg),
                    ContextCompat.getColor(context!!,R.color.colorMediumEndBg)
                )
                mainThemeColor = context?.resources?.getColor(R.color.colorMedium)
                sideThemeColor = context?.resources?.getColor(R.color.colorMedium)

            }
            "hard" -> {
                subject = intArrayOf(
                    ContextCompat.getColor(context!!,R.color.colorHardStartBg),
                    ContextCompat.getColor(context!!,R.color.colorHardEndBg))
                mainThemeColor = context?.resources?.getColor(R.color.colorHard)
                sideThemeColor = context?.resources?.getColor(R.color.colorHard)

            }

            "adaptive" -> {
                subject = intArrayOf(
                    ContextCompat.getColor(context!!,R.color.colorAdaptiveStartBg),
                    ContextCompat.getColor(context!!,R.color.colorAdaptiveEndBg))
                mainThemeColor = context?.resources?.getColor(R.color.colorAdaptive)
                sideThemeColor = context?.resources?.getColor(R.color.colorAdaptive)
            }
        }


        if (selectedPosition == position) {
            // The gradient runs from bottom-left to top-right, going from the level's start color
            // to its end color.
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, subject)
            gradientDrawable.cornerRadius = 25F
            holder.relativeMain.setBackgroundDrawable(gradientDrawable)
            holder.textViewQuestionNo.setTextColor(context?.resources?.getColor(R.color.white)!!)
            holder.textViewQuestion.setTextColor(context?.resources?.getColor(R.color.white)!!)
        } else {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.cornerRadius = 25F
            gradientDrawable.setColor(context?.resources?.getColor(R.color.white)!!)
            // Draws a 3-pixel accent border around the white fill.
            gradientDrawable.setStroke(3, mainThemeColor!!)
            holder.relativeMain.setBackgroundDrawable(gradientDrawable)
            holder.textViewQuestionNo.setTextColor(sideThemeColor!!)
            holder.textViewQuestion.setTextColor(sideThemeColor)
        }
    }
}
