package unnamed

import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerPickAdapter

/**
 * Told which item of a sticker grid was tapped. The grid calls [onPick]; listeners override
 * whichever name they use (onPick, onStickerPicked or onItemClick), each handing on to the next.
 */
interface StickerPickListener {
    fun onPick(position: Int, item: EffectItem, holder: StickerPickAdapter.StickerViewHolder) = onStickerPicked(position, item, holder)

    fun onStickerPicked(position: Int, item: EffectItem, holder: StickerPickAdapter.StickerViewHolder) = onItemClick(position, item, holder)

    fun onItemClick(position: Int, item: EffectItem, holder: StickerPickAdapter.StickerViewHolder) {}
}
