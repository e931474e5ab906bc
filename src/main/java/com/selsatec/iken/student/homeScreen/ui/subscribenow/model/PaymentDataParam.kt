/*
 * Mutable holder of eight string fields for a Razorpay payment and its checkout branding, each
 * starting as an empty string.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

class PaymentDataParam {

    var razorpay_payment_id: String = ""
    var razorpay_order_id: String = ""
    var razorpay_signature: String = ""
    var org_logo: String = ""
    var org_name: String = ""
    var checkout_logo: String = ""
    var custom_branding: String = ""
    var order_id: String = ""
}
