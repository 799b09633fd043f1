package com.peltevex.app.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options that GlideRequests keeps, as Glide's annotation processor writes them.
 */
public final class GlideOptions extends RequestOptions {
}
