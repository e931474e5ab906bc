// Stand-in for Razorpay's PaymentResultWithDataListener (com.razorpay:checkout): the activity that
// opens the checkout implements it and receives the payment's result.
package com.razorpay

interface PaymentResultWithDataListener {
    fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?)
    fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?)
}
