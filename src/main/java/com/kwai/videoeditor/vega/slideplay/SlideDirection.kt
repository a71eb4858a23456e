package com.kwai.videoeditor.vega.slideplay

enum class SlideDirection {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT
}
