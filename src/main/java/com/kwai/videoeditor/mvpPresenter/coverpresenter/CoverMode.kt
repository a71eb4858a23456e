package com.kwai.videoeditor.mvpPresenter.coverpresenter

/**
 * The two cover kinds: VIDEO or PIC.
 */
enum class CoverMode {
    VIDEO, PIC
}
