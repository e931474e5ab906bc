/*
 * Gson-mapped success reply whose nested Data carries the order details: amount, discount, coupon,
 * contact fields, membership, order id and signature.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

data class SuccessResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: Data,
    @SerializedName("message")
    val message: String
) {
    /**
     * Amount and discount are Int here, while SubscriptionPayParam uses Double, so a fractional
     * JSON number in these fields makes Gson's parse throw.
     */
    data class Data(
        @SerializedName("amount")
        val amount: Int,
        @SerializedName("coupon")
        val coupon: String,
        @SerializedName("discount")
        val discount: Int,
        @SerializedName("email")
        val email: String,
        @SerializedName("membership")
        val membership: String,
        @SerializedName("mobile")
        val mobile: String,
        @SerializedName("order_id")
        val orderId: String,
        @SerializedName("signature")
        val signature: String
    )
}
