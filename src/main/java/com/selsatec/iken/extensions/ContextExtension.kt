/*
 * Turns response codes into user feedback and keeps the current toast and snackbar in top-level
 * state. makeException picks a message for each code and passes it to makeSnake. On session expiry
 * it instead clears the database and stored values and restarts MainActivity. makeSnake replaces
 * any current snackbar with a red custom layout and saves its view, text and background, so
 * dismissSnackBar can later turn it into an online notice or show the offline one again.
 * onSnackBarCallback hears of each show and dismiss, and the other helpers save bitmaps as PNG
 * files and map a content type to an icon.
 */
package com.selsatec.iken.extensions

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.MainActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Last toast shown, kept so that a new toast cancels it instead of queuing behind it.
 */
var mToast: Toast? = null
/**
 * View the last snackbar was attached to; dismissSnackBar(false) shows the offline snackbar on it
 * again.
 */
var mainSnackView: View? = null
var mSnack: Snackbar? = null
/**
 * Text and root of the custom layout inside mSnack, kept so dismissSnackBar can recolour and
 * retitle the showing snackbar in place.
 */
var textViewTop: TextView? = null
var snackBarMain: LinearLayout? = null
/**
 * Called with true when a snackbar is shown and with false when it is dismissed or replaced.
 */
var onSnackBarCallback: ((Boolean) -> Unit)? = null

/**
 * TRY_AGAIN and NOT_FOUND show the given message, INVALID_REQUEST and unknown codes show fixed
 * strings, NO_INTERNET shows a snackbar that stays until removed, and SESSION_EXPIRE logs the user
 * out.
 */
fun Context.makeException(responseCode: Int, message: String?, view: View) {
    when (responseCode) {

        Constants.TRY_AGAIN -> {
            makeSnake(message, view)
        }

        Constants.SESSION_EXPIRE -> {
            // Unauthorized: wipe local data and restart at the main screen
            val db = ikenDB.getDatabase(this)
            // Table clearing runs on the IO thread and is not waited on, so the lines below run
            // while it may still be working.
            Observable.fromCallable { db?.clearAllTables() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            GlobalClass(this).clearStoredValues()
            // The clear-task flags leave MainActivity alone in a new task, so Back cannot return
            // to screens of the expired session.
            startActivity(Intent(applicationContext, MainActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }

        Constants.NOT_FOUND -> {
            makeSnake(message, view)
        }

        Constants.INVALID_REQUEST -> {
            makeSnake(getString(R.string.invalid_request), view)
        }

        Constants.NO_INTERNET -> {
            makeSnake(getString(R.string.offline), view, true)
        }

        else -> {
            makeSnake(getString(R.string.something_went_wrong), view)
        }
    }
}

/** The form most screens call: makeException(context, code, message, view). */
@JvmName("makeExceptionFor")
fun makeException(context: Context, responseCode: Int, message: String?, view: View) =
    context.makeException(responseCode, message, view)

fun Context.makeToast(message: String?) {
    // A null message shows nothing and leaves any current toast in place.
    message?.let {
        mToast?.cancel()
        mToast = Toast.makeText(this, it, Toast.LENGTH_SHORT)
        mToast?.show()
    }
}

/**
 * A null message does nothing; any exception while building the custom view is printed and
 * swallowed.
 */
fun Context.makeSnake(message: String?, view: View, isOffline: Boolean = false) {
    try {
        mainSnackView = view
        message?.let {
            // Replacing a snackbar reports false at once, so listeners see a dismiss before the
            // new show.
            if (mSnack != null) {
                mSnack?.dismiss()
                onSnackBarCallback?.invoke(false)
            }
            // Offline snackbars are indefinite, so they stay until dismissSnackBar or a new
            // message removes them.
            mSnack = Snackbar.make(view, it, if (isOffline) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG)
            mSnack?.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    onSnackBarCallback?.invoke(false)
                }

                override fun onShown(transientBottomBar: Snackbar?) {
                    super.onShown(transientBottomBar)
                    onSnackBarCallback?.invoke(true)
                }
            })
            val snackbar_View = mSnack?.view as Snackbar.SnackbarLayout
            val messageView = snackbar_View.findViewById<View>(R.id.snackbar_text) as TextView
            // The built-in text is hidden and the layout's children are then removed, leaving only
            // the custom view added at index 0.
            messageView.visibility = View.INVISIBLE
            val inflater = LayoutInflater.from(view.context)
            val customSnackView = inflater.inflate(R.layout.lay_custom_snackbar, null)
            textViewTop = customSnackView.findViewById<View>(R.id.snackbar_text) as TextView
            snackBarMain = customSnackView.findViewById<View>(R.id.snackBarMain) as LinearLayout
            // Every message starts red; dismissSnackBar(true) turns this same layout green.
            snackBarMain?.setBackgroundColor(ContextCompat.getColor(this@makeSnake, R.color.red))
            textViewTop?.text = it
            snackbar_View.setPadding(0, 0, 0, 0)
            snackbar_View.removeAllViews()
            snackbar_View.addView(customSnackView, 0)
            mSnack?.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.dismissSnackBar(isConnected: Boolean) {
    if (isConnected) {
        // Rewrites the showing snackbar as an online notice through the saved views, then
        // dismisses it.
        snackBarMain?.setBackgroundColor(Color.parseColor("#04A10C"))
        textViewTop?.text = resources.getString(R.string.online)
        mSnack?.dismiss()
    } else {
        // Nothing is shown if no view has been recorded yet.
        mainSnackView?.let { makeSnake(getString(R.string.offline), it, true) }
    }
}

/**
 * The view that the offline snackbar is shown on again by dismissSnackBar(false); screens set it
 * each time they come to the front.
 */
@JvmName("useMainSnackView")
fun setMainSnackView(view: View) {
    mainSnackView = view
}

/** Listens for the snackbar being shown (true) and dismissed (false). */
@JvmName("useOnSnackBarCallback")
fun setOnSnackBarCallback(callback: (Boolean) -> Unit) {
    onSnackBarCallback = callback
}

fun Context.storeInternalImage(image: Bitmap, fileName: String) {
    // Saves into the app's external Pictures folder; nothing is saved if that folder can't be
    // found or made, and write failures are ignored.
    val pictureFile: File? = getInternalMediaFile(fileName)
    if (pictureFile != null) {
        try {
            val fos = FileOutputStream(pictureFile)
            image.compress(Bitmap.CompressFormat.PNG, 99, fos)
            fos.close()
        } catch (e: IOException) {
        }
    }
}

fun Context.getInternalMediaFile(fileName: String): File? {
    // Returns null when getExternalFilesDir gives null or the folder can't be created; fileName is
    // appended as given, so "a.png" gives <Pictures dir>/a.png.
    val mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath?.let { File(it) }
            ?: return null

    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
        return null
    }
    return File(mediaStorageDir.path + File.separator + fileName)
}

fun getResourceImage(type: String): Int {
    // Lowercases with a fixed locale so the match doesn't depend on device language; "VIDEO" gives
    // ic_video, and any other type, such as "doc", gives ic_pdf.
    return when (type.toLowerCase(Locale.ENGLISH)) {
        "image" -> R.mipmap.ic_interactive
        "video" -> R.mipmap.ic_video
        else -> R.mipmap.ic_pdf
    }
}
