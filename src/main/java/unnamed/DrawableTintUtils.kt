package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTintUtils {

    /** A tinted copy of the drawable; the original drawable is left as it is. */
    fun tint(drawable: Drawable, colors: ColorStateList): Drawable {
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTintList(wrapped, colors)
        return wrapped
    }

    /** The drawable resource tinted with the color resource, or null when there is no such drawable. */
    fun getTintedDrawable(context: Context, drawableRes: Int, colorRes: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return null
        return tint(drawable, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
    }
}
