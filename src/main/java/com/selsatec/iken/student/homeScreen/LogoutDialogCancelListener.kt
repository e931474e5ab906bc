package com.selsatec.iken.student.homeScreen

import android.content.DialogInterface

/** “Cancel” button in the logout dialog (just dismiss). */
internal object LogoutDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // cancel() also fires any cancel listener set on the dialog.
        dialog.cancel()
    }
}
