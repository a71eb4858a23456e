/*
 * Three values naming where a main preview comes from.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

enum class MainPreviewFrom {
    NONE,
    FROM_EXPORT,
    FROM_TEMPLATE_EXPORT
}
