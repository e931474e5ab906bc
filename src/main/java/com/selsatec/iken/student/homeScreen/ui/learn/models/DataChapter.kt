/*
 * Payload holding a chapter's resource list, which is nullable when the reply omits it.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

data class DataChapter(
    @SerializedName("resources")
    val resources: List<Resource>? = null
)
