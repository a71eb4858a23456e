package unnamed

import android.content.Intent
import com.kwai.videoeditor.activity.CoverSetActivity
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel

/** Edits a title sticker of the cover: its texts, font and colour (through CoverSetActivity), place, scale and rotation. */
object CoverStyleEditor {

    fun createIntent(model: VideoCoverStickerModel, resource: CoverResourceBean?): Intent =
        Intent(AppContext.getContext(), CoverSetActivity::class.java)
            .putExtra(CoverSetActivity.mainTitleKey, model.mainTitle)
            .putExtra(CoverSetActivity.subTitleKey, model.subTitle)
            .putExtra(CoverSetActivity.fontNameKey, model.fontId)
            .putExtra(CoverSetActivity.backgroundColorKey, model.color)
            .putExtra(CoverSetActivity.coverKey, resource)

    /** Takes the texts, font and colour CoverSetActivity handed back into the sticker at [index]. */
    fun handleResult(cover: VideoCover, model: VideoCoverStickerModel, data: Intent?, index: Int) {
        data ?: return
        data.getStringExtra(CoverSetActivity.mainTitleKey)?.let { model.mainTitle = it }
        data.getStringExtra(CoverSetActivity.subTitleKey)?.let { model.subTitle = it }
        data.getStringExtra(CoverSetActivity.fontNameKey)?.let { model.fontId = it }
        if (data.hasExtra(CoverSetActivity.backgroundColorKey)) {
            model.color = data.getIntExtra(CoverSetActivity.backgroundColorKey, model.color)
        }
        model.isCustom = true
    }

    /** A new sticker starts with the template's default titles and font. */
    fun initSticker(model: VideoCoverStickerModel, resource: CoverResourceBean) {
        if (model.mainTitle == null) model.mainTitle = resource.coverConfigInfo?.defaultMaintitle ?: ""
        if (model.subTitle == null) model.subTitle = resource.coverConfigInfo?.defaultSubtitle ?: ""
        if (model.fontId.isEmpty()) model.fontId = resource.font?.id ?: ""
    }

    fun applyMove(cover: VideoCover, x: Float, y: Float, index: Int) {
        cover.setX(x.toDouble(), index)
        cover.setY(y.toDouble(), index)
    }

    fun applyScaleRotate(cover: VideoCover, scale: Float, rotate: Float, index: Int) {
        cover.setScale(scale, index)
        cover.setRotation(rotate, index)
    }
}
