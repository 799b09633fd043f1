package com.peltevex.app.sdownloader.model

import java.io.Serializable

class ActionHelp : Serializable {

    var id: Int = 0
    /**
     * Reading data before it is set throws UninitializedPropertyAccessException; the getter turns
     * escaped "\/" into "/".
     */
    var data: String
        get() = Data.replace("\\/", "/")
        set(data) {
            Data = data
        }

    lateinit var caption: String
    lateinit var name: String
    var status: Boolean? = null
    var action: Int = 0
    var uploadedBy: Int = 0
    var height: Int = 0
    var width: Int = 0
    internal var like: Int = 0
    var share: Int = 0
    var comment: Int = 0
    lateinit var userName: String
    lateinit var userImage: String
    var isFollow: Boolean = false
    lateinit var downVideo_path: String
    lateinit var type: String
    lateinit var userStatus: String
    internal var isLike: Boolean = false
    var isLandscape: Boolean = false
    var categoryName = "abc"
    var categoryImage = ""
    /**
     * Same as data: must be set before reading, and "\/" is unescaped on each read.
     */
    var dataWatermark: String
        get() = DataWatermark.replace("\\/", "/")
        set(dataWatermark) {
            DataWatermark = dataWatermark
        }
    var videoThumb: String
        get() = VideoThumb.replace("\\/", "/")
        set(videoThumb) {
            VideoThumb = videoThumb
        }
    var blurImage: String? = null
    var tagList: ArrayList<Tags>? = null
    var adType: String? = null
    var categoryId: Int = 0
    var languageId: Int = 0
    var groupId: Int = 0
    var imageHeight: Int = 0
    var isCommentb: Boolean = false

    internal lateinit var DataWatermark: String
    internal lateinit var Data: String
    internal lateinit var VideoThumb: String

    /**
     * Leaves the lateinit fields unset, so each must be assigned before its first read.
     */
    constructor()

    constructor(status: String) {
        type = status
    }

    /**
     * Two instances are equal whenever their ids match, even if every other field differs;
     * hashCode is not overridden to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other !is ActionHelp) {
            return false
        }

        return if (other === this || id == other.id) {
            true
        } else false

    }

    companion object {
        /**
         * Kept fixed so serialized instances still read after fields change.
         */
        private const val serialVersionUID = 1L
    }
}
