package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.reportBottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selsatec.iken.R

/**
 * Lets the student say what is wrong with a question: the question, its options, or another reason.
 * The sheet closes on a choice and tells [reportApply].
 */
class ReportBottomSheet(private val reportApply: ReportApply? = null) : BottomSheetDialogFragment() {

    interface ReportApply {
        fun errorInQuestion()
        fun errorInOption()
        fun otherReason()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework after a rotation or a restore, the sheet has lost its caller: it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.report_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.textViewErrorInQuestion).setOnClickListener {
            dismiss()
            reportApply?.errorInQuestion()
        }
        view.findViewById<TextView>(R.id.textViewErrorInOption).setOnClickListener {
            dismiss()
            reportApply?.errorInOption()
        }
        view.findViewById<TextView>(R.id.textViewOtherReason).setOnClickListener {
            dismiss()
            reportApply?.otherReason()
        }
    }
}
