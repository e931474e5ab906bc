package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The EMI gateway transaction sent to createTransaction. orderIdResponse, message and isSuccess
 * carry the gateway's answer to the status screen and are not sent.
 */
data class TransactionParam(
    @SerializedName("orderId")
    var orderId: String = "",
    @SerializedName("amount")
    var amount: Double = 0.0,
    @SerializedName("productName")
    var productName: String? = null,
    @SerializedName("firstName")
    var firstName: String? = null,
    @SerializedName("lastName")
    var lastName: String? = null,
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("returnUrl")
    var returnUrl: String = "",
    @Transient
    var orderIdResponse: String? = null,
    @Transient
    var message: String? = null,
    @Transient
    var isSuccess: Boolean = false
) : Serializable
