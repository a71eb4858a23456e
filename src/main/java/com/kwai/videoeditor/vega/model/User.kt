/*
 * Carries a user's ids, nickname and icon URL list as a Parcelable. CREATOR reads the three
 * strings and then the list in the same order writeToParcel writes them.
 */
package com.kwai.videoeditor.vega.model

import android.os.Parcel
import android.os.Parcelable

class User(
    val userId: String?,
    val nickName: String?,
    val ksUserId:String?,
    val iconUrlList: List<String>?
): Parcelable {

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            // readStringList fills a fresh list, so a null iconUrlList comes back as an empty list
            // rather than null.
            return User(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                ArrayList<String>().also { parcel.readStringList(it) }
            )
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(nickName)
        parcel.writeString(ksUserId)
        parcel.writeStringList(iconUrlList)
    }

    override fun describeContents(): Int {
        return 0
    }
}
