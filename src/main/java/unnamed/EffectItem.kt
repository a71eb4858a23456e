package unnamed

import android.content.Context

/** An entry of an effect pick panel (effect, sticker, speaker, watermark ...) and its state there. */
open class EffectItem : ResourceItem() {
    var isSelected: Boolean = false
    var isAvailable: Boolean = true
    var isProcessing: Boolean = false
    var isPlay: Boolean = false
    var coverUrl: String? = null
    var durationInMillis: Long? = null
    var whRate: Float = 1f
    var showBg: Boolean = false
    var viewType: Int = 0

    val isShowBg: Boolean
        get() = showBg

    fun hasSelected(): Boolean = isSelected

    /** The name shown under the item; the context is for names given as string resources. */
    open fun itemName(context: Context?): String? = name
}
