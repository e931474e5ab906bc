/*
 * Gson model of an order status payload. Each property maps to the snake_case JSON key in its
 * SerializedName, and any field stays null when its key is absent.
 */
package com.selsatec.iken.ccavenue.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderStatusRequest {
    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("tracking_id")
    @Expose
    var trackingId: String? = null

    @SerializedName("coupon_code")
    @Expose
    var couponCode: String? = null

    @SerializedName("original_amount")
    @Expose
    var original_amount: Double? = null

    /**
     * The JSON key is bank_status, though the property is named status.
     */
    @SerializedName("bank_status")
    @Expose
    var status: String? = null

    @SerializedName("reference_no")
    @Expose
    var referenceNo: String? = null

    @SerializedName("subscription_type")
    @Expose
    var subscription_type: String? = null

    @SerializedName("html_string")
    @Expose
    var htmlString: String? = null

    @SerializedName("user_id")
    @Expose
    var userId: Int? = null
}
