package com.selsatec.iken.onboarding

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.extensions.textViewTop
import `in`.aabhasjindal.otptextview.OtpTextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps the onboarding tests share: reading the backend's OTPs, typing, what a screen shows or starts. */

/** The last OTP the backend printed for the number. */
fun AppTestCase.otpFor(mobile: String): String? = synchronized(backend.log) {
    backend.log.lastOrNull { it.startsWith("OTP for $mobile ") }?.substringAfterLast(": ")
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Types the code into the OTP field the way the keyboard would. */
fun Activity.typeOtp(id: Int, otp: String) = (findViewById<OtpTextView>(id).getChildAt(0) as EditText).setText(otp)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.textOf(id: Int): String = findViewById<TextView>(id).text.toString()

/** The class name of the activity this one started last, or null. */
fun Activity.started(): String? = shadowOf(this).peekNextStartedActivity()?.component?.className

/** The text of the snackbar the app shows last (makeSnake). */
fun snackbarText(): String? = textViewTop?.text?.toString()

/** Opens the activity [from] started last, and forgets the started ones, so started() tells only of later ones. */
fun AppTestCase.open(from: Activity): Activity {
    val intent = shadowOf(from).peekNextStartedActivity() ?: throw AssertionError("${from.javaClass.simpleName} started no activity")
    shadowOf(from).clearNextStartedActivities()
    @Suppress("UNCHECKED_CAST")
    return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

/** A device has an ANDROID_ID, which the login screens send with the device token. */
fun onADevice() {
    textViewTop = null
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789")
}
