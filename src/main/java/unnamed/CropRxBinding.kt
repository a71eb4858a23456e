package unnamed

import com.kwai.videoeditor.support.crop.CropDegreeView
import com.kwai.videoeditor.support.crop.cropratio.DefaultCropRatioAdapter
import io.reactivex.Observable

/** The crop screen's controls as streams. */
object CropRxBinding {
    /** Each turn of the degree wheel: the degree, and whether the finger is still on the wheel. */
    @JvmStatic
    fun degreeChanges(view: CropDegreeView): Observable<Pair<Float, Boolean>> = Observable.create { emitter ->
        view.setOnDegreeChangeListener { degree, scrolling -> emitter.onNext(Pair(degree, scrolling)) }
        emitter.setCancellable { view.setOnDegreeChangeListener(null) }
    }

    /** Each ratio the user taps in the list. */
    @JvmStatic
    fun ratioClicks(adapter: DefaultCropRatioAdapter): Observable<CropRatio> = Observable.create { emitter ->
        adapter.setListener(object : OnListItemClickListener<CropRatio> {
            override fun onItemClick(item: CropRatio) {
                emitter.onNext(item)
            }
        })
        emitter.setCancellable {
            adapter.setListener(object : OnListItemClickListener<CropRatio> {
                override fun onItemClick(item: CropRatio) {}
            })
        }
    }
}
