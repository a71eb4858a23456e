package com.kwai.videoeditor.mvpModel.entity.webview

import android.net.Uri
import android.webkit.ValueCallback

/** A page's pending file choice: where its answer goes, and the files a capture writes to. */
class WebFileChoiceCallBack(
    val callBack: ValueCallback<Array<Uri>>,
    val imageValueCallBackPath: String,
    val videoValueCallBackPath: String
)
