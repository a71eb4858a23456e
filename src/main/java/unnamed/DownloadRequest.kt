package unnamed

/** What to fetch to use a template: its zip, its dependencies and the magic models it needs. */
class DownloadRequest(val zipInfo: ZipInfo?, val dependencies: List<DependencyInfo>, val magicModelNames: List<String>) {

    class Builder {
        var zipInfo: ZipInfo? = null
        private val dependencies = ArrayList<DependencyInfo>()
        private val magicModelNames = ArrayList<String>()

        fun addAllDependencies(list: List<DependencyInfo>): Builder {
            dependencies.addAll(list)
            return this
        }

        fun addAllMagicModelNames(list: List<String>): Builder {
            magicModelNames.addAll(list)
            return this
        }

        fun build(): DownloadRequest = DownloadRequest(zipInfo, ArrayList(dependencies), ArrayList(magicModelNames))
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
