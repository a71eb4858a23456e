/*
 * Shows a list of fonts in a RecyclerView and lets the user pick one or download it. Each cell
 * shows an icon, a check mark on the selected position, and either a download icon or a progress
 * ring. Tapping a ready font passes its position to the listener. Tapping a font that is not ready
 * starts a download when the network is up, and otherwise shows a toast. The download task is kept
 * on the holder, so rebinding or detaching that holder stops it, and a FontDownloadListener
 * updates the holder's views and reports the final result.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.kwai.videoeditor.R
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.mvpModel.entity.resOnline.FontResourceBean
import com.kwai.videoeditor.widget.TasksCompletedView

import unnamed.AbTestConfig
import unnamed.DownloadTaskListener
import unnamed.DownloadTask2
import unnamed.NetworkUtils
import unnamed.TaskManager
import unnamed.ToastBuilder
import unnamed.AppContext
import unnamed.FontItemClickListener
import unnamed.DownloadReporter

class SubtitleFontTypeAdapter(
    private val mContext: Context,
    private var mValues: List<FontResourceBean>,
    private val listener: FontItemClickListener?
) : RecyclerView.Adapter<SubtitleFontTypeAdapter.ViewHolder>() {
    /**
     * Row that shows the check mark. It starts at 0 and changes only through updateFonts, never on
     * a click.
     */
    private var selectedPosition: Int = 0
    /**
     * Decides whether a font is ready, both in bind (to hide the download icon) and on click (to
     * choose between selecting and downloading).
     */
    private val fontManager = AppContext.getInstance().singleInstanceManager.typefaceResourceManager

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.kwai_font_type_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Replaces the list and the selected index without notifying the RecyclerView, so rows already
     * on screen keep their old state until they are bound again.
     */
    fun updateFonts(values: List<FontResourceBean>, position: Int) {
        mValues = values
        selectedPosition = position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Stops and drops a task left from an earlier binding of this recycled holder, so a later
        // detach cannot stop a download that belongs to another item.
        holder.cancelDownload()
        holder.downloadTask = null
        val bean = mValues[position]
        holder.bind(bean, position)
        // The click lambda captures this binding's bean and position, and each bind replaces it,
        // so a tap always acts on the item bound most recently.
        holder.fontTypeIcon.setOnClickListener {
            if (fontManager.isFontReady(bean)) {
                listener?.onItemClick(position)
            } else {
                val networkConnected = NetworkUtils.isNetworkConnected(mContext)
                if (networkConnected) {
                    downloadFont(bean, holder)
                } else {
                    ToastBuilder.makeText(mContext, mContext.getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Does nothing when the font has no fontResInfo. A missing ext, hash or url becomes an empty
     * string before the task is built.
     */
    private fun downloadFont(
        bean: FontResourceBean,
        holder: ViewHolder
    ) {
        bean.fontResInfo?.run {
            // Taken before the download starts, so the reported result can measure from the moment
            // of the tap.
            val startTime = System.currentTimeMillis()
            // Stored on the holder so that cancelDownload in onBindViewHolder and
            // onViewDetachedFromWindow can stop it.
            holder.downloadTask =
                DownloadTask2.DownloadTaskBuilder().setExt(ext ?: "").setHash(hash ?: "").setUri(Uri.parse(url ?: ""))
                    .build()
            TaskManager.downloader.startDownload(AppContext.getContext(), holder.downloadTask!!, FontDownloadListener(holder, startTime))
        }
    }

    /**
     * Stops a running download once its row scrolls away. The task reference is not cleared here,
     * so the next bind stops it once more and then drops it.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.cancelDownload()
    }

    /**
     * An inner class, so that bind can read selectedPosition, fontManager and mContext from the
     * adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var downloadTask: DownloadTask2? = null
        val fontTypeIcon: ImageView = view.findViewById(R.id.font_type)
        private val checkedFlag: ImageView = view.findViewById(R.id.checked_flag)
        val downloadIcon: ImageView = view.findViewById(R.id.font_download_view)
        val downloadProgress: TasksCompletedView = view.findViewById(R.id.font_downloading_view)
        private val fontName: TextView = view.findViewById(R.id.font_name)
        /**
         * Set only by bind. FontDownloadListener reads it once, when the listener is created.
         */
        var fontResource: FontResourceBean? = null
            private set

        /**
         * Runs once per holder, not once per bind. Without the flag, the name keeps the visibility
         * it has in the inflated layout.
         */
        init {
            if (AbTestConfig.shouldShowFontName()) {
                fontName.visibility = View.VISIBLE
            }
        }

        /**
         * Hides the progress ring in both branches, because a bind always follows the stop of any
         * earlier task in onBindViewHolder.
         */
        fun bind(fontType: FontResourceBean, position: Int) {
            fontResource = fontType
            if (fontManager.isFontReady(fontType)) {
                downloadProgress.visibility = View.GONE
                downloadIcon.visibility = View.GONE
            } else {
                downloadProgress.visibility = View.GONE
                downloadIcon.visibility = View.VISIBLE
            }

            fontName.text = fontType.name

            // With selectedPosition 2, only the third row shows the check mark.
            if (position == selectedPosition)
                checkedFlag.visibility = View.VISIBLE
            else
                checkedFlag.visibility = View.GONE

            // A null or empty iconUrl falls back to the bundled default icon. Otherwise Glide
            // loads the url into the icon view.
            if (TextUtils.isEmpty(fontType.iconUrl)) {
                fontTypeIcon.setImageResource(R.drawable.default_font_icon)
            } else {
                Glide.with(mContext).load(fontType.iconUrl).into(fontTypeIcon)
            }
        }

        /**
         * Does nothing when no task has started. It leaves downloadTask set, so clearing the
         * reference is left to the caller.
         */
        fun cancelDownload() {
            if (downloadTask == null)
                return
            TaskManager.downloader.stopDownload(downloadTask!!)
        }
    }

    // Reflects download progress in the holder's views and reports the final result
    class FontDownloadListener(private val holder: ViewHolder, private val startTime: Long) : DownloadTaskListener {
        /**
         * Snapshot of the font bound when the download started. A later rebind of the holder does
         * not change which url gets reported.
         */
        private val fontResource = holder.fontResource

        override fun onDownloadStatusUpdated(downloadTask: DownloadTask2, downloadTaskStatus: DownloadTaskStatus) {
            // The reporter is told only the outcome and the url. The views are updated through the
            // holder given at construction.
            if (downloadTaskStatus.status == DownloadTaskStatus.Status.Success) {
                // Reads the font bound to the holder when the download started. A report is sent
                // only when a url is known.
                if (fontResource!!.fontResInfo != null) {
                    val url = fontResource.fontResInfo!!.url
                    if (url != null) {
                        DownloadReporter.reportDownloadResult("font", startTime, url, "success")
                    }
                }
                holder.downloadIcon.visibility = View.GONE
                holder.downloadProgress.visibility = View.GONE
            } else if (downloadTaskStatus.status == DownloadTaskStatus.Status.Failed || downloadTaskStatus.status == DownloadTaskStatus.Status.Stopped) {
                if (fontResource!!.fontResInfo != null) {
                    val url = fontResource.fontResInfo!!.url
                    if (url != null) {
                        DownloadReporter.reportDownloadResult("font", startTime, url, "failed")
                    }
                }

                // Shows a toast only when the device is offline at the moment of failure.
                if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                    ToastBuilder.makeText(
                        AppContext.getContext(),
                        AppContext.getContext().getString(R.string.network_failed_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (downloadTaskStatus.status == DownloadTaskStatus.Status.Downloading) {
                holder.downloadIcon.visibility = View.GONE
                holder.downloadProgress.visibility = View.VISIBLE
                // A totalSize of 0 skips the update. Otherwise 512 of 2048 bytes gives 0.25, which
                // is shown as 25.
                if (downloadTaskStatus.totalSize != 0L) {
                    val cur = downloadTaskStatus.downloadedSize.toFloat() / downloadTaskStatus.totalSize
                    holder.downloadProgress.setProgress(cur * 100)
                }
            }
        }
    }
}
