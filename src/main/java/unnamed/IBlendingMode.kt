package unnamed

/** An asset that carries a blending mode: TransCodeProgressListener is its name in the tree. */
typealias IBlendingMode = TransCodeProgressListener
