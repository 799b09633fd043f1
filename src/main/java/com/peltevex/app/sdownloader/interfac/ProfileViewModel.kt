/*
 * Holds a profile picture and a cover picture as LiveData, so each observer receives every new
 * Bitmap. The setters write the private mutable holders, and the getters expose them read-only.
 */
package com.peltevex.app.sdownloader.interfac

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ProfileViewModel : ViewModel() {
    private val mProfilePic: MutableLiveData<Bitmap> = MutableLiveData()
    private val mProfileCoverPic: MutableLiveData<Bitmap> = MutableLiveData()

    fun setProfilePic(profilePic: Bitmap) {
        // setValue must run on the main thread.
        mProfilePic.setValue(profilePic)
    }

    val getProfilePic: LiveData<Bitmap>
        get() = mProfilePic

    fun setProfileCoverPic(profileCoverPic: Bitmap) {
        mProfileCoverPic.setValue(profileCoverPic)
    }

    val getProfileCoverPic: LiveData<Bitmap>
        get() = mProfileCoverPic
}
