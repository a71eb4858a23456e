package com.kwai.videoeditor.vega.profile.model

/**
 * @desc: RefreshProfileViewEvent
 */
class RefreshProfileViewEvent(val masterLogout: Boolean = false)
