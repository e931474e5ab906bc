/*
 * Holds the payment parameters (original and charged amounts, subject ids and subscription type)
 * that Gson writes under the snake_case keys from each annotation.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

data class SubscriptionPayParam(
    @SerializedName("original_amount")
    val originalAmount: Double,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("subjects")
    val subjects: ArrayList<Int>,
    @SerializedName("subscription_type")
    val subscriptionType: String
)
