/*
 * Binds a list of chapters to rows that show a one-based serial number and the chapter name, with
 * text colored by a difficulty string given at construction. onCreateViewHolder inflates the row
 * layout into a DifficultyChapterViewHolder, and onBindViewHolder fills it in. Colors are resolved
 * through the nullable context, so with a null context the rows keep the default text colors from
 * the layout.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.TestChapterListResponse

/**
 * type selects one of four color branches in onBindViewHolder; any other value leaves the text
 * colors as the layout defines them.
 */
class DifficultyChapterAdapter(
    val context: Context?,
    private var chapterTestModels: ArrayList<TestChapterListResponse.Data.Chapters>,
    var type : String
) :
    RecyclerView.Adapter<DifficultyChapterViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DifficultyChapterViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.difficulty_chapter_list, parent, false)

        return DifficultyChapterViewHolder(v)
    }

    override fun getItemCount(): Int {

        return chapterTestModels.size
    }

    override fun onBindViewHolder(holder: DifficultyChapterViewHolder, position: Int) {

        holder.textViewTitle.text = chapterTestModels[position].chapter_name
        // The serial number is position plus one, so the first row reads 1 and the tenth reads 10.
        holder.textViewSrNo.text = "${position+1}"

        // Every row is drawn as selected: the check icon is visible and the uncheck icon is gone,
        // whatever its position.
        holder.ivCheck.visibility = View.VISIBLE
        holder.ivUncheck.visibility = View.GONE

        // The serial number and the title always get the same color resource, so both texts of a
        // row match.
        when(type){
            "adaptive"->{
                context?.let {
                    holder.textViewSrNo.setTextColor(ContextCompat.getColor(it, R.color.colorAdaptive))
                }

                context?.let {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(it, R.color.colorAdaptive))
                }
            }
            "easy"->{
                context?.let {
                    holder.textViewSrNo.setTextColor(ContextCompat.getColor(it, R.color.colorEasy))
                }

                context?.let {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(it, R.color.colorEasy))
                }
            }
            "medium"->{
                context?.let {
                    holder.textViewSrNo.setTextColor(ContextCompat.getColor(it, R.color.colorMedium))
                }

                context?.let {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(it, R.color.colorMedium))
                }
            }
            "hard"->{
                context?.let {
                    holder.textViewSrNo.setTextColor(ContextCompat.getColor(it, R.color.colorHard))
                }

                context?.let {
                    holder.textViewTitle.setTextColor(ContextCompat.getColor(it, R.color.colorHard))
                }
            }
        }

    }

}
