package unnamed

import com.kwai.videoeditor.widget.customView.axis.refactor.ThumbnailTagButton

/** A strip of a clip's frames inside a marker. */
interface ThumbnailView {
    /** The marker whose time-to-pixel scale the strip follows. */
    fun setTimePosConverter(converter: Any?)

    fun setData(data: ThumbnailData)

    /** The tag button that shows the strip's first frame. */
    fun bindTagButton(button: ThumbnailTagButton?)

    /** The frames the strip shows, for the loader; null when it has none to load. */
    fun getThumbnailHolder(): ThumbnailHolder? = null

    /** Rounds the strip's corners while its marker shows only its border. */
    fun setRadius(radius: Int) {}
}
