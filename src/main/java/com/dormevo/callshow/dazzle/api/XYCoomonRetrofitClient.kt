package com.dormevo.callshow.dazzle.api

import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.app.XYMyApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Type 1 reaches the app's own server (feedback, update), type 2 the content server; their base
 * URLs are the settings app_server_url and content_server_url.
 */
class XYCoomonRetrofitClient(type: Int) {

    val service: XYApiService

    init {
        val baseUrl = XYMyApplication.CONTEXT.getString(
            if (type == 1) R.string.app_server_url else R.string.content_server_url
        )
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        service = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(XYApiService::class.java)
    }
}
