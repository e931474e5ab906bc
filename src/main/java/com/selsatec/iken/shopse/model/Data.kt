/*
 * Holds a nested data payload that Gson fills from JSON, each string field read from the key named
 * in its SerializedName annotation.
 */
package com.selsatec.iken.shopse.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("currentTime")
    val currentTime: String,
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("shopSeTxnId")
    val shopSeTxnId: String,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusMessage")
    val statusMessage: String
)
