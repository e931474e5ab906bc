// Stand-in for Razorpay's PaymentData (com.razorpay:checkout): what the checkout reports of a payment.
package com.razorpay

import java.io.Serializable

class PaymentData : Serializable {
    var paymentId: String? = null
    var orderId: String? = null
    var signature: String? = null
    var userEmail: String? = null
    var userContact: String? = null
}
