/*
 * Wraps an image URL as the model that MyImageStreamLoader accepts.
 */
package com.peltevex.app.glideRules

data class MyImageModel(val imageUrl: String)
