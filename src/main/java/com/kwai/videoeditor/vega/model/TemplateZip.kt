/*
 * Holds nullable url, hash and ext strings and moves them through a Parcel. The secondary
 * constructor reads the three strings in the same order writeToParcel writes them, and CREATOR
 * only delegates to that constructor, so the order lives in two places.
 */
package com.kwai.videoeditor.vega.model

import android.os.Parcel
import android.os.Parcelable

class TemplateZip(
    val url: String?,
    val hash: String?,
    val ext: String?
): Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString()) {
    }

    companion object CREATOR : Parcelable.Creator<TemplateZip> {
        override fun createFromParcel(parcel: Parcel): TemplateZip {
            return TemplateZip(parcel)
        }

        override fun newArray(size: Int): Array<TemplateZip?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The order must stay url, hash, ext to match the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(hash)
        parcel.writeString(ext)
    }

    override fun describeContents(): Int {
        return 0
    }
}
