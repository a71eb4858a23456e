/*
 * Shows face-magic stickers in a RecyclerView and either applies or downloads each one when it is
 * tapped. Binding asks ResourceOnlineManager whether the item's resource is already downloaded,
 * then installs a select or a download click listener on the row. Both paths load dependent models
 * through WesterosResLoader before reporting through ItemClickListener. The one selected index, -1
 * for none, is shared by binding, selectById, the click listeners and handleState. Every Rx chain
 * is tied to the activity's DESTROY event.
 */
package com.kwai.videoeditor.ui.adapter.cameraadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.effects.EffectStickerEntity
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.mvpModel.manager.westeros.WesterosResLoader
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import unnamed.DownloadFailedState
import unnamed.DownloadProgressState
import unnamed.DownloadSuccessState
import unnamed.ExceptionLogger
import unnamed.NetworkUtils
import unnamed.ResourceDownloadState
import unnamed.ToastUtils
import unnamed.VideoEditorApplication
import com.trello.rxlifecycle3.RxLifecycle
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer

open class CameraMagicAdapter : RecyclerView.Adapter<ViewHolder> {

    var itemClick: ItemClickListener? = null
    private val activity: RxAppCompatActivity
    /**
     * Index into items of the applied sticker, or -1 when nothing is selected.
     */
    private var selectedPosition: Int = -1
    val items = arrayListOf<EffectStickerEntity>()
    /**
     * Owned by the caller. Each bind adds its download-status subscription here so the caller can
     * dispose of them together.
     */
    private val compositeDisposable: CompositeDisposable

    constructor(context: Context, itemClick: ItemClickListener, compositeDisposable: CompositeDisposable) {
        // The cast throws if the context is not an RxAppCompatActivity. The activity is needed for
        // Glide, lifecycle binding and toasts.
        this.activity = (context as RxAppCompatActivity)
        this.itemClick = itemClick
        this.compositeDisposable = compositeDisposable
    }



    override fun getItemCount(): Int = items.size

