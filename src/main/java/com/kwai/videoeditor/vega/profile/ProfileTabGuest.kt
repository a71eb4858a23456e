/*
 * Declares three guest profile tabs: template, guild and favorite.
 */
package com.kwai.videoeditor.vega.profile

enum class ProfileTabGuest {
    GUEST_TEMPLATE,
    GUEST_GUILD,
    GUEST_FAVORITE,
}
