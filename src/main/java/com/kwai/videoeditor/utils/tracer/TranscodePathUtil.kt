package com.kwai.videoeditor.utils.tracer

import com.kwai.videoeditor.common.entity.cloud.CloudItemEntity
import java.io.File
import unnamed.AppContext

/** Where a cloud effect's result for an item is written. */
object TranscodePathUtil {
    /** In [dir], or the app's cloud-result folder when null; named by source and effect, with [extension]. */
    fun buildPath(entity: CloudItemEntity, dir: String?, extension: String): String {
        val folder = File(dir ?: File(AppContext.getContext().filesDir, "cloud_result").path)
        folder.mkdirs()
        val name = Integer.toHexString((entity.path + "&" + entity.effectType).hashCode())
        return File(folder, "${entity.effectType}_$name.$extension").absolutePath
    }
}
