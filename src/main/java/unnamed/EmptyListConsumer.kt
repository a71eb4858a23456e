/*
 * RxJava success consumer that ignores the emitted typeface category list, null included.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.resOnline.TypefaceCatagoryResourceBean
import io.reactivex.functions.Consumer

object EmptyListConsumer : Consumer<List<TypefaceCatagoryResourceBean>> {
    override fun accept(list: List<TypefaceCatagoryResourceBean>?) {
    }
}
