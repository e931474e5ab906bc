/*
 * Wraps the nullable questions page of a question-bank reply.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("questions")
    val questions: Questions?
)
