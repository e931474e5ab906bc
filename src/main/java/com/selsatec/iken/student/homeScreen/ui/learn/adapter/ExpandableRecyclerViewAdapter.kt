/*
 * Drives a two-level list: an outer RecyclerView of groups, where each group row holds its own
 * nested RecyclerView of child rows. The group's isExpanded flag shows or hides that nested list.
 * Subclasses supply the view holders and binding through the abstract hooks, while
 * onCreateViewHolder and onBindViewHolder wire up the nested list and attach a fresh
 * ChildListAdapter to it. Expansion changes go through handleSingleExpansion, handleExpansion or
 * setExpanded, which flip isExpanded and then notify the outer adapter so the affected rows
 * rebind. Inside a group, the child adapter switches between two item lists by means of a resource
 * tab and a test tab on its first row.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.learn.models.Child
import com.selsatec.iken.student.homeScreen.ui.learn.models.Parent

import kotlinx.android.extensions.LayoutContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * ExpandedType is the child item, ExpandableType is the group holding lists of those items, and
 * PVH and CVH are the parent and child view holders. The constructor list is used directly as
 * backing data, so addGroup and removeGroup change the caller's list.
 */
abstract class ExpandableRecyclerViewAdapter<ExpandedType, ExpandableType : ExpandableRecyclerViewAdapter.ExpandableGroup<out ExpandedType>, PVH : ExpandableRecyclerViewAdapter.ExpandableViewHolder, CVH : ExpandableRecyclerViewAdapter.ExpandedViewHolder>
    (var mExpandableList: ArrayList<ExpandableType>, private val expandingDirection: ExpandingDirection) : RecyclerView.Adapter<PVH>() {
    /**
     * True between onAttachedToRecyclerView and onDetachedFromRecyclerView. While it is false,
     * addGroup, removeGroup and applyExpansionState change data but send no notifications.
     */
    var adapterAttached = false
    /**
     * Held only while attached, so handleLastPositionScroll does nothing when detached.
     */
    private var mParentRecyclerView: RecyclerView? = null
    /**
     * Set only by setExpanded. While true, handleSingleExpansion collapses every group instead of
     * toggling the clicked one.
     */
    private var expanded = false
    /**
     * -1 means no group has been opened through collapseAllExcept yet. Only collapseAllExcept
     * sets this value; addGroup and removeGroup shift it to follow the group.
     */
    private var lastExpandedPosition = -1
    private val mTAG = "ExpandableGroupAdapter"

    var onBookMarkClick: ((Child) -> Unit)? = null

    var onTestClick: ((String) -> Unit)? = null

    var isSwipe = true


    enum class ExpandingDirection {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * VERTICAL stacks child rows and HORIZONTAL lays them side by side. A null view is skipped, so
     * a parent layout without rv_list gets no layout manager here.
     */
    private fun initializeChildRecyclerView(childRecyclerView: RecyclerView?) {
        childRecyclerView?.let { rv ->
            val layoutManager = LinearLayoutManager(rv.context)
            layoutManager.orientation =
                if (expandingDirection == ExpandingDirection.VERTICAL) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL

            rv.layoutManager = layoutManager
        }
    }

    override fun getItemCount(): Int {
        return mExpandableList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PVH {
        return onCreateParentView(parent, viewType)
    }

    private fun onCreateParentView(parent: ViewGroup, viewType: Int): PVH {
        val pvh = onCreateParentViewHolder(parent, viewType)
        // Done at creation rather than at bind, so each nested list keeps one layout manager
        // across rebinds of recycled holders.
        initializeChildRecyclerView(pvh.rv_list)
        return pvh
    }

    private fun collapseAllGroups() {
        setExpanded(false)
    }

    private fun reverseExpandableState(expandableGroup: ExpandableType) {
        expandableGroup.isExpanded = !expandableGroup.isExpanded
    }

    /**
     * Example: group 2 is open (lastExpandedPosition 2) and group 5 is clicked. Group 5 opens,
     * group 2 closes, both rows are notified and lastExpandedPosition becomes 5. Clicking 5 again
     * closes it, and the check below skips it because it equals position.
     */
    private fun collapseAllExcept(position: Int) {
        val clickedGroup = mExpandableList[position]
        reverseExpandableState(clickedGroup)
        notifyItemChanged(position)
        // The upper bound keeps a stale index from reading past the list, and the -1 case means no
        // earlier group needs closing.
        if (lastExpandedPosition > -1 && lastExpandedPosition < mExpandableList.size && lastExpandedPosition != position) {
            val expandedGroup = mExpandableList[lastExpandedPosition]
            if (expandedGroup.isExpanded) {
                expandedGroup.isExpanded = false
                notifyItemChanged(lastExpandedPosition)
            }
        }
        lastExpandedPosition = position
    }

    /**
     * Gives accordion behaviour. After a collapse, expanded is false again, so the next click goes
     * back to toggling through collapseAllExcept.
     */
    fun handleSingleExpansion(position: Int) {
        if (expanded) {
            collapseAllGroups()
        } else {
            collapseAllExcept(position)
        }
    }

    /**
     * Toggles one group without touching the others, so several groups can be open at once.
     * lastExpandedPosition is not updated here.
     */
    fun handleExpansion(expandableGroup: ExpandableType, position: Int) {
        reverseExpandableState(expandableGroup)
        notifyItemChanged(position)
    }

    /**
     * Scrolls only for the final group, so an expanded last row is brought into view.
     */
    fun handleLastPositionScroll(position: Int) {
        if (position == mExpandableList.lastIndex)
            mParentRecyclerView?.smoothScrollToPosition(position)
    }

    override fun onBindViewHolder(holder: PVH, position: Int) {
        setupChildRecyclerView(holder, position)
    }

    /**
     * A new ChildListAdapter is built on every bind, so a tab chosen inside a group goes back to
     * its default list whenever that row is rebound, for example by notifyItemChanged.
     */
    private fun setupChildRecyclerView(holder: PVH, position: Int) {
        val expandableGroup = mExpandableList[position]
        val childListAdapter = ChildListAdapter(expandableGroup, holder, position) { parent, type ->
            onCreateChildViewHolder(
                parent,
                type
            )
        }
        holder.rv_list?.let { rv ->
            rv.adapter = childListAdapter
        }
        // The parent layout must contain rv_list, otherwise the !! throws. The visibility applied
        // here is how expansion appears on screen.
        clickEvent(expandableGroup, holder.rv_list!!)
        onBindParentViewHolder(holder, expandableGroup, position)
    }

    abstract fun onCreateChildViewHolder(child: ViewGroup?, viewType: Int): CVH
    abstract fun onCreateParentViewHolder(parent: ViewGroup?, viewType: Int): PVH

    abstract fun onBindChildViewHolder(
        childViewHolder: CVH,
        expandedType: ExpandedType?,
        expandableType: ExpandableType,
        position: Int,
        isResource: Boolean
    )

    abstract fun onBindParentViewHolder(
        parentViewHolder: PVH,
        expandableType: ExpandableType,
        position: Int
    )

    abstract fun onExpandableClick(expandableViewHolder: PVH, expandableType: ExpandableType)
    abstract fun onExpandedClick(
        expandedViewHolder: CVH,
        expandedType: ExpandedType?,
        expandableType: ExpandableType,
        isResource: Boolean
    )

    /**
     * Uses GONE rather than INVISIBLE, so a collapsed group row takes no space for its children.
     */
    private fun clickEvent(expandableGroup: ExpandableType, containerView: View) {

        containerView.visibility = if (expandableGroup.isExpanded) View.VISIBLE else View.GONE
    }

    /**
     * Replaces whatever layout manager the host set with a vertical LinearLayoutManager, so the
     * outer list is vertical whatever expandingDirection says.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        adapterAttached = true
        mParentRecyclerView = recyclerView
        recyclerView.layoutManager = (LinearLayoutManager(recyclerView.context))


    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        adapterAttached = false
        mParentRecyclerView = null
    }


    /**
     * The groups are updated in a coroutine posted to the main thread, so their isExpanded values
     * have not changed yet when this returns.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        applyExpansionState(mExpandableList, expanded)
    }

    protected open fun isSingleExpanded() = true

    /**
     * Example: with 4 groups and lastExpandedPosition 2, addGroup(g, position = 1) inserts at 1
     * and shifts the index to 3. Position 4 or -1 appends, and position 5 is ignored.
     */
    fun addGroup(expandableGroup: ExpandableType, expanded: Boolean = false, position: Int = -1) {
        val mItemCount = itemCount
        // Positions past the end fail silently, leaving the list and the group's flag unchanged.
        if (!(position > mItemCount)) {
            expandableGroup.isExpanded = expanded
            var pos: Int = mItemCount
            if (position == -1 || position == mItemCount) {
                mExpandableList.add(expandableGroup)
                pos = mItemCount
            } else if (position > -1) {
                mExpandableList.add(position, expandableGroup)
                pos = position
                // Keeps the index pointing at the same group once a group is inserted in front of
                // it.
                if (lastExpandedPosition >= position) lastExpandedPosition++
            }
            if (adapterAttached) {
                notifyItemInserted(pos)
            }
        }

    }

    /**
     * Example: with lastExpandedPosition 3, removing 1 moves it to 2, and removing 3 resets it to
     * -1. Out-of-range positions return without change.
     */
    fun removeGroup(position: Int) {
        if (position < 0 || position >= itemCount) return

        mExpandableList.removeAt(position)
        if (position == lastExpandedPosition) lastExpandedPosition = -1
        else if (position < lastExpandedPosition) lastExpandedPosition--
        if (adapterAttached) {
            notifyItemRemoved(position)
        }

    }

    // Updates the groups on the main thread, then refreshes the list on the main thread.
    private fun applyExpansionState(
        expandableList: List<ExpandableType>,
        expansionState: Boolean
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            for (expandableGroup in expandableList) {
                expandableGroup.isExpanded = expansionState
            }
            // Notifications must run on the main thread. The attached check covers the adapter
            // being detached before this update ran.
            launch(Dispatchers.Main) {
                if (adapterAttached) {
                    // Rebinds every row, which reruns setupChildRecyclerView and applies the new
                    // visibility to each nested list.
                    notifyItemRangeChanged(0, itemCount)

                }

            }


        }

    }

    /**
     * Checks only direct children and returns the first RecyclerView found. It returns null for
     * deeper descendants, for childless groups and for views that are not a ViewGroup.
     */
    private fun getRecyclerView(view: View): RecyclerView? {
        if (view is ViewGroup) {
            if (view.childCount > 0) {
                for (i in 0 until view.childCount) {
                    val childAt = view.getChildAt(i)
                    if (childAt is RecyclerView) {
                        return childAt
                    }
                }
            }
        }
        return null
    }

    /**
     * Base for a group row: two child lists and an expansion flag that the adapter reads at bind
     * time.
     */
    abstract class ExpandableGroup<E> {
        /**
         * Items shown under the resource tab. When non-empty, they are the child list shown first.
         */
        abstract val expandingItems: List<E>

        /**
         * Items shown under the test tab. They are shown first only when expandingItems is empty,
         * and the test tab is disabled when this list is empty.
         */
        abstract val secondExpandingItems: List<E>
        /**
         * Changing this has no visible effect until the row is notified and rebound.
         */
        var isExpanded = false
    }

    // Shows a group's resources, or its tests when the group has no resources.
    private inner class ChildListAdapter(
        val expandableGroup: ExpandableType,
        private val parentViewHolder: PVH,
        private val position: Int,
        private val onChildRowCreated: (ViewGroup, Int) -> CVH
    ) :
        RecyclerView.Adapter<CVH>() {
        /**
         * Example: 0 resources and 3 tests start as the 3 tests with isResource false. 2 resources
         * and 3 tests start as the 2 resources.
         */
        var mExpandedList: List<ExpandedType> =
            if (expandableGroup.expandingItems.isEmpty()) expandableGroup.secondExpandingItems else expandableGroup.expandingItems
        /**
         * Passed to onBindChildViewHolder and onExpandedClick so subclasses know which list an
         * item came from.
         */
        private var isResource =
            if (expandableGroup.expandingItems.isEmpty()) false else true
        /**
         * Tabs and listeners are set up once per created holder. A tab whose list is empty is
         * disabled and its label made INVISIBLE, which keeps the header's layout unchanged.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CVH {
            val expandedViewHolder = onChildRowCreated(parent, viewType)

            if (expandableGroup.secondExpandingItems.isEmpty()) {
                expandedViewHolder.ll_test_select.isEnabled = false
                expandedViewHolder.tv_test_select.visibility = View.INVISIBLE
            } else {
                expandedViewHolder.ll_test_select.isEnabled = true
                expandedViewHolder.tv_test_select.visibility = View.VISIBLE
            }
            if (expandableGroup.expandingItems.isEmpty()) {
                expandedViewHolder.ll_resource_select.isEnabled = false
                expandedViewHolder.tv_resource_select.visibility = View.INVISIBLE
            } else {
                expandedViewHolder.ll_resource_select.isEnabled = true
                expandedViewHolder.tv_resource_select.visibility = View.VISIBLE
            }
            // The listeners capture this holder but change the adapter-wide list, so one click
            // restyles and reloads every row.
            expandedViewHolder.ll_resource_select.setOnClickListener {
                expandedViewHolder.tv_resource_select.setTextColor(
                    ContextCompat.getColor(
                        expandedViewHolder.itemView.context,
                        R.color.checkSChapter
                    )
                )
                expandedViewHolder.tv_test_select.setTextColor(
                    ContextCompat.getColor(
                        expandedViewHolder.itemView.context,
                        R.color.colorThemeTwo
                    )
                )
                expandedViewHolder.iv_selected.visibility = View.INVISIBLE
                expandedViewHolder.iv_not_selected.visibility = View.VISIBLE
                expandedViewHolder.iv_not_selected.setBackgroundResource(R.mipmap.test_deselect)
                // Swapping the list and calling notifyDataSetChanged rebinds all rows, and
                // onBindViewHolder then restyles them from isResource.
                mExpandedList = expandableGroup.expandingItems
                isResource = true
                notifyDataSetChanged()
            }
            expandedViewHolder.ll_test_select.setOnClickListener {
                // Fires before the emptiness check and passes the chapter name. The cast requires
                // the group to be a Parent and throws otherwise.
                onTestClick?.let { it1 ->
                    it1((expandableGroup as Parent).name.chapter_name)
                }
                mExpandedList = expandableGroup.secondExpandingItems
                // When the test list is empty, no restyle or notify happens and only the toast is
                // shown.
                if (mExpandedList.isNotEmpty()) {
                    expandedViewHolder.tv_resource_select.setTextColor(
                        ContextCompat.getColor(
                            expandedViewHolder.itemView.context,
                            R.color.colorThemeTwo
                        )
                    )
                    expandedViewHolder.tv_test_select.setTextColor(
                        ContextCompat.getColor(
                            expandedViewHolder.itemView.context,
                            R.color.checkSChapter
                        )
                    )
                    expandedViewHolder.iv_not_selected.visibility = View.INVISIBLE
                    expandedViewHolder.iv_selected.visibility = View.VISIBLE
                    expandedViewHolder.iv_selected.setBackgroundResource(R.mipmap.topic_selected)
                    isResource = false
                    notifyDataSetChanged()
                } else {
                    Toast.makeText(
                        expandedViewHolder.itemView.context,
                        "No Test Available!",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
            return expandedViewHolder
        }

        override fun onBindViewHolder(holder: CVH, position: Int) {
            // Only the first row shows the tab header, so each group has a single resource/test
            // switch at its top.
            if (position == 0) {
                holder.ll_resource_option.visibility = View.VISIBLE
            } else {
                holder.ll_resource_option.visibility = View.GONE
            }
            // Restyling on every bind keeps recycled rows matched to the current tab, because
            // onCreateViewHolder styles them only on a click.
            if (isResource) {
                holder.tv_resource_select.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.checkSChapter
                    )
                )
                holder.tv_test_select.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.colorThemeTwo
                    )
                )
                holder.iv_selected.visibility = View.INVISIBLE
                holder.iv_not_selected.visibility = View.VISIBLE
                holder.iv_not_selected.setBackgroundResource(R.mipmap.test_deselect)
            } else {
                holder.tv_resource_select.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.colorThemeTwo
                    )
                )
                holder.tv_test_select.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.checkSChapter
                    )
                )
                holder.iv_not_selected.visibility = View.INVISIBLE
                holder.iv_selected.visibility = View.VISIBLE
                holder.iv_selected.setBackgroundResource(R.mipmap.topic_selected)
            }
            onBindChildViewHolder(
                holder,
                mExpandedList[position],
                expandableGroup,
                position,
                isResource
            )


        }

        override fun getItemCount() = mExpandedList.size

    }

    /**
     * Looks up the group row's views once, when the holder is created. findViewById yields null
     * for any id missing from the layout.
     */
    abstract class ExpandableViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * setupChildRecyclerView dereferences this with !!, so every parent layout needs
         * R.id.rv_list.
         */
        val rv_list = containerView.findViewById<RecyclerView>(R.id.rv_list)
        val tvP = containerView.findViewById<TextView>(R.id.tv_chapter_name)
        val chapter_icon = containerView.findViewById<RelativeLayout>(R.id.iv_chapter_icon)
        val progress_chapter = containerView.findViewById<ProgressBar>(R.id.progress_chapter)
        val tv_chapter_learn_per = containerView.findViewById<TextView>(R.id.tv_chapter_learn_per)
       val tv_chapter_letter = containerView.findViewById<TextView>(R.id.tv_chapter_letter)
       val iv_chapter_lock = containerView.findViewById<AppCompatImageView>(R.id.iv_chapter_lock)


    }

    /**
     * Looks up the child row's views once per holder. ChildListAdapter uses the tab, label and
     * icon views without null checks, so child layouts must contain those ids.
     */
    abstract class ExpandedViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Shown only on the first row of each nested list, where it acts as the tab header.
         */
        val ll_resource_option = containerView.findViewById<LinearLayout>(R.id.ll_resource_option)
        val iv_selected = containerView.findViewById<AppCompatImageView>(R.id.iv_selected)
        val iv_not_selected = containerView.findViewById<AppCompatImageView>(R.id.iv_not_selected)
        val tv_resource_select = containerView.findViewById<TextView>(R.id.tv_resource_select)
        val tv_test_select = containerView.findViewById<TextView>(R.id.tv_test_select)
        val ll_resource_select = containerView.findViewById<RelativeLayout>(R.id.ll_resource_select)
        val ll_test_select = containerView.findViewById<RelativeLayout>(R.id.ll_test_select)
        val tvC = containerView.findViewById<TextView>(R.id.tv_topic_name)
        val tv_topic_percentage = containerView.findViewById<TextView>(R.id.tv_topic_percentage)
        val iv_topic_item = containerView.findViewById<AppCompatImageView>(R.id.iv_topic_item)
        val rl_resource_list = containerView.findViewById<RelativeLayout>(R.id.rl_resource_list)

    }
}
