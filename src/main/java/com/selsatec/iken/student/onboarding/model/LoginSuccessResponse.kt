/*
 * Models the JSON body of a successful login for Gson to deserialize. A top-level code and message
 * wrap a data object that nests the user, class, board, school, device and an optional
 * subscription. Each property maps to its JSON key through SerializedName, so a Kotlin name can
 * differ from its key, as membershipType does. Every constructor parameter outside Subscription
 * has a default, which gives those classes a no-argument constructor, so keys missing from the
 * JSON keep their defaults.
 */
package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

class LoginSuccessResponse(
    @SerializedName("code")
    val code: Int = 0,

    @SerializedName("data")
    val data: Data = Data(),

    @SerializedName("message")
    val message: String = ""
) {

    /**
     * Every section defaults to an empty instance except subscription, which defaults to null, so
     * callers must handle a login response that has no subscription.
     */
    data class Data(
        @SerializedName("user")
        val user: User = User(),

        @SerializedName("class")
        val `class`: Classs = Classs(),

        @SerializedName("board")
        val board: Board = Board(),

        @SerializedName("school")
        val school: School = School(),

        @SerializedName("device")
        val device: Device = Device(),

        @SerializedName("subscription")
        val subscription: Subscription? = null
    )

    /**
     * Ids default to 0 and text fields to empty strings; grn alone is nullable and defaults to
     * null.
     */
    data class User(
        @SerializedName("user_id")
        val user_id: Int = 0,

        @SerializedName("student_id")
        val student_id: Int = 0,

        @SerializedName("mobile_no")
        val mobile_no: String = "",

        @SerializedName("email")
        val email: String = "",

        @SerializedName("first_name")
        val first_name: String = "",

        @SerializedName("middle_name")
        val middle_name: String = "",

        @SerializedName("last_name")
        val last_name: String = "",

        @SerializedName("address")
        val address: String = "",

        @SerializedName("sex")
        val sex: String = "",

        @SerializedName("dob")
        val dob: String = "",

        @SerializedName("profile_picture")
        val profile_picture: String = "",

        @SerializedName("access_token")
        val access_token: String = "",

        @SerializedName("profile_completion")
        val profile_completion: Int = 0,
        @SerializedName("grn")
        val grn: String? = null
    )

    data class Classs(
        @SerializedName("class_id")
        val class_id: Int = 0,

        @SerializedName("cms_class_id")
        val cms_class_id: Int = 0,

        @SerializedName("class_name")
        val class_name: String = "",

        @SerializedName("stream")
        val stream: String = "",

        @SerializedName("section")
        val section: String = ""
    )

    data class Board(
        @SerializedName("board_id")
        val board_id: Int = 0,

        @SerializedName("cms_board_id")
        val cms_board_id: Int = 0,

        @SerializedName("board_name")
        val board_name: String = ""
    )

    data class School(
        @SerializedName("school_id")
        val school_id: Int = 0,

        @SerializedName("school_name")
        val school_name: String = "",

        @SerializedName("email")
        val email: String = ""
    )

    data class Device(
        @SerializedName("device_token_id")
        val device_token_id: String = ""
    )

    /**
     * Every field is nullable with no default, so any of them may be null when a subscription
     * object is present.
     */
    data class Subscription(
        @SerializedName("membership")
        val membership: String?,
        @SerializedName("membership_type")
        val membershipType: String?,
        @SerializedName("subscription_ends_at")
        val subscriptionEndsAt: String?
    )
}
