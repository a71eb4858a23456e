/*
 * Holds only the empty UploadToken type.
 */
package com.kwai.videoeditor.utils

object UploadUtils {
    class UploadToken
}
