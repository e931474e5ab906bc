// Stand-in for Razorpay's Checkout (com.razorpay:checkout), whose payment page is Razorpay's billing
// service: only the members the app calls. It takes no payment; every checkout answers the activity
// as the SDK does, through its PaymentResultWithDataListener, with an error (unpaid).
package com.razorpay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class Checkout {
    /** Answers the opening activity on the main thread: the payment was not completed. */
    fun open(activity: Activity, options: JSONObject) {
        val data = PaymentData().apply {
            orderId = options.optString("order_id")
            userEmail = options.optJSONObject("prefill")?.optString("email")
            userContact = options.optJSONObject("prefill")?.optString("contact")
        }
        Handler(Looper.getMainLooper()).post {
            (activity as? PaymentResultWithDataListener)?.onPaymentError(PAYMENT_CANCELED, "Payment not completed", data)
        }
    }

    companion object {
        const val PAYMENT_CANCELED = 0
    }
}
