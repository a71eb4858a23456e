/*
 * Lists one face-magic category's stickers, each row showing an icon, a name and a download or
 * progress indicator. Binding a row starts an IO-thread check of whether its resource is
 * downloaded, then on the main thread attaches either a select click or a download click. A
 * download click streams DownloadState values into applyResourceState, which moves the progress
 * ring and, once the download finishes, swaps in a select click. selectedPosition marks the
 * highlighted row, with -1 meaning none, and updateSelection moves it by rebinding the old and new
 * rows. Check subscriptions go into the shared compositeDisposable.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicEntity
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.ui.adapter.cameraadapter.EffectItemDecoration
import com.kwai.videoeditor.widget.ProgressImageView
import com.kwai.videoeditor.widget.TasksCompletedView
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.CompositeDisposable
import unnamed.DownloadFailedState
import unnamed.DownloadState
import unnamed.DownloadedState
import unnamed.DownloadingState
import unnamed.ErrorReporter
import unnamed.FaceMagicItemClickListener as ItemClickListener
import unnamed.NetworkUtils
import unnamed.ToastUtils

class FaceMagicAdapter(entity: FaceMagicCategoryEntity, ctx: Context, itemClick: ItemClickListener, val compositeDisposable: CompositeDisposable) :
        RecyclerView.Adapter<FaceMagicAdapter.FaceMagicViewHolder>(), EffectItemDecoration.Callback {

    var category: FaceMagicCategoryEntity? = entity

    var context: Context? = ctx

    var itemClickListener: ItemClickListener? = itemClick

    /**
     * Adapter position of the highlighted row; -1 means no row is selected.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceMagicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.face_magic_recycleview_item, parent, false)
        return FaceMagicViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaceMagicViewHolder, position: Int) {
        // Both branches set the mask level and isSelected, so a reused holder never keeps the
        // previous item's highlight.
        if (position == selectedPosition) {
            holder.itemIcon.maskDrawable?.level = 3
            holder.itemIcon.isSelected = true
        } else {
            holder.itemIcon.maskDrawable?.level = 1
            holder.itemIcon.isSelected = false
        }
        // stickerEntities must be non-null here, and position lies below getItemCount.
        val entity = category?.stickerEntities!![position]
        holder.nameText.text = entity.name
        Glide.with(context!!)
                .load(entity.iconPath)
                .into(holder.itemIcon)

        val resourceOnlineManager = AppContext.getInstance().singleInstanceManager.resourceOnlineManager
        // A reused holder drops the check still pending for the item it showed before.
        holder.downloadCheck?.let { compositeDisposable.remove(it) }
        // The subscription is stored on the holder so the next bind of the same holder can remove
        // it from compositeDisposable.
        holder.downloadCheck = resourceOnlineManager.isResourceDownloaded(entity.resInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        // position is the value captured at bind time; the click handler compares
                        // it with selectedPosition when the tap happens.
                        bindSelectClick(position, holder, entity)
                    } else {
                        bindDownloadClick(holder, entity, resourceOnlineManager)
                    }
                }, {
                    // A failed check is treated as not downloaded, so the row still offers a
                    // download.
                    ErrorReporter.report("", 403, it)
                    bindDownloadClick(holder, entity, resourceOnlineManager)
                }).also { compositeDisposable.add(it) }
    }

    fun bindSelectClick(position: Int, holder: FaceMagicViewHolder, entity: FaceMagicEntity) {
        holder.taskView.visibility = View.GONE
        holder.downloadFlag.visibility = View.GONE
        holder.itemIcon.setOnClickListener {
            // Tapping the selected item again deselects it.
            if (position == selectedPosition) {
                // Deselecting updates only this holder and resets selectedPosition; no notify call
                // is made.
                itemClickListener?.onDelete()
                holder.itemIcon.maskDrawable?.level = 1
                holder.itemIcon.isSelected = false
                selectedPosition = -1
                clearSelection(-1)
            } else {
                // selectedPosition is not changed here; it moves only through updateSelection.
                itemClickListener?.onItemClick(entity, it)
            }
        }
    }

    fun bindDownloadClick(holder: FaceMagicAdapter.FaceMagicViewHolder, entity: FaceMagicEntity, resourceOnlineManager: ResourceOnlineManager) {
        holder.taskView.visibility = View.GONE
        holder.downloadFlag.visibility = View.VISIBLE
        holder.itemIcon.setOnClickListener {
            holder.taskView.visibility = View.VISIBLE
            holder.downloadFlag.visibility = View.GONE
            // Every tap starts a new download subscription. Each emitted state updates this holder
            // on the main thread.
            resourceOnlineManager.download(entity.resInfo, "FACE_MAGIC")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        applyResourceState(holder, it, entity)
                    }, {
                        ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5mYWNlbWFnaWMuRmFjZU1hZ2ljQWRhcHRlciRzdGFydFVwZGF0ZUZhaWxlZFVJJDEkMg==", 443, it)
                        it.printStackTrace()
                        // On error the download flag comes back, so the user can tap to retry.
                        holder.taskView.visibility = View.GONE
                        holder.downloadFlag.visibility = View.VISIBLE
                    })
        }
    }

    fun applyResourceState(holder: FaceMagicAdapter.FaceMagicViewHolder, it: DownloadState, entity: FaceMagicEntity) {
        when (it) {
            is DownloadingState -> {
                holder.taskView.visibility = View.VISIBLE
                holder.downloadFlag.visibility = View.GONE
                // The float conversion keeps the ratio from being truncated, and the ring takes a
                // percentage. For example, 30 of 120 gives 0.25, shown as 25; a total of zero
                // gives NaN or Infinity instead of throwing.
                val progress = it.current.toFloat() / it.total
                holder.taskView.setProgress(progress * 100)
            }
            is DownloadedState -> {
                holder.taskView.visibility = View.GONE
                holder.downloadFlag.visibility = View.GONE
                // After a download the row calls onItemClick directly, without the tap-again
                // deselect that bindSelectClick adds.
                holder.itemIcon.setOnClickListener {
                    itemClickListener?.onItemClick(entity, it)
                }
            }
            is DownloadFailedState -> {
                holder.taskView.visibility = View.GONE
                holder.downloadFlag.visibility = View.VISIBLE
                // The toast appears only when the network is unavailable; other failures just
                // restore the download flag.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context?.applicationContext, context?.getString(R.string.network_failed_toast))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A missing category or sticker list shows an empty list.
        return category?.stickerEntities?.size ?: 0
    }

    fun updateSelection(position: Int, itemId: Long) {
        // Returning early avoids rebinding when the selection is unchanged. For example, moving
        // from 2 to 5 rebinds rows 2 and 5.
        if (selectedPosition == position) {
            return
        }
        notifyItemChanged(selectedPosition)
        selectedPosition = position
        notifyItemChanged(selectedPosition)
    }

    override fun isSelectable(position: Int): Boolean {
        // Every row reports itself as selectable to EffectItemDecoration.
        return true
    }

    fun clearSelection(itemId: Long) {
    }

    class FaceMagicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder; each cast throws if the layout holds a different
         * view type under that id.
         */
        val itemIcon = itemView.findViewById(R.id.item_icon) as ProgressImageView
        val taskView = itemView.findViewById(R.id.item_task) as TasksCompletedView
        val downloadFlag = itemView.findViewById(R.id.item_task_download_flag) as ImageView
        val nameText = itemView.findViewById(R.id.item_name) as TextView
        /**
         * Pending downloaded-check subscription for the item this holder last showed.
         */
        var downloadCheck: Disposable? = null
    }

}
