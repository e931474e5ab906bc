/*
 * Holds one named group of homework entries, read from JSON by Gson.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * homeworks stays null when the key is missing or omitted in code.
 */
data class Homework(
    @SerializedName("group")
    val group: String,
    @SerializedName("homeworks")
    val homeworks: List<HomeworkX>? = null
): Serializable
