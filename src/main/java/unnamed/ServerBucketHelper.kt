package unnamed

/** The server bucket the app is in; the decision is RegionUtil's. */
object ServerBucketHelper {
    fun isBrazilBucket(): Boolean = RegionUtil.isBrazilBucket()
}
