package unnamed

import android.content.Context

/** The background panel's name for [PickViewConfig]. */
open class RecyclerConfigFactory(context: Context) : PickViewConfig(context)
