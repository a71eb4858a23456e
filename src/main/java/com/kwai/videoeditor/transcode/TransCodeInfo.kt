/*
 * Holds one transcode request: the source path and media type, the requested time window and size,
 * position and scale values, and face, feature and face-magic settings. Instances serve as value
 * keys because equals and hashCode are written by hand over nearly every field; maxResolution and
 * forceCheckTime are left out of both, so two requests differing only there count as the same. The
 * hash treats reqDuration differently from equals, and toString prints a subset of the fields.
 */
package com.kwai.videoeditor.transcode

import unnamed.FaceMagic

class TransCodeInfo(
    var path: String,
    var type: MediaType,
    val timeStamp: Double,
    val reqDuration: Double,
    var reqWidth: Int = 0,
    var reqHeight: Int = 0,
    var positionX: Double = 50.0,
    var positionY: Double = 50.0,
    var scaleX: Double = 100.0,
    var scaleY: Double = 100.0,
    var requireFace: Boolean = false,
    var requireClipBody: Boolean = false,
    var faceReplaceNum: Int = 0,
    var faceModelPath: String = "",
    var faceReplacePaths: List<String> = ArrayList(),
    var features: List<String> = arrayListOf(),
    var faceMagic: FaceMagic? = null,
    var faceMagicEnabled: Boolean = false,
    var faceMagicIndex: Int = 720,
    var faceMagicScale: Double = -1.0,
    var faceMagicLevel: Int = 0,
    var maxResolution: Int = 0,
    var forceCheckTime: Boolean = false
) {
    /**
     * Read-only view of faceMagicEnabled; it returns the field's current value on each read.
     */
    val isFaceMagicEnabled: Boolean get() = faceMagicEnabled

    enum class MediaType {
        PICTURE,
        VIDEO,
        AUDIO
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an instance never equals an object of any
        // other class.
        if (javaClass != other?.javaClass) return false

        other as TransCodeInfo

        // Each field used in hashCode is compared here, which keeps equal instances hashing alike;
        // all fields are mutable vars, so they must not change while the instance is a key in a
        // hash-based collection.
        if (path != other.path) return false
        if (type != other.type) return false
        if (timeStamp != other.timeStamp) return false
        if (reqDuration != other.reqDuration) return false
        if (reqWidth != other.reqWidth) return false
        if (reqHeight != other.reqHeight) return false
        if (positionX != other.positionX) return false
        if (positionY != other.positionY) return false
        if (scaleX != other.scaleX) return false
        if (scaleY != other.scaleY) return false
        if (requireFace != other.requireFace) return false
        if (requireClipBody != other.requireClipBody) return false
        if (faceReplaceNum != other.faceReplaceNum) return false
        if (faceModelPath != other.faceModelPath) return false
        if (faceReplacePaths != other.faceReplacePaths) return false
        if (features != other.features) return false
        if (faceMagic != other.faceMagic) return false
        if (faceMagicEnabled != other.faceMagicEnabled) return false
        if (faceMagicIndex != other.faceMagicIndex) return false
        if (faceMagicScale != other.faceMagicScale) return false
        if (faceMagicLevel != other.faceMagicLevel) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines fields with the usual multiply-by-31 scheme, starting from path and type and
        // folding in size, position, scale and timestamp in a fixed order; reordering the terms
        // changes every resulting hash.
        val pathHashCode = path.hashCode() * 31 + type.hashCode()
        val resultHashCode = ((((((pathHashCode * 31 + reqWidth) * 31 + reqHeight) * 31 + positionX.hashCode()) * 31 +
            positionY.hashCode()) * 31 + scaleX.hashCode()) * 31 + scaleY.hashCode()) * 31 + timeStamp.hashCode()

        // The requested duration only counts for pictures that carry features, or for non-picture media
        val durationCodeResult = if (features.isNotEmpty() || type != MediaType.PICTURE) {
            // Two pictures with no features that differ only in reqDuration, say 2.0 and 5.0, hash
            // alike but are not equal, which a hash code allows; equal instances share type and
            // features, so they always take the same branch.
            resultHashCode.times(31) + reqDuration.hashCode()
        } else {
            resultHashCode
        }
        val flagsCodeResult = (durationCodeResult.times(31) + requireFace.hashCode())
            .times(31) + requireClipBody.hashCode()
        val faceNumCodeResult = (flagsCodeResult.times(31) + faceReplaceNum)
            .times(31) + faceModelPath.hashCode()
        val faceReplaceCodeResult = (faceNumCodeResult.times(31) + faceReplacePaths.hashCode())
            .times(31) + features.hashCode()
        // A null faceMagic contributes 0 to the hash, while equals treats two nulls as equal.
        val result = ((((faceReplaceCodeResult.times(31) + (faceMagic?.hashCode() ?: 0))
            .times(31) + faceMagicEnabled.hashCode())
            .times(31) + faceMagicIndex)
            .times(31) + faceMagicScale.hashCode())
            .times(31) + faceMagicLevel
        return result
    }

    override fun toString(): String {
        // Omits maxResolution, forceCheckTime and every faceMagic setting except faceMagic itself,
        // so two requests can print identically yet differ.
        return "TransCodeInfo(path='$path', type=$type, timeStamp=$timeStamp, reqDuration=$reqDuration, " +
                "reqWidth=$reqWidth, reqHeight=$reqHeight, positionX=$positionX, " +
                "positionY=$positionY, scaleX=$scaleX, scaleY=$scaleY, " +
                "requireFace=$requireFace, requireClipBody=$requireClipBody, " +
                "faceReplaceNum=$faceReplaceNum, faceModelPath='$faceModelPath', faceReplacePaths=$faceReplacePaths, " +
                "features=$features, faceMagic=$faceMagic)"
    }
}
