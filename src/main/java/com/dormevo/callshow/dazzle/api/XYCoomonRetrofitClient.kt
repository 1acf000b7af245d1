package com.dormevo.callshow.dazzle.api

import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.app.XYMyApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.UUID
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

/**
 * A content-server query for the first 20 entries of column id (none when null), with the app key
 * and a fresh token: a UUID without its dashes.
 */
fun contentRequest(id: String?): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    map["a"] = "YOUR_APP_KEY"
    id?.let { map["id"] = it }
    map["px"] = 0
    map["ps"] = 20
    map["tc"] = UUID.randomUUID().toString().replace("-", "")
    return map
}
