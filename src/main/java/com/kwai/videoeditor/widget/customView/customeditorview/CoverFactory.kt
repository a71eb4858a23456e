/*
 * Maps a cover id to the view that renders that cover, and loads font files for cover text.
 * createCoverView first checks the id against the fixed custom-draw types, each tied to one view
 * class and often to one layout. Otherwise it asks the application's cover resource manager for
 * the resource and picks a view by that resource's type. It returns null when nothing matches.
 * getTypeface always returns a typeface, falling back to the default one when the file is invalid
 * or cannot be parsed.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean

import java.io.File

import unnamed.CoverStickerListener
import unnamed.ErrorReporter
import unnamed.MediaFileUtils
import unnamed.VideoEditorApplication

object CoverFactory {

    /**
     * Used as the tag when getTypeface reports a font load failure.
     */
    val TAG by lazy {
        "CoverFactory"
    }

    /**
     * 根据coverId创建容器View，无对应类型时返回null.
     * 要设置layoutParams的话，需要在外部完成
     *
     * @param coverId 封面id
     */
    fun createCoverView(context: Context, coverId: String): CoverStickerListener? {

        // These seven ids share one CustomCoverVIew, which draws the cover in code and inflates no
        // layout.
        if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_HBXY ||
                coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_KEEPREAL ||
                coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_TSYK ||
                coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_HFL ||
                coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_YJHSG ||
                coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_SNWY ||
                coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_YMWM) {
            return CustomCoverVIew(context)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_ONELINE) {
            // Inflated with a null parent, so the layout root's own layout attributes are not
            // applied here.
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_oneline, null)
            return LayoutCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_TWOLINES) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_towline, null)
            return LayoutCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_ONE){
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_new_year_one, null)
            return LayoutCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_TWO){
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_new_year_two, null)
            return LayoutCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_THREE){
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_new_year_three, null)
            // NEWYEAR_THREE is the one layout-based id wrapped in FourCharCoverView instead of
            // LayoutCoverView.
            return FourCharCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_FOUR){
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_new_year_four, null)
            return LayoutCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE1){
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_vlog_one, null)
            return LayoutCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE2){
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_vlog_two, null)
            return LayoutCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE3){
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_vlog_three, null)
            // Sets the background alpha to 185 of 255, about 73% opacity. The layout root must
            // have a background, because it is dereferenced without a null check.
            view.background.alpha = 185
            return LayoutCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE4){
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_vlog_four, null)
            view.background.alpha = 185
            return LayoutCoverView(context, view)
        } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE5){
            val view = LayoutInflater.from(context).inflate(R.layout.item_cover_banner_vlog_five, null)
            return LayoutCoverView(context, view)
        } else {
            // Reached only by ids that are not among the fixed custom-draw types above.
            val coverResource = VideoEditorApplication.getInstance().singleInstanceManager
                .coverResourceManager.findCoverResource(coverId)

            // Only the lottie and web resource types produce a view. An unknown id or any other
            // type falls through to the null return.
            if (coverResource != null && coverResource.type == CoverResourceBean.TYPE_LOTTIE) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_cover_lottie, null)
                return LottieCoverView(context, view)
            } else if (coverResource != null && coverResource.type == CoverResourceBean.TYPE_WEB) {
                return ImageTextCoverView(context)
            }
        }

        return null
    }

    /**
     * Delegates to getTypeface, so both names behave the same.
     */
    fun loadTypeface(filePath: String?): Typeface = getTypeface(filePath)

    fun getTypeface(filePath: String?): Typeface {
        // Starts at the default typeface, so an invalid path or a failed parse still returns a
        // usable typeface.
        var tf = Typeface.DEFAULT
        if (MediaFileUtils.isFileValid(filePath)) {
            // createFromFile throws when the file is not a font it can read. Catching Throwable
            // keeps the default typeface in that case.
            try {
                tf = Typeface.createFromFile(filePath)
            } catch (t: Throwable) {
                t.printStackTrace()
                val f = File(filePath)
                // Reports only when the file is present, and includes its size. For example, a
                // truncated empty download shows up as fileSize:0.
                if (f.exists()) {
                    ErrorReporter.report("error on CoverFactory->getTypeface(), filePath:$filePath, fileSize:${f.length()}", TAG)
                }
            }
        }
        return tf
    }
}
