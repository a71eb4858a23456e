package unnamed

import android.graphics.Rect
import com.kwai.camerasdk.models.CaptureImageMode

/** A still capture request: output size, the on-screen preview area to crop from, and which frame. */
class CaptureConfig(val width: Int, val height: Int, val displayLayout: Rect?, val mode: CaptureImageMode)
