/*
 * The payload inside a coupon reply: integer amount and discount plus a description string.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("description")
    val description: String,
    @SerializedName("discount")
    val discount: Int
)
