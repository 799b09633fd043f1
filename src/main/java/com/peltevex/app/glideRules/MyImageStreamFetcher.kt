/*
 * Loads one URL for Glide: loadData runs the request synchronously on the thread Glide calls it
 * from and reports either the body's stream or a failure. The call and the body are kept in fields
 * so that cancel can abort the request from another thread, and cleanup can close the body once
 * Glide is done with the stream.
 */
package com.peltevex.app.glideRules

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream

/**
 * Fetches a MyImageModel's picture through the app's OkHttp client.
 */
class MyImageStreamFetcher(private val client: OkHttpClient, private val url: String) : DataFetcher<InputStream> {

    private var call: Call? = null
    private var body: ResponseBody? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            val response = client.newCall(Request.Builder().url(url).build()).also { call = it }.execute()
            body = response.body
            if (!response.isSuccessful || body == null) {
                // A non-2xx reply fails with, for a 404, "HTTP 404 for " plus the url; cleanup
                // still closes its body later.
                callback.onLoadFailed(IOException("HTTP ${response.code} for $url"))
            } else {
                callback.onDataReady(body!!.byteStream())
            }
        } catch (e: IOException) {
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        body?.close()
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE
}
