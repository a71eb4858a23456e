/*
 * Title and text for a shared web page; either may be null.
 */
package com.kwai.videoeditor.mvpModel.entity.share

class H5ShareText(val title: String?, val content: String?)
