/*
 * Holds one cover template of the server's cover list as plain serializable fields. Every
 * constructor parameter has a default, so the object can be built with no arguments and filled
 * field by field. The companion carries the string values that [type] and [id] take: TYPE_LOTTIE
 * and TYPE_WEB for downloaded templates, and the CUSTOM_DRAW_TYPE_ strings for styles the app
 * draws itself.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

import com.kwai.videoeditor.download.resource.ResFileInfo
import java.io.Serializable

/** One cover template of the cover list: drawn by the app (its id names the style) or downloaded (lottie or web). */
class CoverResourceBean(
    var id: String? = null,
    var name: String? = null,
    var iconUrl: String? = null,
    var type: String? = null,
    var coverZip: ResFileInfo? = null,
    var font: FontResourceBean? = null,
    var coverConfigInfo: CoverConfigInfo? = null
) : Serializable {

    companion object {
        const val TITLE_MAXLENGTH = 30
        const val TYPE_LOTTIE = "lottie"
        const val TYPE_WEB = "web"

        const val CUSTOM_DRAW_TYPE_ONELINE = "oneline"
        const val CUSTOM_DRAW_TYPE_TWOLINES = "twolines"
        const val CUSTOM_DRAW_TYPE_HBXY = "hbxy"
        const val CUSTOM_DRAW_TYPE_KEEPREAL = "keepreal"
        const val CUSTOM_DRAW_TYPE_TSYK = "tsyk"
        const val CUSTOM_DRAW_TYPE_HFL = "hfl"
        const val CUSTOM_DRAW_TYPE_YJHSG = "yjhsg"
        const val CUSTOM_DRAW_TYPE_SNWY = "snwy"
        const val CUSTOM_DRAW_TYPE_YMWM = "ymwm"
        const val CUSTOM_DRAW_TYPE_NEWYEAR_ONE = "newyear_one"
        const val CUSTOM_DRAW_TYPE_NEWYEAR_TWO = "newyear_two"
        const val CUSTOM_DRAW_TYPE_NEWYEAR_THREE = "newyear_three"
        const val CUSTOM_DRAW_TYPE_NEWYEAR_FOUR = "newyear_four"
        /**
         * The vlog constants' names count 1 to 5 while their values spell the number out, so match
         * on the constant, not on a string built from the number.
         */
        const val CUSTOM_DRAW_TYPE_VLOG_TYPE1 = "vlog_one"
        const val CUSTOM_DRAW_TYPE_VLOG_TYPE2 = "vlog_two"
        const val CUSTOM_DRAW_TYPE_VLOG_TYPE3 = "vlog_three"
        const val CUSTOM_DRAW_TYPE_VLOG_TYPE4 = "vlog_four"
        const val CUSTOM_DRAW_TYPE_VLOG_TYPE5 = "vlog_five"
    }
}
