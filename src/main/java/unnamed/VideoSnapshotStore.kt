/*
 * Reads and deletes rows of the legacy VIDEO_SNAPSHOT table through LegacyDatabase, and each call
 * passes a default result. getAllSnapshots maps each row to a VideoSnapshot and decodes the
 * project from its protobuf blob. deleteSnapshot removes one row by _id, and clearSnapshots
 * removes every row.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import unnamed.LegacyDatabase.blob
import unnamed.LegacyDatabase.double
import unnamed.LegacyDatabase.long
import unnamed.LegacyDatabase.string

/**
 * Editing snapshots still kept in the legacy database (table VIDEO_SNAPSHOT).
 */
object VideoSnapshotStore {
    const val TABLE = "VIDEO_SNAPSHOT"

    @JvmStatic
    fun hasLegacySnapshots(): Boolean = LegacyDatabase.hasRows(TABLE)

    /**
     * A row whose project bytes cannot be read keeps a null project.
     */
    @JvmStatic
    fun getAllSnapshots(): List<VideoSnapshot> = LegacyDatabase.use({ db ->
        val list = mutableListOf<VideoSnapshot>()
        if (!LegacyDatabase.hasRows(TABLE)) {
            return@use list
        }
        db.rawQuery("SELECT * FROM $TABLE", null).use { c ->
            while (c.moveToNext()) {
                list.add(VideoSnapshot().apply {
                    id = c.long("_id")
                    // A null blob and a blob that fails to parse both leave videoProject null. One
                    // unreadable row therefore does not stop the other rows from loading.
                    videoProject = c.blob("VIDEO_PROJECT")?.let {
                        try {
                            VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(it))
                        } catch (e: Exception) {
                            null
                        }
                    }
                    focusTime = c.double("FOCUS_TIME")
                    focusTrackId = c.long("FOCUS_TRACK_ID")
                    tips = c.string("TIPS")
                    timestamp = c.long("TIMESTAMP")
                })
            }
        }
        list
    }, emptyList())

    @JvmStatic
    fun deleteSnapshot(id: Long) {
        LegacyDatabase.use({ db -> db.delete(TABLE, "_id = ?", arrayOf(id.toString())) }, 0)
    }

    @JvmStatic
    fun clearSnapshots() {
        // Deletes only when hasRows reports rows; otherwise the result is 0 and no delete runs.
        LegacyDatabase.use({ db -> if (LegacyDatabase.hasRows(TABLE)) db.delete(TABLE, null, null) else 0 }, 0)
    }
}
