/*
 * Declares id parsing and async fetching; red-dot and badge counts delegate to them.
 */
package unnamed

import io.reactivex.Observable

interface IdSource {
    fun parseId(id: String): Int
    fun fetchIdAsync(id: String): Observable<Int>

    fun getRedDotCount(id: String): Int = parseId(id)

    fun getBadgeCount(id: String): Observable<Int> = fetchIdAsync(id)
}
