/*
 * Holds a status, messages and a list of videos, each with URLs, size, like and comment counts and
 * uploader. The public URL properties unescape slashes on every read of their backing fields.
 * Equality and hash use id alone, so videos with the same id count as one in sets and maps.
 */
package com.peltevex.app.sdownloader.model

import java.io.Serializable

class VideoOnly : Serializable {

    var status: Boolean? = null
    var message: String? = null
    var messageHindi: String? = null
    var videos: List<Video>? = null

    class Video() : Serializable {
        /**
         * Sets only type; every other lateinit field stays unset until assigned.
         */
        constructor(status: String) : this() {
            type = status
        }

        companion object {
            private val serialVersionUID = 1L
        }
        var id: Int = 0

        lateinit var caption: String
        internal lateinit var VideoUrl: String
        internal lateinit var VideoUrlWaterMark: String
        internal lateinit var ThumbUrl: String
        var height: Int = 0
        var width: Int = 0
        var adType: String? = null

        var likes: Int = 0

        var comments: Int = 0
        var isLike: Boolean = false
        var isComment: Boolean = false
        var blurImage: String? = null
        var uploadedBy: Int = 0
        lateinit var userName: String
        lateinit var userImage: String

        lateinit var type: String

        // The server sends JSON-escaped slashes in URLs
        var videoUrl: String
            get() = VideoUrl.replace("\\/", "/")
            set(videoUrl) {
                // The value is stored as given, and unescaping happens on each get, so a stored
                // a\/b reads back as a/b.
                this.VideoUrl = videoUrl
            }
        var videoUrlWaterMark: String
            get() = VideoUrlWaterMark.replace("\\/", "/")
            set(videoUrlWaterMark) {
                this.VideoUrlWaterMark = videoUrlWaterMark
            }

        var thumbUrl: String
            get() = ThumbUrl.replace("\\/", "/")
            set(thumbUrl) {
                this.ThumbUrl = thumbUrl
            }

        /**
         * Two videos left at id 0, such as two made by the type-only constructor, compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other !is Video) {
                return false
            }
            val tmp = other as Video

            return if (other === this) {
                true
            } else this.id == tmp.id
        }

        override fun hashCode(): Int {
            return id
        }
    }
}
