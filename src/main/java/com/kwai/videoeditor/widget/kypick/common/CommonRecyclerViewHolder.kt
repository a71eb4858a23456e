/*
 * Shows one pick item as a rounded cover with a selection background and a download progress view.
 * loadIcon clears a stale image, then loadCover picks a local resource, a WebP load with rounded
 * frames, or a plain Glide load. A press queues a message 500 ms ahead; if the finger is still
 * down when it arrives, onDownload is reported, while a shorter press becomes a click reported as
 * onItemClick.
 */
package com.kwai.videoeditor.widget.kypick.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.kwai.videoeditor.libwidget.R
import com.kwai.videoeditor.widget.TasksCompletedView
import unnamed.DensityUtil
import unnamed.ItemListener
import unnamed.PickItem

open class CommonRecyclerViewHolder<I : PickItem>(itemView: View, type: Int, listener: ItemListener<I>?)
    :ClickDownloadRecyclerViewHolder<I>(itemView, type, listener) {


    /**
     * Whether the tag is missing or holds another URL, the pending Glide request and the image are
     * cleared, so a recycled view never shows the previous item's picture. The URL is then stored
     * as the tag for the next comparison.
     */
    fun loadIcon(item: I) {
        if (itemView.tag != null && (itemView.tag != item.iconUrl)) {
            Glide.with(coverView).clear(coverView)
            coverView.setImageDrawable(null)
        } else if (itemView.tag == null) {
            Glide.with(coverView).clear(coverView)
            coverView.setImageDrawable(null)
        }

        itemView.tag = item.iconUrl

    }

    companion object

    protected val context: Context
    val itemRootLayout: RelativeLayout
    val contentRootLayout: RelativeLayout
    val coverView: ImageView
    private val downloadTaskView: TasksCompletedView

    private val coverRadius: Int
    private val coverCorners: RoundedCorners
    private val coverRoundCorners: RoundedCorners
    private val requestOptions: RequestOptions

    private var isWebp: Boolean = false

    init {
        context = itemView.context
        itemRootLayout = itemView.findViewById(R.id.item_root_layout)
        contentRootLayout = itemView.findViewById(R.id.content_root_layout)
        coverView = itemView.findViewById(R.id.img_sticker)
        downloadTaskView = itemView.findViewById(R.id.img_download_task)

        // Both corner transforms use a 3 dp radius: coverCorners serves the WebP path and
        // coverRoundCorners the plain path.
        coverRadius = DensityUtil.dp2px(context, 3f)
        coverCorners = RoundedCorners(coverRadius)

        val roundedRadius = DensityUtil.dp2px(context, 3f)
        coverRoundCorners = RoundedCorners(roundedRadius)

        requestOptions = RequestOptions()
                .error(R.drawable.icon_load_error)
                .transform(CenterCrop(), coverRoundCorners)

    }

    /**
     * Reports a download only if touching is still true, meaning no up or cancel event arrived
     * within 500 ms; the item travels in the message object.
     */
    private val longPressHandler = Handler(Handler.Callback { msg ->
        if (!touching) {
            return@Callback true
        }

        if (null != listener) {
            listener?.onDownload(type, adapterPosition, msg.obj as I)
        }
        true
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun bindItem(item: I) {
        loadIcon(item)
        isWebp = item.isWebp

        downloadTaskView.visibility = View.GONE

        loadCover(item)

        // Selected items are reported to the listener on every bind, not only when the user
        // selects them.
        if (item.isSelected) {
            contentRootLayout.setBackgroundResource(R.drawable.common_pick_item_selected_bg)
            listener?.onItemSelected(adapterPosition, item)
        } else {
            contentRootLayout.setBackgroundResource(0)
        }

        // Returning true for every event consumes the whole gesture, so clicks happen only through
        // performClick on a short press.
        coverView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touching = true
                    pressTime = System.currentTimeMillis()
                    val msg = Message.obtain()
                    msg.obj = item
                    msg.what = 0
                    // what = 0 is the key that removeMessages(0) later uses to cancel this pending
                    // long press.
                    longPressHandler.sendMessageDelayed(msg, 500)
                } else if (event.action == MotionEvent.ACTION_UP) {

                    // Example: a press at 1000 ms released at 1300 ms gives 300 < 500, so it
                    // counts as a tap. A release after 500 ms leaves touching set.
                    if (System.currentTimeMillis() - pressTime < 500) {
                        touching = false
                        coverView.performClick()
                        longPressHandler.removeMessages(0)
                    }

                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    touching = false
                    longPressHandler.removeMessages(0)
                }
                return true
            }
        })

        coverView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.onItemClick(adapterPosition, this@CommonRecyclerViewHolder)
            }
        })
    }

    private fun loadWebpCover(item: I) {
        //对webp的每一帧做圆角裁剪
        val transform = RequestOptions()
                .transform(CenterCrop(), coverCorners)

        // A nonzero integer iconUrl is loaded as a resource id; anything else, including "0", is
        // loaded as the string.
        Glide.with(context)
                .load(item.iconUrl?.toIntOrNull()?.takeIf { it != 0 } ?: item.iconUrl)
                .apply(transform)
                .dontAnimate()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(coverCorners))
                .into(object : DrawableImageViewTarget(coverView) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        coverView.setImageDrawable(resource)
                        if (coverView.drawable is Animatable) {
                            if (item.isPlay) {
                                (coverView.drawable as Animatable).start()
                            } else {
                                (coverView.drawable as Animatable).stop()
                            }
                        }
                    }
                })
    }

    /**
     * Shared by the touch listener, which sets it, and longPressHandler, which checks it.
     */
    private var touching: Boolean = false   //是否按住触发长按
    private var pressTime: Long = 0         //按住时间

    fun loadCover(item: I) {
        // Non-WebP items show the error drawable until a load replaces it.
        if (!isWebp) {
            coverView.setImageResource(R.drawable.icon_load_error)
        }
        val iconUrl = item.iconUrl
        if (iconUrl.isNullOrEmpty()) {
            return
        }

        // A parse failure leaves localRes at 0, which means iconUrl is treated as a URL.
        var localRes = 0
        try {
            localRes = Integer.parseInt(iconUrl!!)
        } catch (e: NumberFormatException) {}

        if (localRes != 0) {
            if (isWebp) {
                loadWebpCover(item)
            } else {
                coverView.setImageResource(localRes)
            }
        } else {
            // A URL ending in .webp takes the WebP path even when isWebp is false.
            if (isWebp || iconUrl!!.endsWith(".webp")) { //网络webp
                loadWebpCover(item)
            } else {
                Glide.with(coverView)
                        .load(item.iconUrl)
                        .apply(requestOptions)
                        .into(coverView)
            }
        }
    }


    /**
     * Example: -1 and 100 hide the view, while 42.5 shows it with that progress.
     */
    override fun updateProgress(progress: Float, item: I) {
        if (progress < 0) {
            //下载失败了
            downloadTaskView.visibility = View.GONE
        } else if (progress >= 100) {
            //下载完成了
            downloadTaskView.visibility = View.GONE
        } else {
            downloadTaskView.visibility = View.VISIBLE
            downloadTaskView.setProgress(progress)
        }
    }
}
