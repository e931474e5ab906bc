/*
 * Gson fills this order-status reply's code, message and results; fields missing from the JSON
 * stay null.
 */
package com.selsatec.iken.ccavenue.model

import com.google.gson.annotations.SerializedName

data class OrderStatusResponse(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("results")
    val results: OrderStatusResult? = null
)
