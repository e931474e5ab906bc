/*
 * Gson model that wraps the challenge details found inside a notification's body.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.model

import com.google.gson.annotations.SerializedName

data class Body(
    @SerializedName("challenge_data")
    val challengeData: ChallengeData
)
