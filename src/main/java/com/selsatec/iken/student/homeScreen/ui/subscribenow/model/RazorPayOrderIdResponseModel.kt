/*
 * Gson-mapped response: a numeric code and a message wrap a Data object, which in turn nests a
 * Notes object under the notes key.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

data class RazorPayOrderIdResponseModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: Data,
    @SerializedName("message")
    val message: String
){
    /**
     * Amount and coupon arrive as strings, and the order is identified twice: as a numeric
     * order_id and as the string rzr_order_id.
     */
    data class Data(
        @SerializedName("amount")
        val amount: String,
        @SerializedName("coupon")
        val coupon: String,
        @SerializedName("notes")
        val notes: Notes,
        @SerializedName("order_id")
        val orderId: Int,
        @SerializedName("rzr_order_id")
        val rzrOrderId: String
    )

    /**
     * Every note value, including discount, is kept as a string.
     */
    data class Notes(
        @SerializedName("coupon_code")
        val couponCode: String,
        @SerializedName("discount")
        val discount: String,
        @SerializedName("membership")
        val membership: String,
        @SerializedName("mobile")
        val mobile: String,
        @SerializedName("name")
        val name: String
    )
}
