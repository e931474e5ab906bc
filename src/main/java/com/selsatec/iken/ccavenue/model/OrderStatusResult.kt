package com.selsatec.iken.ccavenue.model

import com.google.gson.annotations.SerializedName

/**
 * The order's status as the server recorded it.
 */
data class OrderStatusResult(
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("status")
    val status: String? = null
)
