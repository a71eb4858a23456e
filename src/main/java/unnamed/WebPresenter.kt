package unnamed

import com.kwai.videoeditor.mvpModel.entity.webview.WebLiveDataModel
import com.kwai.videoeditor.ui.fragment.ProtocolWebFragment

/** The presenters of a web page; they get the page fragment and its share model. */
class WebPresenter(val fragment: ProtocolWebFragment) : BasePresenter() {
    fun attach(fragment: ProtocolWebFragment) {
        bind(*listOfNotNull<Any>(fragment, fragment.getLiveDataModel() ?: WebLiveDataModel()).toTypedArray())
    }
}
