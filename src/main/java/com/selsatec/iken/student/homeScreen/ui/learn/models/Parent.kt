/*
 * Adapts one LearnChapterListResult into a group for ExpandableRecyclerViewAdapter, offering its
 * resources and its tests as two separate child lists.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.selsatec.iken.student.homeScreen.ui.learn.adapter.ExpandableRecyclerViewAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnChapterListResult

data class Parent(val name: LearnChapterListResult) : ExpandableRecyclerViewAdapter.ExpandableGroup<Any>() {
    /**
     * Rebuilt on every read: each resource becomes a Child, and a null resources list yields an
     * empty list.
     */
    override val expandingItems: List<Child> get() {
        val config: MutableList<Child> = ArrayList()

        name.resources?.let {list->
            list.mapTo(config){
                Child(it)
            }
        }
        return config
    }

    /**
     * Same as expandingItems but for tests, wrapping each in ChildTest; null tests give an empty
     * list.
     */
    override val secondExpandingItems: List<ChildTest> get() {
        val config: MutableList<ChildTest> = ArrayList()
        name.tests?.let {
            it.mapTo(config){
                ChildTest(it)
            }
        }
        return config
    }
}
