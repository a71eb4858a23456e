/*
 * Models one template item as an Android Parcelable that also serves as VideoData and
 * VideoUrlProvider. All fields are optional. The parcel layout is fixed by writeToParcel and
 * mirrored field by field in CREATOR.createFromParcel, so the two must change together. Helper
 * queries check the nested bean's materials for a server-processing requirement and the feature
 * list for a text feature. id() and videoUrls() turn the nullable fields into non-null results.
 */
package com.kwai.videoeditor.vega.model

import android.os.Parcel
import android.os.Parcelable
import unnamed.VideoData
import unnamed.VideoUrlProvider

class TemplateData(
    val templateBean: TemplateBean? = null,
    val templateZip: TemplateZip? = null,
    val tags: List<Tag>? = null,
    val features: List<Feature>? = null,
    val user: User? = null,
    val name: String? = null,
    val type: String? = null,
    val id: String? = null,
    val videoUrl: String? = null,
    val produceType: String? = null,
    val kProjectVersion: Int? = null,
    val extra: Extra? = null,
    val requestId:String? = null,
    var likeStatus: Boolean? = null,
    var likeCount: Long? = null
): Parcelable, VideoData, VideoUrlProvider{

    //coverUrl 取 templateBean.coverUrl
    fun coverUrl(): String? {
        return templateBean?.coverUrl
    }

    fun videoId(): String? {
        // Unlike id(), this keeps null when the template has no id.
        return id
    }

    fun hasCloudEffectFeature(): Boolean {
        // Returns true as soon as one material has a non-empty serviceType under
        // extraRequirement.requireServerProcessing, and a null or empty material list gives false.
        // Example: for materials [a with no extraRequirement, b with a non-empty serviceType], a
        // sets the flag false, b sets it true, and the loop stops there.
        return templateBean?.materials?.takeIf { it.isNotEmpty() }?.let {
            var needProcess = false
            for (it in it) {
                needProcess = it.extraRequirement?.requireServerProcessing?.serviceType?.run { isNotEmpty() } ?: false
                if (needProcess) break
            }
            needProcess
        } ?: false
    }

    fun hasTextFeature(): Boolean {
        // Null features yield false; otherwise the result is true only if some entry is named
        // feature_text.
        features?.let { featureList ->
            return !featureList.isEmpty() && featureList.firstOrNull { it.name == "feature_text" } != null
        }

        return false
    }

    companion object CREATOR : Parcelable.Creator<TemplateData> {
        override fun createFromParcel(parcel: Parcel): TemplateData {
            // Arguments are read in exactly the order writeToParcel writes them. Nullable boxed
            // values go through readValue, so null survives, while a null tags or features list is
            // read back as an empty list.
            return TemplateData(
                parcel.readParcelable(TemplateBean::class.java.classLoader),
                parcel.readParcelable(TemplateZip::class.java.classLoader),
                ArrayList<Tag>().also { parcel.readTypedList(it, Tag.CREATOR) },
                ArrayList<Feature>().also { parcel.readTypedList(it, Feature.CREATOR) },
                parcel.readParcelable(User::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readParcelable(Extra::class.java.classLoader),
                parcel.readString(),
                parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
                parcel.readValue(Long::class.java.classLoader) as? Long
            )
        }

        override fun newArray(size: Int): Array<TemplateData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(templateBean, flags)
        parcel.writeParcelable(templateZip, flags)
        parcel.writeTypedList(tags)
        parcel.writeTypedList(features)
        parcel.writeParcelable(user, flags)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(videoUrl)
        parcel.writeString(produceType)
        parcel.writeValue(kProjectVersion)
        parcel.writeParcelable(extra, flags)
        parcel.writeString(requestId)
        parcel.writeValue(likeStatus)
        parcel.writeValue(likeCount)
    }

    /**
     * A missing id becomes an empty string so the interface's non-null return type holds.
     */
    override fun id(): String {
        return id ?: ""
    }

    /**
     * The list has one element when videoUrl is set and is empty otherwise.
     */
    override fun videoUrls(): List<String> {
        val urls = mutableListOf<String>()
        videoUrl?.let { urls.add(it) }
        return urls
    }

    override fun describeContents(): Int {
        return 0
    }
}
