// Stand-in for the album SDK's self-sizing label, which is not served: a plain TextView.
package com.velbeno.gifshow.album.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class SizeAdjustableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
