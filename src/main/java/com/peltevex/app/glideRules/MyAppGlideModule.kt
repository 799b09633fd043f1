/*
 * Configures Glide so that a MyImageModel is turned into an InputStream through
 * MyImageStreamLoader and the OkHttp client from AppController.component.
 */
package com.peltevex.app.glideRules

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.peltevex.app.help.AppController
import java.io.InputStream

/**
 * The app's Glide module: MyImageModel pictures load through AppComponent's OkHttp client.
 */
@GlideModule
class MyAppGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // prepend places this loader ahead of any other for the same model and data types;
        // AppController.component must be ready when Glide first initialises.
        registry.prepend(MyImageModel::class.java, InputStream::class.java,
            MyImageStreamLoader.Factory(AppController.component.okHttpClient))
    }

    override fun isManifestParsingEnabled(): Boolean = false
}
