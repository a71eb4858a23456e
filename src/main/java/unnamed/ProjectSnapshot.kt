package unnamed

/** A saved editing state of a draft: the encoded project and when it was taken. */
class ProjectSnapshot(val projectId: Long, val timestamp: Long, val data: ByteArray?)
