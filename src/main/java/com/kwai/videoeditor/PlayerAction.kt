/*
 * Declares two player action constants, SEEKTO and FROM_USER.
 */
package com.kwai.videoeditor

enum class PlayerAction {
    SEEKTO,
    FROM_USER
}
