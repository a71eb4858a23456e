package com.kwai.videoeditor.widget.customView.axis.thumbnail

import android.content.Context
import android.view.View
import com.kwai.videoeditor.widget.customView.axis.refactor.ThumbnailTagButton
import unnamed.ThumbnailData
import unnamed.ThumbnailHolder
import unnamed.ThumbnailView

/**
 * The strip of a video clip. Its frames come from the editor SDK's thumbnail generator, a
 * stand-in here, so the strip keeps the range it would show and draws no frames.
 */
class VideoThumbnailView(context: Context, private val frameHeight: Int) : View(context), ThumbnailView {
    private var converter: Any? = null
    var data: ThumbnailData? = null
        private set
    private var tagButton: ThumbnailTagButton? = null

    override fun setTimePosConverter(converter: Any?) {
        this.converter = converter
    }

    override fun setData(data: ThumbnailData) {
        this.data = data
        invalidate()
    }

    override fun getThumbnailHolder(): ThumbnailHolder? =
        data?.let { ThumbnailHolder(it.path, it.startTime, it.endTime) }

    override fun bindTagButton(button: ThumbnailTagButton?) {
        tagButton = button
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(frameHeight, heightMeasureSpec))
    }
}
