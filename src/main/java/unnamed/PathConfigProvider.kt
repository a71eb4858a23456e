package unnamed

import java.io.File

/** Where downloaded resources are kept; a resource id resolves to its path under that folder. */
class PathConfigProvider(private val config: ResourcePathConfig?) {
    fun getConfig(): ResourcePathConfig? = config
}

class ResourcePathConfig(private val rootDir: File) {
    fun resolve(id: String): String = File(rootDir, id).path
}
