/*
 * Serializable configuration record holding ad unit identifier strings, flags such as isMaintaince
 * and isMoved, version values, a language list and two video tag lists. Scalar fields are
 * read-only to callers and default to null, so every read needs a null check; the collections
 * start empty instead.
 */
package com.peltevex.app.model

import java.io.Serializable

// Filled from JSON by reflection; only the video tag lists are writable from code.
class Settings : Serializable {

    var displayAd: Int? = null
        private set
    var fbBanner: String? = null
        private set
    var fbBannerNative: String? = null
        private set
    var fbBannerNativeNew: String? = null
        private set
    var fbBannerNew: String? = null
        private set
    var fbInterstitial: String? = null
        private set
    var fbInterstitialNew: String? = null
        private set
    var fbNative: String? = null
        private set
    var fbNativeNew: String? = null
        private set
    var googleBanner: String? = null
        private set
    var googleBannerNew: String? = null
        private set
    var googleInterstitial: String? = null
        private set
    var googleInterstitialNew: String? = null
        private set
    var googleNative: String? = null
        private set
    var googleNativeNew: String? = null
        private set
    var googleRewarded: String? = null
        private set
    var googleRewardedNew: String? = null
        private set
    var isEmeulator: Boolean? = null
        private set
    var isLanguageSelectable: Boolean? = null
        private set
    var isMaintaince: Boolean? = null
        private set
    var isMoved: Boolean? = null
        private set
    var maintainceMessage: String? = null
        private set
    var movedDescription: String? = null
        private set
    var movedURL: String? = null
        private set
    var rewardedPlacementId: String? = null
        private set
    var showModule: Int? = null
        private set
    var showWebView: Boolean? = null
        private set
    var unityBanner: String? = null
        private set
    var unityId: String? = null
        private set
    var unityInterstitial: String? = null
        private set
    /**
     * A missing version reads as null, not zero, so comparing it to a number needs a null check
     * first.
     */
    var version: Int? = null
        private set
    var versionMessage: String? = null
        private set
    var whichAdFirst: Int? = null
        private set
    /**
     * val fixes the list reference but not its contents, so add or clear on it is visible to every
     * holder of this Settings.
     */
    val languages: ArrayList<Language> = ArrayList()
    /**
     * Both tag lists are var and start empty rather than null, so they can be iterated without a
     * check and replaced whole by assignment.
     */
    var commonVideoTagsNew: List<CommonVideoTag> = ArrayList()
    var commonVideoTags: List<CommonVideoTag> = ArrayList()

    /**
     * Nested rather than inner, so a tag holds no reference to Settings and can be built on its
     * own; tagId reads 0 until set.
     */
    class CommonVideoTag {

        var tagId: Int = 0

        var tagName: String? = null

    }
}
