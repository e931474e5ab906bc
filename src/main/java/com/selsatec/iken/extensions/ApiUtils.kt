/*
 * Returns the Api that RetrofitClient builds for the given base URL.
 */
package com.selsatec.iken.extensions

object ApiUtils {
    fun getAPIService(BASE_URL:String):Api{
        return  RetrofitClient.invoke(BASE_URL)
    }
}
