package com.kwai.videoeditor.common.remoteproject

import com.kwai.videoeditor.proto.kn.ExtraInfo
import unnamed.CoverAsset

/**
 * A draft kept in the cloud for the signed-in account. [timestamp] is the id of the local draft it
 * was made from; [localProjectId] is the local draft it was imported into, if any.
 */
class RemoteVideoProject(
    val remoteId: Long,
    val timestamp: Long,
    val info: Info,
    var state: State,
    val extraInfo: ExtraInfo = ExtraInfo(),
    val coverAsset: CoverAsset? = null,
    var localProjectId: Long? = null
) {
    class Info(val name: String?, val rootDir: String?, val width: Int, val height: Int)

    enum class State(val value: Int) {
        FETCHED(1),
        DOWNLOADED(2),
        IMPORTED(3)
    }
}
