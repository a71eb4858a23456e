package com.kwai.videoeditor.mvpPresenter.editorpresenter

import java.io.Serializable

/**
 * 导出工程按钮的配置：按钮在 timeStamp 之后的 holdTimeMin 分钟内可见
 */
data class DumpProjectConfig(
    val holdTimeMin:Long?,
    val timeStamp:Long?
) : Serializable {
}
