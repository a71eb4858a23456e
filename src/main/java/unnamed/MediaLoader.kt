/*
 * Contract that emits QMedia items for a type, with an optional key and a limit.
 */
package unnamed

import com.velbeno.gifshow.models.QMedia
import io.reactivex.Observable

interface MediaLoader {

    fun getAllMedia(type: Int, key: String? = null, limit: Int = Int.MAX_VALUE): Observable<QMedia>
}
