/*
 * Fills a grid of video project cards, three per row, where each card is a fixed-width square.
 * setData wraps each VideoProject in a NewProjectData that also carries a selection flag and the
 * latest download progress, and it stores the export states that cards look up by project
 * timestamp. onBindViewHolder has the holder draw the card, sets this adapter as the click and
 * long-click listener on the card's views, and stores the NewProjectData as the tag of the card's
 * RelativeLayout. The click handlers read that tag back through the clicked view's parents. In
 * delete mode, taps toggle selection and report it to the SelectionListener instead of reaching
 * the ItemClickListener. The constructor subscribes to download progress events so a card can show
 * its remote-load overlay.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.kwai.videoeditor.R
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity
import com.kwai.videoeditor.mvpModel.entity.projectList.NewProjectData
import com.kwai.videoeditor.proto.kn.VideoProjectState
import java.io.File
import unnamed.AppContext
import unnamed.Clock
import unnamed.ClickFilter
import unnamed.Consumer
import unnamed.DeviceIdProvider
import unnamed.Disposable
import unnamed.DownloadProgressEvent
import unnamed.DurationFormatter
import unnamed.ImageLoader
import unnamed.Logger2
import unnamed.ProjectUploader
import unnamed.RxBus
import unnamed.TimelineUtils
import unnamed.VideoProject

/**
 * 首页 适配器
 */
class MainCreateAdapter : RecyclerView.Adapter<MainCreateAdapter.MainCreateProjectHolder>(), View.OnClickListener, View.OnLongClickListener {
    /**
     * When true, cover taps toggle selection, and holders hide the export-loading and more views
     * in favour of the selection icon.
     */
    private var deleteMode = false
    private var itemClickListener: ItemClickListener? = null
    private var selectionListener: SelectionListener? = null
    private var longClickListener: LongClickListener? = null
    /**
     * Replaced as a whole by setData, so selection flags and download progress start fresh each
     * time; readers treat null as an empty list.
     */
    private var projectDataList: MutableList<NewProjectData>? = ArrayList()
    /**
     * Null until setData; searched linearly by findExportState.
     */
    private var exportStates: ArrayList<ExportStateEntity>? = null

    /**
     * Fixed in init from the screen width and passed to every holder.
     */
    private var itemWidth = 0f

    /**
     * Keeps list order; empty when the list is null or nothing is selected.
     */
    val selectedProjects: List<VideoProject>
        get() = projectDataList?.filter { it.isDeleteSelected }?.map { it.data } ?: emptyList()

    interface LongClickListener {
        // Called on a cover long press, only when not in delete mode.
        fun onManagerRequested()
    }

    /**
     * Does nothing if the mode is unchanged; otherwise clears every selection, so each delete
     * session starts empty. The SelectionListener is not notified here.
     */
    fun setDeleteMode(enabled: Boolean) {
        if (enabled == deleteMode) return
        deleteMode = enabled
        projectDataList?.forEach { it.isDeleteSelected = false }
        notifyDataSetChanged()
    }

    /**
     * Ignored outside delete mode; redraws all rows and then reports the new selection.
     */
    fun setAllSelected(selected: Boolean) {
        if (!deleteMode) return
        projectDataList?.forEach { it.isDeleteSelected = selected }
        notifyDataSetChanged()
        selectionListener?.let { listener ->
            val list = selectedProjects
            // An empty list is never "all selected": with zero projects, selecting all still
            // reports false.
            val allSelected = list.isNotEmpty() && list.size == projectDataList?.size
            listener.onSelectionChanged(list, allSelected)
        }
    }

    interface SelectionListener {
        /**
         * Called from both toggleItemSelection and setAllSelected, with the current selection and
         * whether it covers every item.
         */
        fun onSelectionChanged(projects: List<VideoProject>, allSelected: Boolean)
    }


    override fun getItemCount(): Int {
        return projectDataList?.let {
            return@let it.size
        } ?: 0
    }

