package unnamed

/** The matting (cut-out) list's entries. */
object MattingEffects {
    /** An entry whose cut-out is computed on demand: it shows a spinner while processing and is greyed when not available. */
    open class ProcessingItem : EffectItem()
}
