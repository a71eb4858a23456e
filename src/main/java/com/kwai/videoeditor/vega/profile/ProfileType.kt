package com.kwai.videoeditor.vega.profile

/** Whose profile a profile page shows: the signed-in user's own (MASTER) or another user's (GUEST). */
enum class ProfileType {
    MASTER,
    GUEST
}
