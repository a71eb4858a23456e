/*
 * Glide target that paints a loaded drawable as the background of group and restores the
 * placeholder when the resource is cleared. A failed load leaves the background unchanged. The
 * view argument is the view Glide measures and tracks the request on.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundTarget(private val group: ViewGroup, view: ViewGroup) : CustomViewTarget<ViewGroup, Drawable>(view) {
    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceCleared(placeholder: Drawable?) {
        group.background = placeholder
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        group.background = resource
    }

}
