/*
 * Bottom sheet offering three profile-photo actions: remove, gallery or camera. Each row dismisses
 * the sheet and then calls the matching ChooseProfile method on the callback passed to the
 * constructor, and does nothing more when that callback is null.
 */
package com.selsatec.iken.student.homeScreen.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selsatec.iken.R

/**
 * The callback lives only in this constructor property, so an instance the framework re-creates
 * through the no-argument constructor, which Kotlin generates because the parameter has a default,
 * has none.
 */
class ChooseProfileOptionBottomSheet(private var chooseProfile: ChooseProfile? = null):BottomSheetDialogFragment() {

    interface ChooseProfile{
        fun removeProfile()
        fun picGallery()
        fun picCamera()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)
        isCancelable = true
        // Re-created by the framework after a rotation or a restore, the sheet has lost its caller: it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.choose_profile_option_bottomsheet,container,false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val linearRemove: LinearLayout =view.findViewById(R.id.linearRemove)
        val linearGallery: LinearLayout =view.findViewById(R.id.linearGallery)
        val linearCamera: LinearLayout =view.findViewById(R.id.linearCamera)
        // Dismissing first means the sheet is already closing when the caller starts its removal,
        // gallery or camera flow.
        linearRemove.setOnClickListener {
            dismiss()
            chooseProfile?.removeProfile() }
        linearGallery.setOnClickListener {
            dismiss()
            chooseProfile?.picGallery() }
        linearCamera.setOnClickListener {
            dismiss()
            chooseProfile?.picCamera() }
    }


}
