/*
 * Server answer carrying a share link and its text; both may be null.
 */
package com.kwai.videoeditor.mvpModel.entity.share

class H5ShareUrlEntity(val result: Int, val shareUrl: String?, val shareText: H5ShareText?)
