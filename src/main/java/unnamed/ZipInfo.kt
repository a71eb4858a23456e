package unnamed

/** Where a template zip is served and how to check it. */
class ZipInfo(val hash: String?, val ext: String?, val url: String?) {

    class Builder {
        var hash: String? = null
        var ext: String? = null
        var url: String? = null

        fun build(): ZipInfo = ZipInfo(hash, ext, url)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
