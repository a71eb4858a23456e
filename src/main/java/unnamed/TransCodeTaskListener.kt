package unnamed

/** The template encoder's transcode listener. */
typealias TransCodeTaskListener = TemplateEncodeTask2
