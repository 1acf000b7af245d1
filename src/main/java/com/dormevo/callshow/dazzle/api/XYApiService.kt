/*
 * Retrofit interface of suspend calls. The five GET calls send their map as query parameters and
 * parse the content server's JSON into the list beans, while the two POST calls send a JSON body
 * to the app server and get an XYBaseResponse back.
 */
package com.dormevo.callshow.dazzle.api

import com.dormevo.callshow.dazzle.model.VideoListBean
import com.dormevo.callshow.dazzle.model.XYBaseResponse
import com.dormevo.callshow.dazzle.model.XYColumnListBean
import com.dormevo.callshow.dazzle.model.XYFeedbackBean
import com.dormevo.callshow.dazzle.model.XYRmSearchBean
import com.dormevo.callshow.dazzle.model.XYUpdateBean
import com.dormevo.callshow.dazzle.model.XYUpdateRequest
import com.dormevo.callshow.dazzle.model.XYVideoSubBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The content server's lists take a request map: a (app key), id (column), px (page index),
 * ps (page size) and tc (a fresh token).
 */
interface XYApiService {
    @GET("video/sub")
    suspend fun getVideoSub(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): XYVideoSubBean

    @GET("video/list")
    suspend fun getVideoList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): VideoListBean

    @GET("ring/list")
    suspend fun getColumnList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): XYColumnListBean

    @GET("ring/hot")
    suspend fun getRmSearch(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): XYRmSearchBean

    @GET("ring/search")
    suspend fun searchRing(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): XYColumnListBean

    /**
     * Posts the feedback text and contact; the response's data is a plain string.
     */
    @POST("feedback")
    suspend fun getFeedResult(@Body bean: XYFeedbackBean): XYBaseResponse<String>

    /**
     * Sends the installed versionCode and versionName as the body.
     */
    @POST("update")
    suspend fun getUpdate(@Body request: XYUpdateRequest): XYBaseResponse<XYUpdateBean>
}
