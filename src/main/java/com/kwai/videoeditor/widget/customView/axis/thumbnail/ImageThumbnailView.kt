/*
 * Shows a picture clip's file, centre-cropped, and hands the same picture to a tag button.
 */
package com.kwai.videoeditor.widget.customView.axis.thumbnail

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.kwai.videoeditor.widget.customView.axis.refactor.ThumbnailTagButton
import unnamed.ThumbnailData
import unnamed.ThumbnailView

/** The strip of a picture clip: the picture itself, cropped to the marker. */
class ImageThumbnailView(context: Context) : ImageView(context), ThumbnailView {
    private var converter: Any? = null
    private var data: ThumbnailData? = null

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun setTimePosConverter(converter: Any?) {
        this.converter = converter
    }

    override fun setData(data: ThumbnailData) {
        // Data equal to the current data returns early, so rebinding the same item does not decode
        // the file again.
        if (data == this.data) {
            return
        }
        this.data = data
        // BitmapFactory.decodeFile returns null when the file can't be decoded, which leaves the
        // view with no image.
        setImageBitmap(BitmapFactory.decodeFile(data.path))
    }

    override fun bindTagButton(button: ThumbnailTagButton?) {
        // Before any setData there is no path and the button is left alone; otherwise the file is
        // decoded again for the button.
        val path = data?.path ?: return
        button?.setThumbnail(BitmapFactory.decodeFile(path))
    }
}
