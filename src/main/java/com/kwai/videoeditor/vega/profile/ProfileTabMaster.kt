/*
 * Declares three master profile tabs: template, guild and logout.
 */
package com.kwai.videoeditor.vega.profile

enum class ProfileTabMaster {
    MASTER_TEMPLATE,
    MASTER_GUILD,
    MASTER_LOGOUT,

}
