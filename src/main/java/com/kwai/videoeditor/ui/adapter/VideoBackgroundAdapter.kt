/*
 * Drives a background picker whose first row embeds a horizontal list of pure colors, run by a
 * BackgroundPureColorAdapter, and whose following rows each show one downloadable pattern. A
 * pattern row sits one position after its index in contentData, so adapter position p shows
 * contentData[p - 1]. Choosing a color clears the pattern selection through pureColorListener, and
 * choosing a downloaded pattern clears the color selection. Either choice is reported to the
 * PatternSelectListener with its type and index. Tapping a pattern that is not yet downloaded
 * starts a download, whose subscription is kept in disposables and cleared when the adapter is
 * detached.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.resOnline.PatternResourceBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.widget.TasksCompletedView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.DownloadCompletedState
import unnamed.DownloadFailedState
import unnamed.DownloadState
import unnamed.DownloadingState
import unnamed.ErrorReporter
import unnamed.ImageLoader
import unnamed.Logger2
import unnamed.NetworkUtils
import unnamed.PureColorSelectListener
import unnamed.ToastUtils
import unnamed.VideoBackgroundRepository
import unnamed.VideoEditorApplication

/**
 * desc: 视频背景 适配器
 *
 */
class VideoBackgroundAdapter(private val context: Context,
                             headData: List<Int>,
                             specialColor: List<Int>,
                             private val contentData: List<PatternResourceBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
    }

    /**
     * Tells the listener whether the reported index points into the pure colors or into
     * contentData.
     */
    enum class DEFAULT_TYPE {
        PURE_COLOR,
        TEXTURED_PATTERN
    }

    interface PatternSelectListener {
        fun onSelected(type: DEFAULT_TYPE, index: Int)
    }

    private var listener : PatternSelectListener? = null

    private var disposables: CompositeDisposable = CompositeDisposable()
    private val repository: VideoBackgroundRepository = VideoBackgroundRepository()
    private val resourceManager: ResourceOnlineManager = VideoEditorApplication.getInstance().singleInstanceManager.getResourceOnlineManager()

    /**
     * -1 means no pattern is selected. Otherwise it is an index into contentData, not an adapter
     * position.
     */
    private var selectedContentIndex = -1
    private var selectedHeadIndex = -1

    /**
     * Called by the pure color list when a color is picked. It drops the pattern selection and
     * redraws only the previously checked pattern row, so that its check mark goes away.
     */
    private var pureColorListener = object : PureColorSelectListener {
        override fun onSelected(position: Int) {
            val lastContentIndex = selectedContentIndex

            selectedContentIndex = -1

            if (lastContentIndex != -1)
                // The +1 skips the head row, so pattern index 2 is redrawn at adapter position 3.
                notifyItemChanged(lastContentIndex + 1)

            listener?.onSelected(DEFAULT_TYPE.PURE_COLOR,position)
        }
    }

    private var pureColorAdapter = BackgroundPureColorAdapter(context, headData, specialColor, pureColorListener)

    /**
     * One extra row holds the head with the pure colors.
     */
    override fun getItemCount(): Int = contentData.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            // 0x02 is the view type given to every position after 0.
            0x02 -> {
                val contentViewHolder = holder as ContentViewHolder
                val dataIndex = position - 1

                ImageLoader.newRequest(context)
                        .setUrl(contentData[dataIndex].iconUrl)
                        .setRetryCount(3)
                        .setDisplayType(1)
                        .setPlaceholderColor(R.color.black)
                        .into(contentViewHolder.iconView)

                if (dataIndex == selectedContentIndex) {
                    contentViewHolder.checkedFlag.visibility = View.VISIBLE
                } else {
                    contentViewHolder.checkedFlag.visibility = View.GONE
                }

                if (repository.isPatternDownloaded(contentData[dataIndex])) {
                    //已下载
                    contentViewHolder.downloadingView.visibility = View.GONE
                } else {
                    //非下载
                    contentViewHolder.downloadingView.visibility = View.GONE
                }

                // The click handler reads selectedContentIndex when it is clicked, not when it is
                // bound, so it sees selections made after binding.
                contentViewHolder.iconView.setOnClickListener {
                    if (repository.isPatternDownloaded(contentData[dataIndex])) {
                        if (selectedContentIndex != dataIndex) {
                            val lastContentIndex = selectedContentIndex

                            // If a pattern was selected, its old row is redrawn. Otherwise the
                            // selection was a color or nothing, so the color list is told to show
                            // none.
                            if (lastContentIndex != -1)
                                notifyItemChanged(lastContentIndex + 1)
                            else
                                pureColorAdapter.setSelectedIndex(-1)

                            selectedContentIndex = dataIndex

                            // This row's check flag is set directly instead of being redrawn
                            // through the adapter.
                            contentViewHolder.checkedFlag.visibility = View.VISIBLE

                            listener?.onSelected(DEFAULT_TYPE.TEXTURED_PATTERN, dataIndex)
                        }
                    } else if (contentViewHolder.downloadingView.visibility != View.VISIBLE){
                        if(!NetworkUtils.isNetworkAvailable(context)){
                            ToastUtils.showToast(context!!, context!!.getString(R.string.network_failed_toast))
                        }else{
                            startDownload(contentData[dataIndex], contentViewHolder)
                        }
                    }
                }
            }
            else -> {
                val headViewHolder = holder as HeadViewHolder
                // The nested list gets its layout manager and adapter only on the first bind.
                // Later binds only push the stored color selection into it.
                if (headViewHolder.recyclerView.adapter == null)
                    setupHeadRecyclerView(headViewHolder.recyclerView)
                else
                    pureColorAdapter.setSelectedIndex(selectedHeadIndex)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0x01 -> {
                val headView = LayoutInflater.from(context).inflate(R.layout.pop_editor_default_style_background_head, parent, false)
                HeadViewHolder(headView)
            }
            else -> {
                val contentView = LayoutInflater.from(context).inflate(R.layout.background_textured_pattern_layout, parent, false)
                ContentViewHolder(contentView)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0x01
            else -> 0x02
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clearing disposes the running download subscriptions so they stop updating rows, while
        // the container stays usable for later downloads.
        disposables.clear()
    }

    fun updateSelection(headIndex: Int, contentIndex: Int) {
        // At most one of the two indexes may be set. A call with both not -1 is logged and
        // ignored, leaving the current selection. For example, (3, -1) selects color 3 and no
        // pattern.
        if (headIndex != -1 && contentIndex != -1) {
            Logger2.log("VideoBackgroundAdapter", "IllegalArgumentException, headIndex = $headIndex, contentIndex = $contentIndex")
            return
        }
        selectedContentIndex = contentIndex
        selectedHeadIndex = headIndex
        pureColorAdapter.setSelectedIndex(headIndex)

        notifyDataSetChanged()
    }

    fun setPatternSelectListener(listener: PatternSelectListener) {
        this.listener = listener
    }

    class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.video_background_pure_colors)
    }

    class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById<View>(R.id.textured_pattern) as ImageView
        val checkedFlag: ImageView = view.findViewById<View>(R.id.checked_flag) as ImageView
        val downloadingView: TasksCompletedView = view.findViewById(R.id.pattern_downloading_view)
    }

    private fun setupHeadRecyclerView(attachRecyclerView: RecyclerView) {
        attachRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        attachRecyclerView.adapter = pureColorAdapter

    }

    private fun startDownload(data: PatternResourceBean, holder: ContentViewHolder) {
        if (holder.downloadingView.visibility == View.VISIBLE)
            return

        // The download runs on the IO scheduler, while each state is handled on the main thread,
        // where views may be changed.
        val subscription = resourceManager.download(
                data.patternResInfo!!, "PATTERN")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<DownloadState> { downloadState ->
                    when (downloadState) {
                        is DownloadingState -> {
                            holder.downloadingView.visibility = View.VISIBLE
                            // Progress is a percentage: 512 of 2048 bytes gives 25. A zero total
                            // skips the update rather than dividing by zero.
                            if (downloadState.totalSize != 0L)
                                holder.downloadingView.setProgress(downloadState.downloadedSize.toFloat() / downloadState.totalSize * 100)
                        }
                        is DownloadCompletedState -> {
                            // Completing only hides the progress view. The pattern is not selected
                            // until it is tapped again.
                            holder.downloadingView.visibility = View.GONE
                        }
                        is DownloadFailedState -> {
                            holder.downloadingView.visibility = View.GONE
                            // The network toast appears only when no network is available at the
                            // time of the failure.
                            if(!NetworkUtils.isNetworkAvailable(VideoEditorApplication.getContext())){
                                ToastUtils.showToast(VideoEditorApplication.getContext(),context.getString(R.string.network_failed_toast))
                            }
                        }
                    }
                }, Consumer<Throwable> { e ->
                    ErrorReporter.instance.report("", 199, e)
                    e.printStackTrace()
                })

        disposables.add(subscription)
    }
}
