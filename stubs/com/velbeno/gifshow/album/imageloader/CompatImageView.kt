// Stand-in for the album SDK's thumbnail view, which is not served: a plain ImageView.
package com.velbeno.gifshow.album.imageloader

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class CompatImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
