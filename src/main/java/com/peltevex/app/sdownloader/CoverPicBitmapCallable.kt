/*
 * Lets a cover-picture lookup run as a Callable, returning the Bitmap that getBitmapCoverPic
 * produces for coverPic.
 */
package com.peltevex.app.sdownloader

import android.graphics.Bitmap
import java.util.concurrent.Callable

class CoverPicBitmapCallable(
    private val coverPic: String,
    private val outer: ProfileCallback
) : Callable<Bitmap> {

    override fun call(): Bitmap {
        return outer.outer.outer.getBitmapCoverPic(coverPic)
    }
}
