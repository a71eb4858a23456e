/*
 * Shows a cover sticker's titles in the inflated layout [content]: each time the sticker model
 * changes, the main title is cut to its first four characters and the subtitle is copied
 * unchanged.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel
import unnamed.CoverStickerListener

/** A cover style whose main title holds at most four characters, under its subtitle. */
class FourCharCoverView(context: Context, val content: View) : RelativeLayout(context), CoverStickerListener {

    init {
        addView(content)
    }

    override fun onCoverStickerChanged(stickerModel: VideoCoverStickerModel) {
        // take(4) keeps the first four characters, so "ABCDEF" shows as "ABCD". A missing view id
        // or a null title is skipped by the safe calls.
        content.findViewById<TextView>(R.id.main_title)?.text = stickerModel.mainTitle?.take(4)
        content.findViewById<TextView>(R.id.sub_title)?.text = stickerModel.subTitle
    }
}
