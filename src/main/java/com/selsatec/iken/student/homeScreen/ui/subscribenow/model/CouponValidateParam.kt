/*
 * Holds the values Gson writes out under the snake_case keys shown: a coupon string, subscription
 * type, amount, subject ids, and nullable user and student ids.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

data class CouponValidateParam(
    @SerializedName("coupon")
    val coupon: String,
    @SerializedName("user_id")
    val userId: Int?,
    @SerializedName("subscription_type")
    val subscriptionType: String,
    @SerializedName("subjects")
    val subjects: ArrayList<Int>,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("student_id")
    val studentId: Int?
)
