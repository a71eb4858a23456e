/*
 * Serializable holder for one share action: platform name, link, title, text, and a required image
 * path plus an image resource id.
 */
package com.kwai.videoeditor.vega.utils

import java.io.Serializable

class ShareContent(val platformName: String?,
                   val shareUrl: String?,
                   val shareTitle: String?,
                   val shareContent: String?,
                   val imagePath: String,
                   val imageResId: Int
) : Serializable
