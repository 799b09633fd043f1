/*
 * Mutable holder of a category's name, image and numeric id.
 */
package com.peltevex.app.sdownloader.model

class CateLangModel(var categoryName: String?, var categoryImage: String?, var categoryId: Int)
