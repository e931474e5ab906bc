/*
 * Lists prepared tests by name and passes button taps to a StartTestEvent. A test with no review
 * shows a start button; a test that has one shows a retake and review pair. Start and retake both
 * call onClick, and retake passes isRetake as true. Review calls onClickReview. Every callback
 * receives the row's position and its test.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.PreparedTestListResponse

class PreparedTestAdapter(
    val context: Context?,
    private var preparedResults: List<PreparedTestListResponse.Results>,
    private var startTestEvent: StartTestEvent
) :
    RecyclerView.Adapter<PreparedTestViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreparedTestViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.choose_test_list, parent, false)

        return PreparedTestViewHolder(v)
    }

    override fun getItemCount(): Int {

        return preparedResults.size
    }

    override fun onBindViewHolder(holder: PreparedTestViewHolder, position: Int) {

        holder.textViewTitle.text = preparedResults[position].name

        // The separator is hidden on the last row and set visible again on the others, because
        // recycled holders may have been the last row before; with three tests, only position 2
        // hides it.
        if(preparedResults.size-1 == position){
            holder.view.visibility = View.GONE
        }else{
            holder.view.visibility = View.VISIBLE
        }

        // Tests already taken offer retake/review instead of start
        if(preparedResults[position].review == null){
            holder.linearRetakeReview.visibility = View.GONE
            holder.textViewStartTest.visibility = View.VISIBLE
        }else{
            holder.linearRetakeReview.visibility = View.VISIBLE
            holder.textViewStartTest.visibility = View.GONE
        }




        holder.textViewStartTest.setOnClickListener {
            startTestEvent.onClick(position, preparedResults[position])

        }

        holder.textViewRetake.setOnClickListener {
            startTestEvent.onClick(position, preparedResults[position], true)
        }

        holder.textViewReview.setOnClickListener {
            startTestEvent.onClickReview(position, preparedResults[position])

        }
    }

    interface StartTestEvent{
        /**
         * isRetake defaults to false, so the start button's call can leave it out while the retake
         * button passes true.
         */
        fun onClick(position: Int, preparedTestListResponse: PreparedTestListResponse.Results, isRetake : Boolean = false)
        fun onClickReview(position: Int, preparedTestListResponse: PreparedTestListResponse.Results)
    }


}
