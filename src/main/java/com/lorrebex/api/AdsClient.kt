/*
 * Sends asynchronous GET and POST requests to complete ad-tracking and session URLs. It gives
 * Retrofit the same URL as both the base and the @Url, so each request goes to exactly that
 * address, and the result arrives on the caller's Callback.
 */
package com.lorrebex.api

import com.lorrebex.api.data.ads.MediaTaylorSessionResponse
import com.lorrebex.api.data.ads.TrackingResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

internal class AdsClient: Client() {

    private interface GetTrackingInfo {
        @GET
        operator fun get(@Url url: String): Call<TrackingResponse>
    }

    private interface PostMediaTailorSession {
        @POST
        operator fun get(@Url url: String): Call<MediaTaylorSessionResponse>
    }

    fun getTrackingInfo(url: String, callback: Callback<TrackingResponse>) {
        // Retrofit requires a base URL that ends in a slash. Because @Url carries the full
        // address, the base only has to parse.
        val client = build("$url/", GetTrackingInfo::class.java)
        val call = client.get(url)
        call.enqueue(callback)
    }

    fun postMediaTailorSession(url: String, callback: Callback<MediaTaylorSessionResponse>) {
        val client = build("$url/", PostMediaTailorSession::class.java)
        val call = client.get(url)
        call.enqueue(callback)
    }
}
