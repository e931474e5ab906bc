/*
 * Top-level Gson response pairing a code and message with an optional VerifyData payload.
 */
package com.selsatec.iken.shopse.model

import com.google.gson.annotations.SerializedName

data class VerifySignatureResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val verifyData: VerifyData?=null,
    @SerializedName("message")
    val message: String
)
