package unnamed

/** Spark (template making) is offered where the region's server bucket has it. */
object AkaiManager {
    @JvmStatic
    fun isSparkAvailable(): Boolean = !ServerBucketHelper.isBrazilBucket()
}
