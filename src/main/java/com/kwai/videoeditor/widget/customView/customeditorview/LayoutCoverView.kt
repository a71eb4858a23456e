/*
 * Wraps a supplied content view in a RelativeLayout and restyles its title TextViews whenever the
 * cover sticker model changes. A change passes from onCoverStickerChanged to bindCoverText, which
 * finds up to three main and three sub title views by id. It then goes to styleTitle, which colors
 * the background for custom draw types and loads one typeface. Finally applyTextStyle runs on each
 * view.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel

import unnamed.CoverResourceManager
import unnamed.CoverStickerListener
import unnamed.VideoEditorApplication

/**
 * 封面主题样式
 */
class LayoutCoverView(context: Context, val content: View) : RelativeLayout(context),
    CoverStickerListener {

  /**
   * Used only to decide whether the model's customDrawType gets the custom background and text
   * colors.
   */
  var coverResourceManager: CoverResourceManager =
      VideoEditorApplication.getInstance().singleInstanceManager.coverResourceManager

  init {
    // The content view is the only child, and bindCoverText searches it for the title ids on every
    // change.
    addView(content)
  }

  override fun onCoverStickerChanged(videoCover: VideoCoverStickerModel) {
    bindCoverText(videoCover, content)

  }

  fun bindCoverText(coverModel: VideoCoverStickerModel, coverView: View) {
    val sub_title = coverView.findViewById<TextView>(R.id.sub_title)
    val sub_title2 = coverView.findViewById<TextView>(R.id.sub_title2)
    val sub_title3 = coverView.findViewById<TextView>(R.id.sub_title3)
    val main_title = coverView.findViewById<TextView>(R.id.main_title)
    val main_title2 = coverView.findViewById<TextView>(R.id.main_title2)
    val main_title3 = coverView.findViewById<TextView>(R.id.main_title3)

    //配置样式与文字
    styleTitle(main_title, main_title2, main_title3, coverModel.mainTitle, coverModel)
    // Subtitles are handled only when the first sub title view exists. An empty or null subTitle
    // hides all three; otherwise they are shown and styled.
    if (sub_title != null) {
      if (coverModel.subTitle.isNullOrEmpty()) {
        sub_title.visibility = View.GONE
        sub_title2?.visibility = View.GONE
        sub_title3?.visibility = View.GONE
      } else {
        sub_title.visibility = View.VISIBLE
        sub_title2?.visibility = View.VISIBLE
        sub_title3?.visibility = View.VISIBLE
        styleTitle(sub_title, sub_title2, sub_title3, coverModel.subTitle, coverModel)
      }
    }
  }

  fun styleTitle(
      titleView: TextView, titleView2: TextView?, titleView3: TextView?,
      titleText: String?, coverModel: VideoCoverStickerModel
  ) {
    //单独处理文字与背景的颜色
    if (coverResourceManager.isCustomDrawType(coverModel.customDrawType)) {
      // A color of zero falls back to the font_color_ff5848 resource. The alpha of 217 out of 255
      // leaves the fill about 85% opaque. Text is black on a white fill and white on any other
      // fill, including the fallback.
      var background = titleView.background as GradientDrawable?
      if (coverModel.color == 0) {
        background?.setColor(ContextCompat.getColor(context, R.color.font_color_ff5848))
      } else {
        background?.setColor(coverModel.color)
      }
      background?.alpha = 217
      if (coverModel.color == Color.WHITE) {
        titleView.setTextColor(Color.BLACK)
      } else {
        titleView.setTextColor(Color.WHITE)
      }
      titleView.background = background
    }

    var typefaceResourceManager =
        VideoEditorApplication.getInstance().singleInstanceManager.typefaceResourceManager
    val fontFile = typefaceResourceManager.getFontFilePath(
        typefaceResourceManager.findFontByIdOrName(
            coverModel.fontId
        )
    )
    // One typeface is loaded per call and shared by all three views.
    val typeface: Typeface? = CoverFactory.loadTypeface(fontFile)
    applyTextStyle(titleView, titleText, typeface, coverModel.customDrawType)

    if (titleView2 != null) {
      applyTextStyle(titleView2, titleText, typeface, coverModel.customDrawType)
    }

    if (titleView3 != null) {
      applyTextStyle(titleView3, titleText, typeface, coverModel.customDrawType)
    }
  }

  fun applyTextStyle(
      titleView: TextView?,
      titleText: String?,
      typeface: Typeface?,
      customDrawType: String?
  ) {

    // Null views are skipped, so the optional second and third titles can be passed through.
    if (titleView == null) {
      return
    }
    titleView.typeface = typeface
    titleView.text = titleText
    if (titleView is CoverCustomTextView) {
      (titleView as CoverCustomTextView).setStokeTypeface(typeface)
      // The stroke color changes only for VLOG types three and four; other types keep whatever
      // stroke color the view already had.
      if (customDrawType == CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE3) {
        (titleView as CoverCustomTextView).setStokeColor(Color.BLACK)
      } else if (customDrawType == CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE4) {
        (titleView as CoverCustomTextView).setStokeColor(Color.RED)
      }
    }
  }
}
