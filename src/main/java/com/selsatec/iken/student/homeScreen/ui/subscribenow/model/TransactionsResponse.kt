/*
 * Gson-mapped transaction reply in which only paymentRedirectUrl is nullable, so callers must
 * handle a missing redirect.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

data class TransactionsResponse(
@SerializedName("orderId")
val orderId: String,
@SerializedName("paymentRedirectUrl")
val paymentRedirectUrl: String?,
@SerializedName("shopSeTxnId")
val shopSeTxnId: String
)
