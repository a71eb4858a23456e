/*
 * Declares reads and writes over Record rows, including lookups by id, by id set or by time,
 * inserting a record from its fields, marking status, and deleting by id, by age or in bulk.
 */
package unnamed

interface RecordDao : BaseDao {

    fun findAll(): Query<Record>

    fun findById(id: Long): Query<Record>

    fun findByIdBoxed(id: Long?): Query<Record>

    fun findByIds(ids: Collection<Int>): Query<Record>

    fun insertRecord(
        id: Long,
        parentId: Long?,
        name: String,
        path: String,
        createdAt: Long,
        updatedAt: Long,
        status: Int
    ): Unit

    fun deleteAll()

    fun deleteById(id: Long)

    fun findRecentSince(since: Long): Query<Record>

    fun markCompleted(i: Long)

    fun markFailed(i: Long)

    fun clearOlderThan(time: Long)
}
