package com.kwai.videoeditor.vega.model

import android.os.Parcel
import android.os.Parcelable

class Tag(val id: String?, val name: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag = Tag(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
    }
}
