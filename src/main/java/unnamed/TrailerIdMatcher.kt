/*
 * Picks the trailer whose id equals the given id. With a null list or no match, first throws
 * NoSuchElementException, which an Rx map reports as a stream error.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerJsonBean
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerResultJsonBean
import io.reactivex.functions.Function

class TrailerIdMatcher(private val trailerId: String) : Function<TrailerResultJsonBean, TrailerJsonBean> {
    override fun apply(result: TrailerResultJsonBean): TrailerJsonBean {
        return (result.resourceList ?: emptyList()).first { trailerId == it.id }
    }
}
