/*
 * An ImageBase of TabType.Image that wraps a FIT_CENTER ImageView and is configured through
 * Builder. load2 loads url through Glide with a placeholder drawable, or shows placeholderResId
 * when url is empty. Builder writes into one TabImage it creates up front, so repeated build calls
 * return that same instance.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.kwai.videoeditor.libwidget.R
import com.kwai.videoeditor.widget.tablayout.TabType

class TabImage(context: Context) : ImageBase(){
    private val imageView: ImageView = ImageView(context)
    private var context: Context = context
    private var url: String = ""
    /**
     * Shown by load2 only when url is empty; with the default 0, setImageResource leaves the view
     * without a drawable.
     */
    var placeholderResId = 0

    init {
        super.setType(TabType.Image)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    override fun load2() {
        if (url.isNotEmpty()) {
            Glide.with(context)
                .load(url)
                .placeholder(R.drawable.tab_image_placeholder)
                .into(imageView)
        } else {
            imageView.setImageResource(placeholderResId)
        }
    }

    override fun getView(): ImageView {
        return imageView
    }

    class Builder(context: Context) {
        private val target: TabImage = TabImage(context)

        fun setUrl(url: String): Builder {
            target.url = url
            return this
        }
        fun setWidth(width: Int): Builder {
            target.getParam().width = width
            return this
        }
        fun setHeight(height: Int): Builder {
            target.getParam().height = height
            return this
        }
        fun setRadius(radius: Float): Builder {
            target.setRadius(radius)
            return this
        }
        /**
         * Resets radius to 0 so that build copies these margins into the layout params; a later
         * non-zero setRadius makes build skip them.
         */
        fun setMargins2(margins: Rect): Builder {
            target.getMargins().set(margins)
            target.setRadius(0F)
            return this
        }
        fun build(): TabImage {
            // Margins reach the layout params only when radius is 0; rounded tabs keep them only
            // in getMargins().
            if (target.getRadius() == 0F) {
                val margins = target.getMargins()
                target.getParam().setMargins(margins.left,margins.top,margins.right,margins.bottom)
            }
            return target
        }
    }
}
