package unnamed

/** The project helpers called under this name are FadeCalculator's (see com.kwai.videoeditor.utils). */
typealias VideoProjectUtil = FadeCalculator
