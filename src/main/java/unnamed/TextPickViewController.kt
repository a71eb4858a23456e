package unnamed

import android.content.Context

/** The background panel's name for [PickViewController]. */
class TextPickViewController<T, I>(context: Context) : PickViewController<T, I>(context)
