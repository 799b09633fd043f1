/*
 * Glide ModelLoader that turns a MyImageModel into an InputStream load. The Factory gives every
 * loader it builds the same OkHttpClient, and buildLoadData pairs a URL-based cache key with a
 * MyImageStreamFetcher for that URL and client.
 */
package com.peltevex.app.glideRules

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

import java.io.InputStream

import okhttp3.OkHttpClient

class MyImageStreamLoader(private val client: OkHttpClient) : ModelLoader<MyImageModel, InputStream> {

    class Factory(private val client: OkHttpClient) : ModelLoaderFactory<MyImageModel, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<MyImageModel, InputStream> =
            MyImageStreamLoader(client)

        /**
         * The factory only holds a reference to the client, so there is nothing to release here.
         */
        override fun teardown() {
        }
    }

    override fun buildLoadData(
        displayImage: MyImageModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        val imageUrl = displayImage.imageUrl
        // The key uses only the URL, so requests at different sizes for the same URL share one
        // source cache entry.
        return ModelLoader.LoadData(ObjectKey(imageUrl), MyImageStreamFetcher(client, imageUrl))
    }

    /**
     * Accepts every MyImageModel, whatever its URL contains.
     */
    override fun handles(displayImage: MyImageModel): Boolean = true
}
