/*
 * Gson target for the subscription init answer. code and message sit at the top, and data, which
 * may be null, holds the new order's id, amount and status.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of v5/subscriptions/init: the order made for the chosen plan.
 */
data class PayResponseModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: Data?,
    @SerializedName("message")
    val message: String
) {
    data class Data(
        @SerializedName("order_id")
        val orderId: String,
        @SerializedName("amount")
        val amount: Double,
        @SerializedName("status")
        val status: String
    )
}
