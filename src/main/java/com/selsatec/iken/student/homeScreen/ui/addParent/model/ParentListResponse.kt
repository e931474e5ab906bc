/*
 * Gson model for the parent-list reply: a code, a message and data.parents. The @SerializedName
 * keys must match the JSON. Every Parents field except parent_id is nullable, and ParentAdapter
 * allows for this when it binds a row.
 */
package com.selsatec.iken.student.homeScreen.ui.addParent.model

import com.google.gson.annotations.SerializedName

data class ParentListResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val data: Data = Data(),
    @SerializedName("message")
    val message: String = ""
){
    data class Data(
        @SerializedName("parents")
        val parents: List<Parents> = emptyList()
    ){
        /**
         * A plain class, not a data class, so it has no generated equals, hashCode or toString.
         */
        class Parents(
            @SerializedName("parent_id")
            val parent_id: Int = 0,
            @SerializedName("name")
            val name: String? = null,
            @SerializedName("mobile")
            val mobile: String? = null,
            @SerializedName("relationship")
            val relationship: String? = null,
            @SerializedName("avatar")
            val avatar: String? = null
        )
    }
}
