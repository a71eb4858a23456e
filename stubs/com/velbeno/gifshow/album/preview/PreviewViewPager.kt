// Stand-in for the album SDK's preview pager, which is not served: a plain ViewPager over the previewed media.
package com.velbeno.gifshow.album.preview

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class PreviewViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
