package com.kwai.videoeditor.vega.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** What a template needs besides its zip: resources it depends on and the magic models it uses. */
class Extra(
    val dependencies: List<Dependency>? = null,
    val magicModelNameList: List<String>? = null
) : Parcelable {

    class Dependency(val id: String?, val type: Int, val dependencyInfo: TemplateZip?) : Serializable

    class TemplateZip(val url: String?, val hash: String?, val ext: String?) : Serializable

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(dependencies?.let { ArrayList(it) })
        parcel.writeSerializable(magicModelNameList?.let { ArrayList(it) })
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Extra> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Extra =
            Extra(parcel.readSerializable() as? List<Dependency>, parcel.readSerializable() as? List<String>)

        override fun newArray(size: Int): Array<Extra?> = arrayOfNulls(size)
    }
}
