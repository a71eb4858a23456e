package unnamed

import com.kwai.videoeditor.proto.kn.VideoFilterModel

/** The colour filter on a clip: its kind, resource folder, name, id and strength (0..100). */
class ClipResource(
    val filterType: Int,
    val path: String,
    private val name: String,
    private val id: String,
    private var intensity: Float
) {
    fun id(): String = id

    fun name(): String = name

    fun displayName(): String = name

    fun intensity(): Float = intensity

    fun setIntensity(value: Float) {
        intensity = value
    }

    /** The form the project saves it in. */
    fun toModel(): VideoFilterModel = VideoFilterModel(id, name, path, filterType, intensity)

    override fun toString(): String = "ClipResource(id=$id, name=$name, intensity=$intensity)"

    companion object {
        @JvmStatic
        fun fromModel(model: VideoFilterModel): ClipResource =
            ClipResource(model.filterType, model.path, model.name, model.id, model.intensity)
    }
}
