package unnamed

interface TransCodeProgressListener {
    var state: Int
}
