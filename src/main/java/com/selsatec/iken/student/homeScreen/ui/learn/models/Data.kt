/*
 * Payload of a progress reply; the chapter and subject lists are nullable and may be absent.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("chapters")
    val chapters: List<Chapter>? = null,
    @SerializedName("subjects")
    val subjects: List<Subject>? = null
)
