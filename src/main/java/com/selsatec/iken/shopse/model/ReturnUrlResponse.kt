/*
 * Top-level Gson response pairing a code and message with an optional Data payload.
 */
package com.selsatec.iken.shopse.model

import com.google.gson.annotations.SerializedName

data class ReturnUrlResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val retuenData: Data?=null,
    @SerializedName("message")
    val message: String
)
