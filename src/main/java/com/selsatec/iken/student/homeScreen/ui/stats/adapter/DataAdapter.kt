/*
 * Shows one of three stats lists at a time (skill analysis, key focus areas or taken tests) in a
 * single RecyclerView. Each add method sets the current mode, stores its list and redraws
 * everything. Every row then reports that mode as its view type, so onCreateViewHolder inflates
 * the matching layout and onBindViewHolder routes to the matching inner holder. The holders read
 * the adapter's lists directly. Lists from the other modes stay stored but are not shown until
 * their add method is called again. Taken-test rows pass their tapped test to onReviewClick.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.stats.model.KeyFocusBean
import com.selsatec.iken.student.homeScreen.ui.stats.model.StatsPerformanceResponse.Data.Performance.RecentTests
import com.selsatec.iken.student.homeScreen.ui.stats.model.StatsPerformanceResponse.Data.Performance.Skills
import com.squareup.picasso.Picasso
import kotlin.math.roundToInt

class DataAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current display mode; it starts as skill mode with an empty list, so before any add call the
     * adapter reports zero items.
     */
    private var viewType = VIEW_TYPE_SKILL
    private var alSkillAnalysisData = listOf<Skills>()
    private var alKeyFocusData = arrayListOf<KeyFocusBean>()
    private var alTakenTestData = listOf<RecentTests>()

    /**
     * Called with the tapped row's test from TakenTestHolder; while it is null, taps on test rows
     * do nothing.
     */
    var onReviewClick: ((RecentTests) -> Unit)? = null


    /**
     * Maps the mode to its layout and holder; any unknown type falls back to the skill-analysis
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SKILL -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_skill_analysis, parent, false)
                SkillAnalysisHolder(view)
            }

            VIEW_KEY_FOCUS -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_key_focus, parent, false)
                KeyFocusHolder(view)
            }

            VIEW_TAKEN_TEST -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_taken_test, parent, false)
                TakenTestHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_skill_analysis, parent, false)
                SkillAnalysisHolder(view)
            }
        }
    }

    /**
     * Counts only the list for the current mode, e.g. after addTakenTest with 4 tests it returns 4
     * whatever the skills list holds.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            VIEW_TYPE_SKILL -> alSkillAnalysisData.size
            VIEW_KEY_FOCUS -> alKeyFocusData.size
            VIEW_TAKEN_TEST -> alTakenTestData.size
            else -> alSkillAnalysisData.size
        }
    }

    /**
     * Dispatches on the holder's own view type rather than the mode field, so each cast matches
     * the holder class that onCreateViewHolder built for it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_KEY_FOCUS -> (holder as KeyFocusHolder).bindView()
            VIEW_TAKEN_TEST -> (holder as TakenTestHolder).bindView()
            else -> (holder as SkillAnalysisHolder).bindView()
        }
    }

    /**
     * Every position gets the same type, because only one list is shown at a time.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * Mode and list change together, and notifyDataSetChanged redraws every row because both the
     * row type and the count can change; the list is kept by reference, not copied.
     */
    fun addSkillsData(alNewsData: List<Skills>) {
        viewType = VIEW_TYPE_SKILL
        this.alSkillAnalysisData = alNewsData
        notifyDataSetChanged()
    }

    fun addKeyFocus(alKeyFocusData: ArrayList<KeyFocusBean>) {
        viewType = VIEW_KEY_FOCUS
        this.alKeyFocusData = alKeyFocusData
        notifyDataSetChanged()
    }

    fun addTakenTest(alTakenTestData: List<RecentTests>) {
        viewType = VIEW_TAKEN_TEST
        this.alTakenTestData = alTakenTestData
        notifyDataSetChanged()
    }

    companion object {
        const val VIEW_TYPE_SKILL = 1
        const val VIEW_KEY_FOCUS = 2
        const val VIEW_TAKEN_TEST = 3
    }

    inner class SkillAnalysisHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView() {
            // Reads the holder's current adapter position, since bindView is given no position.
            val itemSkills = alSkillAnalysisData[adapterPosition]
            itemView.findViewById<AppCompatTextView>(R.id.tvSkill).text = itemSkills?.label
            // The !! requires a non-null performance value, which sets the bar's progress
            // directly.
            itemView.findViewById<ProgressBar>(R.id.pbSkills).progress = itemSkills?.performance!!
            // An empty icon string loads the bundled ic_concepts drawable; any other value is
            // passed to Picasso as the image to load.
            if (itemSkills.icon == ""){
                Picasso.get()
                    .load(R.drawable.ic_concepts)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.ivSkill))
            }else{
                Picasso.get()
                    .load(itemSkills.icon)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.ivSkill))
            }

            // Shows the same performance number as text, e.g. 85 becomes "85%".
            itemView.findViewById<AppCompatTextView>(R.id.tvSkillPercentage).text =
                "${itemSkills?.performance}" + "%"
        }
    }

    inner class KeyFocusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView() {
            val itemKeyFocus = alKeyFocusData[adapterPosition]
            itemView.findViewById<AppCompatTextView>(R.id.tvArea).text = itemKeyFocus?.area
            itemView.findViewById<AppCompatTextView>(R.id.tvSubject).text = itemKeyFocus?.subject

            itemView.setOnClickListener {

            }

            // Hides the divider on the last row only, e.g. with 3 items position 2 hides view1;
            // the else branch restores it on recycled holders.
            if (adapterPosition == alKeyFocusData.size - 1) {
                itemView.findViewById<View>(R.id.view1).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.view1).visibility = View.VISIBLE
            }
        }
    }

    inner class TakenTestHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView() {
            val itemTakenTest = alTakenTestData[adapterPosition]
            itemView.findViewById<AppCompatTextView>(R.id.tvAreaTakenTest).text =
                itemTakenTest?.title
            itemView.findViewById<AppCompatTextView>(R.id.tvSubjectTakenTest).text =
                itemTakenTest?.sub_title

            itemView.findViewById<CircularProgressIndicator>(R.id.pbTest)
                .setProgress(itemTakenTest?.score!!, 100.0)
            // Rounds the displayed value to a whole percent, e.g. 72.6 shows as "73%".
            itemView.findViewById<CircularProgressIndicator>(R.id.pbTest)
                .setProgressTextAdapter { value ->
                    "${value.roundToInt()}" + "%"
                }
            // The listener captures the test bound here, and each rebind replaces it, so a
            // recycled row reports its current test.
            itemView.findViewById<ConstraintLayout>(R.id.mainView).setOnClickListener {
                onReviewClick?.let { it(itemTakenTest) }
            }
            if (adapterPosition == alTakenTestData.size - 1) {
                itemView.findViewById<View>(R.id.viewTakenTest).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.viewTakenTest).visibility = View.VISIBLE
            }
        }
    }

}
