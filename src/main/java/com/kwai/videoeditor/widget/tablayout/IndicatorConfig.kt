/*
 * Holds the indicator's size, background, color and mode for KyTabLayout, plus a builder that sets
 * some of these fields.
 */
package com.kwai.videoeditor.widget.tablayout

import android.graphics.Color
import com.kwai.videoeditor.libwidget.R

/**
 * 指示器配置
 */
class IndicatorConfig {
    /**
     * Width and height go straight into FrameLayout.LayoutParams as pixels, so a height of -1
     * means MATCH_PARENT.
     */
    var width: Int = 20
    var height: Int = -1
    var backgroundRes: Int = R.drawable.tab_indicator_bg
    var color: Int = Color.parseColor("#F8D74A")
    var type: IndicatorType = IndicatorType.Slider
    enum class IndicatorType{
        Slider, // 可滑动的指示器
        Highlight // 高亮选中项
    }

    /**
     * build returns the same instance every time, so builder calls made after build still change
     * that config. Height and color have no builder setter.
     */
    class Builder{
        private val config = IndicatorConfig()

        fun backgroundRes(res: Int):Builder{
            config.backgroundRes = res
            return this
        }

        fun width(width: Int):Builder{
            config.width = width
            return this
        }

        fun type(type: IndicatorType):Builder{
            config.type = type
            return this
        }

        fun build():IndicatorConfig{
            return config
        }
    }
}
