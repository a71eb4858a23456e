package com.kwai.videoeditor.mvpModel.entity.editor

/**
 * What the background dialog reports when it closes: how the picture was zoomed ("2" when it was
 * not) and where it snapped, empty when it did not.
 */
class EntityVideoBackgroundReport {
    var scaleZoomBe: String = "2"
    var scaleAdsorb: String = ""
}
