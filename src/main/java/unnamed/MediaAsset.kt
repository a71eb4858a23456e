package unnamed

/** A project asset that a transcode can replace the file of: a clip or an audio. */
typealias MediaAsset = ClipTrack

/** Points the asset at its transcoded file. */
fun ClipTrack.setMasterPath(path: String) {
    when (this) {
        is Clip -> setPath(path)
        is AudioAsset -> setPath(path)
    }
}
