package com.selsatec.iken.ccavenue

import android.app.ProgressDialog
import android.content.Context

// Load Dialog
object LoadingDialog {

    var progressDialog: ProgressDialog? = null

    /** Shows a non-cancelable loading dialog
     * with the given message, unless one is already showing.
     * @param context: the context of the screen
     * @param message: the message shown in the dialog
     * */
    @JvmStatic
    fun showLoadingDialog(context: Context?, message: String?) {
        // A second call while a dialog is visible is ignored, so dialogs never stack; a hidden or
        // cancelled dialog is replaced by a new one.
        if (progressDialog != null && progressDialog!!.isShowing) return
        progressDialog = ProgressDialog(context)
        progressDialog?.setMessage(message)
        progressDialog?.setCancelable(false)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.show()
    }

    @JvmStatic
    fun cancelLoading() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.cancel()
    }
}
