package com.kwai.videoeditor.vega.model

import android.os.Parcel
import android.os.Parcelable

class Feature(val name: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Feature> {
        override fun createFromParcel(parcel: Parcel): Feature = Feature(parcel.readString())

        override fun newArray(size: Int): Array<Feature?> = arrayOfNulls(size)
    }
}
