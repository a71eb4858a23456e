/*
 * The three share kinds: video, image and web.
 */
package com.kwai.videoeditor.base.flavorinterface

enum class ShareType {
    VIDEO,
    IMAGE,
    WEB
}
