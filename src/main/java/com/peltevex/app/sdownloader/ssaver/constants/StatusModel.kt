/*
 * Holds one status item's path, timestamp text and MIME type, so it can be passed between Android
 * components as a Parcelable.
 */
package com.peltevex.app.sdownloader.ssaver.constants

import android.os.Parcel
import android.os.Parcelable

class StatusModel : Parcelable {
    var statusPath: String?
    var statusTimestamp: String?
    var statusMimeType: String?

    constructor(statusPath: String, statusTimestamp: String, statusMimeType: String) {
        this.statusTimestamp = statusTimestamp
        this.statusMimeType = statusMimeType
        this.statusPath = statusPath
    }

    /**
     * Must read the three strings in the same order writeToParcel writes them: path, timestamp,
     * then MIME type. Otherwise the fields get swapped.
     */
    protected constructor(parcel: Parcel) {
        statusPath = parcel.readString()
        statusTimestamp = parcel.readString()
        statusMimeType = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(statusPath)
        dest.writeString(statusTimestamp)
        dest.writeString(statusMimeType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the companion by the name CREATOR to rebuild instances. newArray returns an
     * array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<StatusModel> {
        override fun createFromParcel(parcel: Parcel): StatusModel {
            return StatusModel(parcel)
        }

        override fun newArray(size: Int): Array<StatusModel?> {
            return arrayOfNulls(size)
        }
    }
}
