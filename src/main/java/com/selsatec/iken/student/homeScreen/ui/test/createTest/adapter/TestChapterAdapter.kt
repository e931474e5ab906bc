/*
 * Lists chapters with a running serial number and a check mark that follows each chapter's
 * is_check flag. When the adapter is created as clickable, tapping a row flips that flag inside
 * the passed-in list and rebinds every row. Other code holding the same list can read the
 * selection back from it.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.TestChapterListResponse

class TestChapterAdapter(
    val context: Context?,
    private var chapterTestModels: MutableList<TestChapterListResponse.Data.Chapters>,
    var isClickble: Boolean
) : RecyclerView.Adapter<TestChapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestChapterViewHolder {
        return TestChapterViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.select_chapter_list,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return chapterTestModels.size
    }

    override fun onBindViewHolder(holder: TestChapterViewHolder, position: Int) {
        holder.textViewTitle.text = chapterTestModels.get(position).chapter_name

        // Serial numbers are one-based from the row position, so position 0 shows "1".
        holder.textViewSrNo.text = "" + (position + 1)
        if (chapterTestModels.get(position).is_check) {
            holder.ivCheck.visibility = View.VISIBLE
            holder.ivUncheck.visibility = View.GONE
        } else {
            // INVISIBLE keeps the check mark's space in the layout. The uncheck image stays GONE
            // in both states.
            holder.ivCheck.visibility = View.INVISIBLE
            holder.ivUncheck.visibility = View.GONE
        }

        // When isClickble is false no listener is attached, so rows cannot change their flag.
        if (isClickble) {
            holder.linearMain.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // Toggle the chapter's selection based on the current check mark
                    chapterTestModels.get(position).is_check = holder.ivCheck.visibility != View.VISIBLE
                    notifyDataSetChanged()
                }
            })
        }
    }
}