    /**
     * Replaces every item but leaves selectedPosition as it was.
     */
    open fun setData(data: List<EffectStickerEntity>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 根据id查找item
     */
    fun selectById(id: String?): EffectStickerEntity? {
        // A null or empty id returns null and keeps the current selection. Otherwise ids are
        // compared ignoring case, and the first match is selected and returned.
        id?.let {
            if (id.isNotEmpty()) {
                for (i in 0 until items.size) {
                    if (id.equals(items[i].id, true)) {
                        setSelectedPosition(i)
                        return items[i]
                    }
                }
            }
        }

        return null
    }

    /**
     * 设置选中
     */
    fun setSelectedPosition(position: Int) {
        // Setting the same index again does nothing. Both the old and new rows are notified so
        // each rebinds its selected state; for example, moving from 3 to 5 redraws rows 3 and 5.
        // An index of -1 is never notified.
        if (position != selectedPosition) {
            val old = selectedPosition
            selectedPosition = position
            if (old >= 0) {
                notifyItemChanged(old)
            }
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition)
            }

        }
    }

    fun getSelectedPosition() = selectedPosition

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        // Inflating through getLayoutId lets subclasses swap the row layout without overriding
        // this method.
        val v = LayoutInflater.from(activity).inflate(getLayoutId(), parent, false)

        val holder = ViewHolder(v)
        onViewHolderCreated(holder)
        // The holder is also stored on the root view's tag.
        v.tag = holder
        return holder
    }

    // Hook for subclasses, called once a view holder has been created.
    open fun onViewHolderCreated(holder: ViewHolder) {

    }

    open fun getLayoutId() = R.layout.camera_magic_list_item

    @CallSuper
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder's current adapter position, not the parameter, is used to index items and to
        // set the selected flags.
        val holderPos = holder.adapterPosition
        val item = items[holderPos]

        holder.textView.text = item.name
        holder.imageView.isSelected = (holderPos == selectedPosition)
        holder.textView.isSelected = (holderPos == selectedPosition)
        holder.selectView.isSelected = (holderPos == selectedPosition)
        // The progress view carries the row index. handleState reads it back to select the row
        // when a download succeeds.
        holder.progressView.tag = holderPos

        Glide.with(activity)
                .load(item.iconPath)
                .into(holder.imageView)

        val videoEditorApplication = VideoEditorApplication.getInstance()
        val resourceOnlineManager = videoEditorApplication.singleInstanceManager.resourceOnlineManager
        // resInfo must be non-null or this throws. The check runs on the io scheduler, and its
        // result picks the click listener on the main thread. A downloaded resource gets the
        // select listener; anything else, including an error, gets the download listener.
        compositeDisposable.add(resourceOnlineManager.isResourceDownloaded(item.resInfo!!)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean> { isFinish ->
                    if (isFinish) {
                        bindSelectClick(position, holder, item)
                    } else {
                        bindDownloadItem(holder, item, resourceOnlineManager)
                    }
                }, Consumer<Throwable> { throwable ->
                    ExceptionLogger.logException("", 112, throwable)
                    bindDownloadItem(holder, item, resourceOnlineManager)
                })

        )
    }

    /**
     * Hides the progress and download badges and makes a tap on the row select the item at
     * holderPos.
     */
    private fun bindSelectClick(holderPos: Int, holder: ViewHolder, item: EffectStickerEntity) {
        holder.progressView.visibility = View.GONE
        holder.downloadView.visibility = View.GONE
        holder.itemView.setOnClickListener(SelectClickListener(this, holderPos, holder, item))
    }

    class SelectClickListener(val adapter: CameraMagicAdapter, val position: Int, val holder: ViewHolder, val item: EffectStickerEntity) : View.OnClickListener {
        override fun onClick(v: View) {
            // Tapping the row that is already selected deselects it. onDelete is sent, the row's
            // views are cleared directly, and selectedPosition is reset to -1 without a notify.
            if (position == adapter.selectedPosition) {
                adapter.itemClick?.onDelete()
                holder.selectView.isSelected = false
                holder.textView.isSelected = false
                adapter.selectedPosition = -1
            } else {
                // depModeles must be non-null. Selection and onItemSelected happen only after the
                // dependent-model load ends, and they happen on error too, once the error is
                // logged.
                val local = WesterosResLoader.loadDepModels(adapter.activity, item.depModeles!!)

                local.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycle.bindUntilEvent(adapter.activity.lifecycle(), ActivityEvent.DESTROY))
                        .subscribe(Consumer<Boolean> {
                            adapter.setSelectedPosition(position)
                            adapter.itemClick?.onItemSelected(item)
                        }, Consumer<Throwable> { e ->
                            ExceptionLogger.logException("", 134, e)
                            adapter.setSelectedPosition(position)
                            adapter.itemClick?.onItemSelected(item)
                        })
            }
        }
    }


    /**
     * Shows the download badge and makes a tap start the dependent-model load and resource
     * download.
     */
    private fun bindDownloadItem(holder: ViewHolder, item: EffectStickerEntity, resourceOnlineManager: ResourceOnlineManager) {
        holder.progressView.visibility = View.GONE
        holder.downloadView.visibility = View.VISIBLE
        holder.itemView.setOnClickListener(DownloadClickListener(this, holder, item, resourceOnlineManager))
    }

    class DownloadClickListener(val adapter: CameraMagicAdapter, val holder: ViewHolder, val item: EffectStickerEntity, val manager: ResourceOnlineManager) : View.OnClickListener {
        override fun onClick(v: View) {
            // A visible progress view means a download is already running, so further taps are
            // ignored.
            if (holder.progressView.visibility != View.VISIBLE) {
                holder.progressView.visibility = View.VISIBLE
                holder.downloadView.visibility = View.GONE
                // Dependent models load first. Only a true result starts downloadResource under
                // the FACE_MAGIC type. A false result fails the chain, so the error consumer
                // restores the download badge and shows the retry toast.
                WesterosResLoader.loadDepModels(adapter.activity, item.depModeles!!)
                        .flatMap(DownloadResourceMapper(this))
                        .compose(RxLifecycle.bindUntilEvent(adapter.activity.lifecycle(), ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DownloadSuccessConsumer(this), DownloadErrorConsumer(this))
            }
        }

        class DownloadSuccessConsumer(private val listener: DownloadClickListener) : Consumer<ResourceDownloadState> {

            override fun accept(state: ResourceDownloadState) {
                // Every emitted state, whether progress, success or failure, goes to handleState
                // for this listener's holder and item.
                listener.adapter.handleState(listener.holder, state, listener.item)
            }
        }

        class DownloadErrorConsumer(private val listener: DownloadClickListener) : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                ExceptionLogger.logException("", 165, e)
                e.printStackTrace()

                listener.holder.progressView.visibility = View.GONE
                listener.holder.downloadView.visibility = View.VISIBLE
                ToastUtils.showToast(listener.adapter.activity, listener.adapter.activity.getString(R.string.net_error_retry))
            }
        }

        /**
         * Turns the dependent-model result into the resource download stream, so both steps share
         * one subscription.
         */
        class DownloadResourceMapper(private val listener: DownloadClickListener) : Function<Boolean, Observable<ResourceDownloadState>> {
            override fun apply(isFinish: Boolean): Observable<ResourceDownloadState> {
                return if (isFinish) {
                    listener.manager.downloadResource(listener.item.resInfo!!, "FACE_MAGIC")
                } else {
                    // Thrown inside flatMap, this becomes onError and reaches
                    // DownloadErrorConsumer.
                    throw IllegalArgumentException("Net work err")
                }
            }
        }

    }

    // Updates the item's views for the given download state.
    private fun handleState(holder: ViewHolder, res: ResourceDownloadState, item: EffectStickerEntity) {

        if (res is DownloadProgressState) {
            holder.progressView.visibility = View.VISIBLE
            holder.downloadView.visibility = View.GONE
            // Download progress fills the second half of the bar. For example, 30 of 60 bytes
            // gives 0.5, which shows as (0.5 + 0.25) * 100 = 75, and a finished download shows
            // 100.
            val progress = res.currentSize.toFloat() / res.totalSize
            holder.progressView.setProgress((0.5f + progress * 0.5f) * 100)
        } else if (res is DownloadSuccessState) {
            // The row index stored in the progress view's tag at bind time becomes the selection,
            // which notifies that row to rebind.
            setSelectedPosition(holder.progressView.tag as Int)
            holder.progressView.visibility = View.GONE
            holder.downloadView.visibility = View.GONE
            itemClick?.onItemSelected(item)
        } else if (res is DownloadFailedState) {
            holder.progressView.visibility = View.GONE
            holder.downloadView.visibility = View.VISIBLE
            // The failure toast appears only when the device is offline. Other failures just
            // restore the download badge.
            if (!NetworkUtils.isNetworkConnected(activity)) {
                ToastUtils.showToast(activity, activity.getString(R.string.network_failed_toast))
            }
        }
    }

    /**
     * onItemSelected fires once a sticker has been applied, whether by selecting or after a
     * download. onDelete fires when the selected sticker is tapped again.
     */
    interface ItemClickListener {
        fun onItemSelected(effectStickerEntity: EffectStickerEntity)
        fun onDelete()
    }

}
