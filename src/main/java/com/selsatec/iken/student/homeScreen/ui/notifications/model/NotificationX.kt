/*
 * Gson model of one notification entry, pairing its required challenge body with nullable sender,
 * receiver, type, text and timing metadata.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.model

import com.google.gson.annotations.SerializedName

/**
 * Body has no default, so Kotlin generates no no-arg constructor; Gson then skips these defaults,
 * and a missing id gives null, not 0.
 */
data class NotificationX(
    @SerializedName("body")
    val body: Body,
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("receiver")
    val receiver: Int? = 0,
    @SerializedName("seen_at")
    val seenAt: Long? = null,
    @SerializedName("sender")
    val sender: Int? = 0,
    @SerializedName("sub_type")
    val subType: String? = null,
    @SerializedName("timestamp")
    val timestamp: Long? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("web_hook")
    val webHook: String? = null,
    @SerializedName("when")
    val whenX: String? = null,
)
