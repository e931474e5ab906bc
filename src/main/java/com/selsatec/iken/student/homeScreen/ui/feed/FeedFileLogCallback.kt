/*
 * Retrofit callback whose success and failure handlers both do nothing, so any
 * DefaultMessageResponse or error for a call sent with it is dropped.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedFileLogCallback : Callback<DefaultMessageResponse?> {
    override fun onResponse(
        call: Call<DefaultMessageResponse?>,
        response: Response<DefaultMessageResponse?>
    ) {
    }

    override fun onFailure(call: Call<DefaultMessageResponse?>, t: Throwable) {}
}
