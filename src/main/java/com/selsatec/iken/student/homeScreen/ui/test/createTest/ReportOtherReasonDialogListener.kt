/*
 * Closes the dialog passed to the constructor when the view it is attached to is clicked.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.app.Dialog
import android.view.View

internal class ReportOtherReasonDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