    override fun onClick(v: View) {
        if (deleteMode) {
            toggleItemSelection(v)
        } else {
            dispatchClick(v)
        }
    }

    /**
     * Returning true consumes the long press even in delete mode, so no click follows it.
     */
    override fun onLongClick(v: View): Boolean {
        if (!deleteMode) {
            longClickListener?.onManagerRequested()
        }
        return true
    }

    /**
     * 添加视频列表条目点击监听器
     */
    fun setListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    fun setLongClickToManagerListener(listener: LongClickListener?) {
        longClickListener = listener
    }

    /**
     * Without this listener, taps in delete mode change nothing, because toggleItemSelection
     * returns early.
     */
    fun setSelectListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    /**
     * 设置recycler view的数据
     *
     * @param datalist        工程数据
     * @param arrayListExportStateEntity 工程数据导出状态列表
     */
    fun setData(datalist: List<VideoProject>?, arrayListExportStateEntity: ArrayList<ExportStateEntity>) {
        // New wrappers are built, so earlier selections and download progress are dropped.
        projectDataList = getProjectDataList(datalist)
        exportStates = arrayListExportStateEntity
        notifyDataSetChanged()
    }

    init {
        AppContext.getContext().resources.getDimension(R.dimen.create_recycler_view_space)
        val padding = AppContext.getContext().resources.getDimension(R.dimen.create_project_fragment_padding).toInt()
        // Example: with a screen 1080 px wide and padding 24, (1080 - 48) / 3 gives an itemWidth
        // of 344.0.
        itemWidth = ((DeviceIdProvider.getScreenWidth(AppContext.getContext()) - 2 * padding) / 3.0).toFloat()
        // Every row whose project timestamp equals the event's taskId gets the event and is
        // redrawn; errors go to ErrorLogConsumer.
        val mDownloadSubscribe: Disposable = RxBus.getDefault().subscribe(DownloadProgressEvent::class.java, Consumer { event ->
            projectDataList?.forEachIndexed { index, item ->
                if (item.data.timestamp == event.taskId) {
                    item.progressData = event
                    notifyItemChanged(index)
                }
            }
        }, ErrorLogConsumer)
        // Registers the subscription with RxBus under this adapter.
        RxBus.getDefault().register(this, mDownloadSubscribe)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainCreateProjectHolder {
        return MainCreateProjectHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_main_create_item, parent, false), itemWidth)
    }

    /**
     * A null input gives an empty list; every wrapper starts unselected with no progress.
     */
    fun getProjectDataList(projectList: List<VideoProject>?): ArrayList<NewProjectData> {
        return ArrayList<NewProjectData>().apply {
            projectList?.forEach { add(NewProjectData(it, false)) }
        }
    }

    /**
     * Counts only projects in the draft state; 0 when the list is null.
     */
    fun countProjectsWithState(): Int {
        return projectDataList?.count { it.data.state == VideoProjectState.STATE_DRAFT } ?: 0
    }

    override fun onBindViewHolder(holder: MainCreateProjectHolder, position: Int) {
        if (projectDataList != null && projectDataList!!.size >= position) {
            // The export state is matched by project timestamp and may be null.
            holder.bind(projectDataList!![position], findExportState(projectDataList!![position].data), deleteMode)
            holder.mVideoCover?.setOnClickListener(this);
            // The overlay is shown only while the download status is Downloading; null progress,
            // Failed or any other status hides it.
            holder.loadRemoteLayout.let {
                if (projectDataList!![position].progressData == null || projectDataList!![position].progressData!!.status == DownloadTaskStatus.Status.Failed) {
                    it.visibility = View.GONE
                } else if (projectDataList!![position].progressData!!.status == DownloadTaskStatus.Status.Downloading) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }

            // One adapter instance serves as the listener for all rows; the row is identified
            // later from the tag set below.
            holder.mVideoCover?.setOnLongClickListener(this);

            holder.mMoreImage?.setOnClickListener(this);
            // Clicks here reach onClick, but neither the delete-mode path nor dispatchClick has a
            // branch for this id, so they cause no action.
            holder.viewExportLoading?.setOnClickListener(this);

            // Handlers find this tag as the cover's parent or the more button's grandparent, so
            // the casts depend on that layout nesting.
            holder.mRelativeLayout?.tag = projectDataList!![position]
        }
    }

    /**
     * Acts only on the cover view and skips clicks that ClickFilter rejects.
     */
    private fun toggleItemSelection(view: View) {
        if (view.id != R.id.main_image_item) return
        if (ClickFilter.isFiltered(view)) return
        if (selectionListener == null) return
        val rl = view.parent as RelativeLayout
        val data = rl.tag as NewProjectData
        data.isDeleteSelected = !data.isDeleteSelected
        val list = selectedProjects
        val allSelected = list.isNotEmpty() && list.size == projectDataList?.size
        selectionListener?.onSelectionChanged(list, allSelected)
        // Matches by equality and redraws only that row; an index of -1 means the item is no
        // longer in the list, so nothing is redrawn.
        projectDataList?.indexOfFirst { it == data }?.let {
            if (it >= 0) notifyItemChanged(it)
        }
    }

    /**
     * Returns the first state whose projId equals the project timestamp, or null when there are no
     * states or no match.
     */
    fun findExportState(videoProject: VideoProject): ExportStateEntity? {
        exportStates?.let {
            return@findExportState it.firstOrNull { videoProject.timestamp == it.projId }
        }
        return null
    }

    /**
     * 视图点击
     */
    private fun dispatchClick(view: View) {
        when (view.id) {
            R.id.main_image_item -> {
                // The click filter applies to cover taps only, not to the more button.
                if (ClickFilter.isFiltered(view))
                    return

                if (itemClickListener != null) {
                    val parentRelativeLayout = view.parent as RelativeLayout
                    val newProjectData = parentRelativeLayout.tag as NewProjectData
                    itemClickListener!!.onProjectClick(newProjectData.data)
                }
            }
            R.id.main_video_more_item -> {
                if (itemClickListener != null) {
                    val parentLayout = view.parent
                    // The more button sits one level deeper than the cover, so the tag is on its
                    // grandparent.
                    val parentRelativeLayout = parentLayout.parent as RelativeLayout
                    val newProjectData = parentRelativeLayout.tag as NewProjectData
                    itemClickListener!!.onMoreClick(newProjectData.data)
                }
            }
        }
    }


    /**
     * ViewHolder
     * 由Adapter完成视图事件的下发
     */
    class MainCreateProjectHolder(itemView: View, val itemWidth: Float) : RecyclerView.ViewHolder(itemView) {
        /**
         * lateinit fields are filled by ButterKnife.bind in init and must not be read before it
         * runs.
         */
        @BindView(R.id.iv_selected_status)
        lateinit var mSelectedStatusImage: ImageView

        @BindView(R.id.main_mask)
        lateinit var mMask: View

        /**
         * JvmField exposes a plain field that ButterKnife can assign directly; the nullable views
         * are accessed with safe calls.
         */
        @JvmField
        @BindView(R.id.main_rl_item)
        var mRelativeLayout: RelativeLayout? = null

        @JvmField
        @BindView(R.id.main_image_item)
        var mVideoCover: ImageView? = null

        @JvmField
        @BindView(R.id.main_video_duration_item)
        var mDurationText: TextView? = null
        @JvmField
        @BindView(R.id.main_video_more_item)
        var mMoreImage: ImageView? = null
        @JvmField
        @BindView(R.id.main_video_export_loading)
        var viewExportLoading: LinearLayout? = null

        @JvmField
        @BindView(R.id.tv_video_export_type)
        var mVideoExportType: TextView? = null

        @JvmField
        @BindView(R.id.main_video_title)
        var mVideoTitle: TextView? = null
        @JvmField
        @BindView(R.id.main_video_time_modify)
        var mVideoModifyTime: TextView? = null

        @JvmField
        @BindView(R.id.video_title_ll)
        var mVideoTitleLL: LinearLayout? = null

        /**
         * The adapter sets this overlay's visibility through loadRemoteLayout; bind does not touch
         * it.
         */
        @BindView(R.id.load_remote_ll)
        lateinit var mLoadRemoteLL: RelativeLayout

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Sizes the views first, then fills in the content. Delete mode shows the selection state
         * and hides the export and more views; otherwise it clears the selection visuals and lets
         * the export state choose between loading and more.
         */
        fun bind(newProjectData: NewProjectData, exportStateEntity: ExportStateEntity?, isDeleteMode: Boolean) {
            val videoProject = newProjectData.data
            resizeViews()
            bindExportType(videoProject);
            loadCover(videoProject);
            bindDuration(videoProject);
            bindTitle(videoProject);
            bindModifyTime(videoProject);
            if (isDeleteMode) {
                bindSelectStatus(newProjectData)
                viewExportLoading?.visibility = View.GONE
                mMoreImage?.visibility = View.GONE
            } else {
                mSelectedStatusImage.visibility = View.GONE
                mMask.visibility = View.GONE
                bindExportState(exportStateEntity);
            }
        }

        val loadRemoteLayout: RelativeLayout
            get() = mLoadRemoteLL

        /**
         * Example: with itemWidth 344.0 and a space of 16, the value rounds to 344, and 344 - 16/2
         * = 336, so the container and cover become 336 × 336. The title only gets its width set.
         * The halving uses integer division.
         */
        private fun resizeViews() {
            val mCoverSpace = AppContext.getContext().resources.getDimension(R.dimen.create_recycler_view_space).toInt()
            val layoutParams: ViewGroup.LayoutParams? = mRelativeLayout?.layoutParams
            val itemWidthValue: Int = (itemWidth + 0.5).toInt()

            layoutParams?.width = itemWidthValue - mCoverSpace / 2
            layoutParams?.height = itemWidthValue - mCoverSpace / 2
            mRelativeLayout?.layoutParams = layoutParams

            val coverLayoutParams: ViewGroup.LayoutParams? = mVideoCover?.layoutParams
            coverLayoutParams?.width = itemWidthValue - mCoverSpace / 2
            coverLayoutParams?.height = itemWidthValue - mCoverSpace / 2
            mVideoCover?.layoutParams = coverLayoutParams


            val titleLayoutParams: ViewGroup.LayoutParams? = mVideoTitleLL?.layoutParams
            titleLayoutParams?.width = itemWidthValue - mCoverSpace / 2

            mVideoTitleLL?.layoutParams = titleLayoutParams
        }

        fun bindModifyTime(videoProject: VideoProject) {
            // Uses createdTime when it is positive; otherwise it falls back to the current time
            // before appending the suffix.
            mVideoModifyTime?.text = DeviceIdProvider.formatTime(if (videoProject.createdTime > 0) videoProject.createdTime else Clock.now()) + context.getString(
                R.string.modify_time_suffix)
        }

        fun bindTitle(videoProject: VideoProject) {
            // Uses a generated title when the name is null or blank.
            mVideoTitle?.text = if (videoProject.name.isNullOrBlank()) ProjectUploader.generateTitleForProject(videoProject) else videoProject.name
        }

        fun bindExportType(videoProject: VideoProject) {
            // The export type label is shown for any state other than draft.
            if (videoProject.state != VideoProjectState.STATE_DRAFT) {
                mVideoExportType?.visibility = View.VISIBLE
            } else {
                mVideoExportType?.visibility = View.GONE
            }
        }

        /**
         * Tries sources in this order: an existing local thumbnail file, a thumbnail URL, rootDir,
         * the frame at time 0 of the first track asset, and finally the default cover. A
         * RuntimeException is logged and not rethrown.
         */
        fun loadCover(videoProject: VideoProject) {
            try {
                // Rounded to the nearest pixel; used only to size the local thumbnail load.
                val reuslt = (itemWidth + 0.5).toInt()
                if (!TextUtils.isEmpty(videoProject.thumbnailPath) && File(videoProject.thumbnailPath).exists()) {
                    ImageLoader.with(context).apply {
                        setPath(videoProject.thumbnailPath)
                        setSize(reuslt, reuslt)
                        setPlaceholder(R.drawable.project_default_cover)
                        setMode(1)
                        into(mVideoCover)
                    }
                } else if (DeviceIdProvider.isUrl(videoProject.thumbnailPath)) {
                    ImageLoader.with(context).apply {
                        setUrl(videoProject.thumbnailPath)
                        into(mVideoCover)
                    }
                } else if (!TextUtils.isEmpty(videoProject.rootDir)) {
                    ImageLoader.with(context).apply {
                        setPath(videoProject.rootDir)
                        setPlaceholder(R.drawable.project_default_cover)
                        setMode(1)
                        into(mVideoCover)
                    }
                } else if (videoProject.trackAssets.isNotEmpty() && !TextUtils.isEmpty(videoProject.trackAssets[0].path)) {
                    mVideoCover?.let {
                        // frame(0L) asks Glide for the video frame at time 0, cropped to fill the
                        // view.
                        val requestOptions = RequestOptions().frame(0L).centerCrop();

                        Glide.with(context).setDefaultRequestOptions(requestOptions).load(videoProject.trackAssets[0].path).into(it)
                    }
                } else {
                    ImageLoader.with(context).apply {
                        setFallback(R.drawable.project_default_cover)
                        setMode(1)
                        into(mVideoCover)
                    }
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
                Logger2.log("VideoProjectExt", "can't load cover image & exception is $e")
            }
        }

        /**
         * The icon is always shown in delete mode; the mask appears only on selected cards.
         */
        fun bindSelectStatus(newProjectData: NewProjectData) {
            mSelectedStatusImage.visibility = View.VISIBLE
            val iconRes: Int = if (newProjectData.isDeleteSelected) R.drawable.icon_select else R.drawable.icon_unselect
            val visibility: Int = if (newProjectData.isDeleteSelected) View.VISIBLE else View.GONE
            mSelectedStatusImage.setImageResource(iconRes)

            mMask.visibility = visibility
        }

        fun bindDuration(videoProject: VideoProject) {
            // Whole seconds from the timeline, for example 12.7 becomes 12.0; a result of 0 or
            // less falls back to the project's stored duration.
            val duration = Math.floor(TimelineUtils.getDurationSeconds(videoProject))
            val durationValue = if (duration <= 0) videoProject.duration.toDouble() else duration
            mDurationText?.text = DurationFormatter.format(durationValue)
        }

        fun bindExportState(exportStateEntity: ExportStateEntity?) {
            // Both PROCESSING and DEFAULT count as in progress and swap the more button for the
            // loading view; any other state, or null, shows the more button.
            if (exportStateEntity != null && (exportStateEntity.exportState == ExportStateEntity.EXPORT_STATE_PROCESSING || exportStateEntity.exportState == ExportStateEntity.EXPORT_STATE_DEFAULT)) {
                viewExportLoading?.visibility = View.VISIBLE
                mMoreImage?.visibility = View.GONE
            } else {
                mMoreImage?.visibility = View.VISIBLE
                viewExportLoading?.visibility = View.GONE
            }

        }

        val context: Context
            get() = itemView.context
    }

    /**
     * Item在Recycler View点击的回调处理
     */
    interface ItemClickListener {
        /**
         * Fired by a cover tap outside delete mode.
         */
        fun onProjectClick(videoProject: VideoProject)
        /**
         * Fired by the more button outside delete mode; it is not click-filtered.
         */
        fun onMoreClick(videoProject: VideoProject)
    }

}
