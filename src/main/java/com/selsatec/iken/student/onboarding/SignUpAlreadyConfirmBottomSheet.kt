/*
 * Shows a bottom sheet with a header and a message and offers two actions, changing the number or
 * logging in, which it reports through RegisterEvent. The texts and the listener come in through
 * the constructor and are read only in onViewCreated. Each button closes the sheet before calling
 * back.
 */
package com.selsatec.iken.student.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.selsatec.iken.R

/**
 * The defaults supply the no-argument constructor the framework uses when recreating the fragment.
 * In that case the texts are empty and registerEvent is null.
 */
class SignUpAlreadyConfirmBottomSheet(
    private var header: String = "",
    var message: String = "",
    private var registerEvent: RegisterEvent? = null
) : BottomSheetDialogFragment() {
    interface RegisterEvent {
        fun changeNumberEvent()
        fun loginEvent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)
        // Back or a tap outside closes the sheet without calling either RegisterEvent method.
        isCancelable = true
        // Re-created by the framework after a rotation or a restore, the sheet has lost its caller: it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.signup_already_confirm_bottomsheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvHeaderBTS = view.findViewById<TextView>(R.id.header)
        val tvMessageBTS = view.findViewById<TextView>(R.id.message)
        val btnChangeNumber = view.findViewById<MaterialButton>(R.id.changeNumber)
        val btnLogin = view.findViewById<MaterialButton>(R.id.login)
        tvHeaderBTS.text = header
        tvMessageBTS.text = message

        btnChangeNumber.setOnClickListener {
            // Closes first and then notifies. With a null registerEvent the tap only closes the
            // sheet.
            dismiss()
            registerEvent?.changeNumberEvent()
        }

        btnLogin.setOnClickListener {
            dismiss()
            registerEvent?.loginEvent()
        }
    }
}
