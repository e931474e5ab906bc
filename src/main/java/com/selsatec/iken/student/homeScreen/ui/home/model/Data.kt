/*
 * Holds the list of Layout entries read from the JSON "layout" array.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Data(
    @SerializedName("layout")
    val layout: ArrayList<Layout>
)
