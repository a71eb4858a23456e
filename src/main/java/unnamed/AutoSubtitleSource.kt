package unnamed

/** A sound source that speech can be recognised from (original sound, music, recording) and its counts text. */
class AutoSubtitleSource(val enabled: Boolean, val title: String?, val tips: String?)
