package com.kwai.videoeditor.widget.tablayout

/** What a KyTabLayout tab shows; Extra tabs do not move the indicator. */
enum class TabType {
    Text, Image, Extra
}
