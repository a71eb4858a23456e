package com.kwai.videoeditor.vega.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class TemplateBean(
    val coverUrl: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val description: String? = null,
    val materialCount: Int? = null,
    val useCount: Long? = null,
    val materials: List<Material>? = null
) : Parcelable {

    class Material(val extraRequirement: ExtraRequirement?) : Serializable

    class ExtraRequirement(val requireServerProcessing: ServerProcessing?) : Serializable

    class ServerProcessing(val serviceType: String?) : Serializable

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverUrl)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeString(description)
        parcel.writeValue(materialCount)
        parcel.writeValue(useCount)
        parcel.writeSerializable(materials?.let { ArrayList(it) })
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TemplateBean> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): TemplateBean {
            return TemplateBean(
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Long::class.java.classLoader) as? Long,
                parcel.readSerializable() as? List<Material>
            )
        }

        override fun newArray(size: Int): Array<TemplateBean?> = arrayOfNulls(size)
    }
}
