/*
 * Draws a cover's main title and subtitle as centred text, taking font and colour from the cover
 * sticker model each time it changes.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel
import unnamed.CoverStickerListener
import unnamed.VideoEditorApplication

/** A cover style the app draws itself: the main title over the subtitle, centred, in the sticker's font and colour. */
class CustomCoverVIew(context: Context) : View(context), CoverStickerListener {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var mainTitle: String? = null
    private var subTitle: String? = null

    override fun onCoverStickerChanged(stickerModel: VideoCoverStickerModel) {
        mainTitle = stickerModel.mainTitle
        subTitle = stickerModel.subTitle
        val typefaceManager = VideoEditorApplication.getInstance().singleInstanceManager.typefaceResourceManager
        // The font is looked up from the sticker's font id through the application's typeface
        // manager and set as the paint's typeface.
        paint.typeface = CoverFactory.loadTypeface(typefaceManager.getFontFilePath(typefaceManager.findFontByIdOrName(stickerModel.fontId)))
        // A colour of 0 is treated as unset and drawn white.
        paint.color = if (stickerModel.color == 0) Color.WHITE else stickerModel.color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Null and empty titles are dropped, so a lone subtitle is drawn in the first slot.
        val lines = listOfNotNull(mainTitle, subTitle).filter { it.isNotEmpty() }
        if (lines.isEmpty()) return
        paint.textSize = height / 4f
        // Baselines are spaced height / (n + 1): for a 120 px view with two lines, baselines fall
        // at 40 and 80 with 30 px text.
        val lineHeight = height / (lines.size + 1f)
        lines.forEachIndexed { i, line -> canvas.drawText(line, width / 2f, lineHeight * (i + 1), paint) }
    }
}
