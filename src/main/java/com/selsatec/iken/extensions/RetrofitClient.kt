/*
 * Builds a Retrofit implementation of Api for a given base URL, with each invoke creating its own
 * OkHttp client. Every request passes through an interceptor that adds app version, OS type and OS
 * release headers, then through a logger that prints full bodies only in debug builds.
 */
package com.selsatec.iken.extensions

import android.os.Build
import com.selsatec.iken.BuildConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    /**
     * The invoke operator lets callers write RetrofitClient(url) as if calling a constructor.
     */
    operator fun invoke(baseUrl: String): Api {


        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10, TimeUnit.MINUTES)
        builder.readTimeout(10, TimeUnit.MINUTES)
        // Interceptors run in the order added, so the logger sees requests after these headers
        // have been attached.
        builder.addInterceptor { chain ->
            val original: Request = chain.request()
            val requestBuilder: Request.Builder = original.newBuilder()
                .addHeader("app-version", "1.0.16")
                .addHeader("os-type", "android")
                .addHeader("os-version", Build.VERSION.RELEASE)
            val request = requestBuilder.build()
            chain.proceed(request)
        }

        builder.addInterceptor(loggingInterceptor)


        // Retrofit rejects a base URL whose path does not end in "/" by throwing
        // IllegalArgumentException at build time.
        return Retrofit.Builder().client(builder.build()).baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api::class.java)


    }

}
