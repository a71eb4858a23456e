/*
 * Reads and deletes rows of the legacy VIDEO_PROJECT table through LegacyDatabase, and each call
 * passes a default result (an empty list or 0). loadAllProjects maps each row to a
 * VideoProjectEntity, toProject turns one entity into a VideoProject, and deleteProject removes a
 * row by its _id. The single shared instance is store.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.VideoProjectEntity
import unnamed.LegacyDatabase.blob
import unnamed.LegacyDatabase.double
import unnamed.LegacyDatabase.long
import unnamed.LegacyDatabase.string

/**
 * Projects still kept in the legacy database (table VIDEO_PROJECT), read for the move into drafts.
 */
class VideoProjectStore private constructor() {

    fun hasLegacyProjects(): Boolean = LegacyDatabase.hasRows(TABLE)

    fun loadAllProjects(): MutableList<VideoProjectEntity> = LegacyDatabase.use({ db ->
        val list = mutableListOf<VideoProjectEntity>()
        // When hasRows reports no rows, the empty list is returned and no query is run.
        if (!LegacyDatabase.hasRows(TABLE)) {
            return@use list
        }
        // use closes the cursor after the loop, even if reading a row throws.
        db.rawQuery("SELECT * FROM $TABLE", null).use { c ->
            while (c.moveToNext()) {
                list.add(VideoProjectEntity().apply {
                    id = c.long("_id")
                    timestamp = c.long("TIMESTAMP")
                    name = c.string("NAME")
                    rootDir = c.string("ROOT_DIR")
                    thumbnailPath = c.string("THUMBNAIL_PATH")
                    coverPath = c.string("COVER_PATH")
                    duration = c.double("DURATION")
                    // Integer columns are read as long and narrowed with toInt.
                    width = c.long("WIDTH").toInt()
                    height = c.long("HEIGHT").toInt()
                    createdTime = c.long("CREATED_TIME")
                    modifiedTime = c.long("MODIFIED_TIME")
                    frameRate = c.long("FRAME_RATE").toInt()
                    state = c.long("STATE").toInt()
                    version = c.long("VERSION").toInt()
                    projectModelBytes = c.blob("PROJECT_MODEL")
                    extraInfoBytes = c.blob("EXTRA_INFO")
                })
            }
        }
        list
    }, mutableListOf())

    fun toProject(entity: VideoProjectEntity): VideoProject = VideoProject.fromDbProject(entity)

    fun deleteProject(entity: VideoProjectEntity) {
        // Matches on the entity's _id only. The returned row count is ignored.
        LegacyDatabase.use({ db -> db.delete(TABLE, "_id = ?", arrayOf(entity.id.toString())) }, 0)
    }

    companion object {
        const val TABLE = "VIDEO_PROJECT"

        @JvmField
        val store = VideoProjectStore()
    }
}
