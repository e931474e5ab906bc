/*
 * Retrofit callback for a call that returns DefaultMessageResponse; both handlers are empty, so
 * the response body and any failure are dropped with no effect.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.utility

import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UsageVideosCallback : Callback<DefaultMessageResponse> {
    override fun onResponse(
        call: Call<DefaultMessageResponse>,
        response: Response<DefaultMessageResponse>,
    ) {
    }

    override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
    }
}
