/*
 * Gson payload carrying a single boolean read from the JSON key signature.
 */
package com.selsatec.iken.shopse.model

import com.google.gson.annotations.SerializedName

data class VerifyData(
    @SerializedName("signature")
    val signature: Boolean
)
