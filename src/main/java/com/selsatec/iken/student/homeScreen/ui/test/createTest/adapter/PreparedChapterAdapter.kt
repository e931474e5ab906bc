/*
 * Lists chapters as numbered, clickable rows and passes each tap to a TestChapterEvent with the
 * position and the chapter. The display mode is held in type and set through addType or directly.
 * When type is "questionBank", rows for chapters with no questions are disabled and painted light
 * grey. So that recycled rows can lose that grey, onCreateViewHolder saves the first row's
 * original background as a ConstantState, and binding builds a new drawable from it for chapters
 * that have questions.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.TestChapterListResponse

class PreparedChapterAdapter(
    val context: Context?,
    private var chapterResults: List<TestChapterListResponse.Data.Chapters>,
    var testChapterEvent: TestChapterEvent
) :
    RecyclerView.Adapter<PreparedChapterViewHolder>() {

    var type : String?  = null

    /**
     * This is captured only once, from the first inflated row. A ConstantState lets each row get
     * its own Drawable instance instead of sharing one mutable drawable.
     */
    private var normalBackground: Drawable.ConstantState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreparedChapterViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.select_chapter_list, parent, false)

        val holder = PreparedChapterViewHolder(v)
        if (normalBackground == null) {
            normalBackground = holder.linearMain.background?.constantState
        }
        return holder
    }

    override fun getItemCount(): Int {

        return chapterResults.size
    }

    override fun onBindViewHolder(holder: PreparedChapterViewHolder, position: Int) {

        holder.textViewTitle.text = chapterResults[position].chapter_name

        holder.ivCheck.visibility = View.GONE
        holder.ivUncheck.visibility = View.GONE

        holder.textViewSrNo.text = "${position+1}"

        // The lambda captures the position from this bind, so the callback receives the index the
        // row had when it was last bound.
        holder.linearMain.setOnClickListener {
            testChapterEvent.onClick(position, chapterResults[position])
        }

            // In question bank mode, chapters without questions are disabled and greyed out
            type?.let {
                if(it == "questionBank"){
                    holder.linearMain.isEnabled = chapterResults[position].hasQuestions
                    if(!chapterResults[position].hasQuestions){
                        holder.linearMain.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,
                            R.color.light_grey))
                    } else {
                        holder.linearMain.background =
                            normalBackground?.newDrawable(holder.itemView.context.resources)
                    }
                }

            } ?: run{
                // With no type set, every row can be clicked.
                holder.linearMain.isEnabled = true
            }

        }

    interface TestChapterEvent{
        fun onClick(position: Int, testChapterListResponse: TestChapterListResponse.Data.Chapters)
    }

    fun addType(type : String?){
        this.type = type
    }

}
