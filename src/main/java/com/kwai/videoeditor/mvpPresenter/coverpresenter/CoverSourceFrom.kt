package com.kwai.videoeditor.mvpPresenter.coverpresenter

/**
 * Where a cover comes from: NONE, VIDEO or PHOTO.
 */
enum class CoverSourceFrom {
    NONE, VIDEO, PHOTO
}
