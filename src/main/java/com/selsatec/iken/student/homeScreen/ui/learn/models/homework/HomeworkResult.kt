/*
 * The homeworks list stays null unless the JSON supplies that key, so callers must check it.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HomeworkResult(
    @SerializedName("homeworks")
    val homeworks: List<Homework>? = null
) : Serializable
