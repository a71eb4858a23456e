package unnamed

import com.kwai.videoeditor.proto.kn.TrailerAssetModel

/** The project's end trailer: a view over its TrailerAssetModel. */
class TrailerAsset(private val model: TrailerAssetModel) {
    fun toModel(): TrailerAssetModel = model

    /** The trailer resource's id. */
    val trailerId: String
        get() = model.resID

    val id: String
        get() = trailerId
}
