package unnamed

/** Where cloud effects keep their uploads: the storage bucket and region the server is asked to use. */
object CloudConfig {
    var bucket: String = "videoeditor-cloud"
    var region: String = "local"
}
