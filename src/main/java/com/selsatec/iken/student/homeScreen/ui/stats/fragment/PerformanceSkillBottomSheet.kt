/*
 * Shows a dismissible bottom-sheet dialog with a skill list. onCreate applies the DialogStyle
 * theme, onCreateView inflates the sheet layout, and onViewCreated gives the list a vertical
 * LinearLayoutManager and a SkillInfoAdapter built with no arguments.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.stats.adapter.SkillInfoAdapter

class PerformanceSkillBottomSheet : BottomSheetDialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Passing false leaves attaching the view to the dialog fragment; onViewCreated then finds
        // the list through requireView(), which throws if this returns null.
        return inflater.inflate(R.layout.lay_performance_skill_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerViewSkillList).layoutManager =
            LinearLayoutManager(context)

        val skillInfoAdapter = SkillInfoAdapter()
            requireView().findViewById<RecyclerView>(R.id.recyclerViewSkillList).adapter = skillInfoAdapter

    }

}
