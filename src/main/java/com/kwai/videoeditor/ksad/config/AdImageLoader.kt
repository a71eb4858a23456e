/*
 * Connects ImageLoader to the splash SDK's image delegate. loadBitmap only reports the decoded
 * bitmap through BitmapCallback. loadImage first shows the placeholder, applies a resize when both
 * sizes are set, then lets ImageLoadCallback put the bitmap or the error drawable on the view and
 * notify the caller. Both callback types treat a null bitmap as a failure.
 */
package com.kwai.videoeditor.ksad.config

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import unnamed.ImageCallback
import unnamed.ImageLoader
import unnamed.ImageParams
import unnamed.ImageRequestBuilder
import unnamed.SplashConfig
import unnamed.ThreadHelper

class AdImageLoader(private val application: Application) : SplashConfig.ImageLoaderDelegate {
  /**
   * Shows the error drawable only when params supplies one. Otherwise the view keeps whatever it
   * showed before, such as the placeholder.
   */
  class ImageLoadCallback(
      private val callback: ImageCallback?,
      private val params: ImageParams?,
      private val imageView: ImageView
  ) :
      ImageRequestBuilder.Callback {
    override fun onLoadFailed(drawable: Drawable?) {
      callback?.onFailed()
      if (params?.getErrorDrawable() != null) {
        imageView.setImageDrawable(params.getErrorDrawable())
      }
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
      if (bitmap == null) {
        callback?.onFailed()
        if (params?.getErrorDrawable() != null) {
          imageView.setImageDrawable(params.getErrorDrawable())
        }
      } else {
        // The bitmap is set on the view before onLoaded, so the caller sees it already displayed.
        imageView.setImageBitmap(bitmap)
        callback?.onLoaded(bitmap)
      }
    }
  }

  class BitmapCallback(private val callback: ImageCallback?) :
      ImageRequestBuilder.Callback {


    /**
     * A failed load and a null bitmap both reach the caller as onFailed.
     */
    override fun onLoadFailed(drawable: Drawable?) {
      callback?.onFailed()
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
      if (bitmap == null) {
        callback?.onFailed()
      } else {
        callback?.onLoaded(bitmap)
      }
    }
  }

  override fun loadBitmap(context: Context, uri: Uri, callback: ImageCallback?) {
    val builder = ImageLoader.with(context)
    builder.uri(uri)
    builder.load(BitmapCallback(callback))
  }

  override fun loadImage(
      imageView: ImageView, uri: String, params: ImageParams?,
      callback: ImageCallback?
  ) {
    if (params != null) {
      // Only the placeholder is posted to the UI thread. The load below starts right away without
      // waiting for it.
      ThreadHelper.runOnUiThread {
        params.getPlaceholderDrawable()?.let {
          imageView.setImageDrawable(it)
        }
      }
    }

    val width = params?.getWidth() ?: 0
    val height = params?.getHeight() ?: 0

    // The load uses the application context, not the view's context.
    val builder = ImageLoader.with(application)

    builder.uri(Uri.parse(uri))
    // A resize needs both sizes. For example, 200 by 0, or null params, loads at the image's own
    // size.
    if (width != 0 && height != 0) {
      builder.resize(width, height)
    }
    builder.load(ImageLoadCallback(callback, params, imageView))

  }
}
