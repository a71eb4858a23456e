package unnamed

/** A resource a template needs besides its zip: its id and type and where it is served. */
class DependencyInfo(val id: String?, val type: Int, val hash: String?, val ext: String?, val url: String?) {
    /** A dependency named by its kind ("font" ...) as a template's encoder lists it; [typeName] is kept as it is. */
    constructor(id: String?, typeName: String, file: ResourceFileInfo) : this(id, 0, file.hash, file.ext, file.url) {
        this.typeName = typeName
    }

    var typeName: String? = null
        private set

    class Builder {
        var id: String? = null
        var type: Int = 0
        var hash: String? = null
        var ext: String? = null
        var url: String? = null

        fun build(): DependencyInfo = DependencyInfo(id, type, hash, ext, url)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
