package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of the EMI payment init: the order the gateway transaction is made for.
 */
data class OrderIdGetModel(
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
        val amount: Double
    )
}
