/*
 * Carries one project's export state, progress and project id between processes: writeToParcel
 * writes them into a Parcel and CREATOR reads them back.
 */
package com.kwai.videoeditor.mvpModel.entity.export

import android.os.Parcel
import android.os.Parcelable

/**
 * Where one project's export stands, as ExportService reports it to its listeners across the binder.
 */
class ExportStateEntity(
    var exportState: Int,
    var progress: Double,
    var projId: Long
) : Parcelable {

    /**
     * The fields are written as int, double, long, and createFromParcel must read them in the same
     * order; otherwise every later field is read wrongly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(exportState)
        dest.writeDouble(progress)
        dest.writeLong(projId)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "ExportStateEntity(exportState=$exportState, progress=$progress, projId=$projId)"

    companion object {
        const val EXPORT_STATE_DEFAULT = 0
        const val EXPORT_STATE_PROCESSING = 1
        const val EXPORT_STATE_SUCCESS = 2
        const val EXPORT_STATE_FAILED = 3
        const val EXPORT_STATE_CANCLE = 4

        /**
         * JvmField exposes CREATOR as a static field, which is where Parcelable code looks for it
         * by name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExportStateEntity> {
            override fun createFromParcel(source: Parcel): ExportStateEntity =
                ExportStateEntity(source.readInt(), source.readDouble(), source.readLong())

            override fun newArray(size: Int): Array<ExportStateEntity?> = arrayOfNulls(size)
        }
    }
}
