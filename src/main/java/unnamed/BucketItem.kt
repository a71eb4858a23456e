package unnamed

/** One server region bucket: its shown [name] and the [key] stored as "bucket_key". */
data class BucketItem(val name: String, val key: String)
