/*
 * A ViewPager subclass with the usual two view constructors, declaring a nested Handler type and a
 * setter that accepts one.
 */
package com.kwai.videoeditor.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class KwaiBanner @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : ViewPager(context, attr) {

    class KwaiBannerHandler : Handler()

    fun setHandler(kwaiBannerHandler: KwaiBannerHandler) {

    }

    companion object
}
