package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.kwai.videoeditor.widget.customView.viewpager.RecycleLayoutManagerEnum

/**
 * How a material list lays out and draws its items: layout kind and columns, item size and
 * margins (px), name and duration labels and their colours, the cover's margin, padding and
 * transform, and the placeholder shown before a cover loads.
 */
class RecycleStyle(
    var layoutType: RecycleLayoutManagerEnum = RecycleLayoutManagerEnum.Grid,
    var spanCount: Int = 4,
    var itemSize: Pair<Int, Int>? = null,
    var itemMargin: Rect? = null,
    var useLocalImage: Boolean = false,
    var textColor: Int = Color.WHITE,
    var normalTextColor: Int = Color.WHITE,
    var selectedTextColor: Int = Color.WHITE,
    var padding: Int = 0,
    var nameTopMargin: Int = 0,
    var durationTopMargin: Int = 0,
    var showDuration: Boolean = false,
    var showName: Boolean = true,
    var coverMargin: Int = 0,
    var coverTransform: Transformation<Bitmap> = CenterCrop(),
    var placeholderRes: Int = 0
)
