/*
 * Wraps a homework reply as code, message and data; every property has a default, so a no-argument
 * constructor exists.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

class HomeworkResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val data: HomeworkResult = HomeworkResult(),
    @SerializedName("message")
    val message: String = ""
)
