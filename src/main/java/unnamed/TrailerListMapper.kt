/*
 * Unwraps the resource list from a trailer result for use in an Rx map, and gives an empty list
 * when it is null.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerJsonBean
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerResultJsonBean
import io.reactivex.functions.Function

object TrailerListMapper : Function<TrailerResultJsonBean, List<TrailerJsonBean>> {
    override fun apply(it: TrailerResultJsonBean): List<TrailerJsonBean> {
        return it.resourceList ?: emptyList()
    }
}
