/*
 * Callback contract that receives a VideoCoverStickerModel through its single method.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel

interface CoverStickerListener {
    fun onCoverStickerChanged(stickerModel: VideoCoverStickerModel)
}
