package com.selsatec.iken.shopse.model

/**
 * One row of the payment status list.
 */
data class NameValueModel(
    val name: String,
    val value: String?
)
