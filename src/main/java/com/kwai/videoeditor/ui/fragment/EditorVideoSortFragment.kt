/*
 * Shows a bottom dialog that lists video tracks horizontally so the user can drag them into a new
 * order. newInstance puts the current track id and the track list into the arguments.
 * onViewCreated reads them back through setupRecyclerView, builds the adapter and scrolls to the
 * current track. Each reorder from the adapter arrives through trackCallback and replaces
 * trackAssets. The OK button dismisses the dialog and hands the latest order to the listener.
 * Window styling is applied in onStart, and onDismiss notifies the listener and reports an
 * analytics event.
 */
package com.kwai.videoeditor.ui.fragment

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.BaseDialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.project.VideoTrackInfo
import com.kwai.videoeditor.ui.adapter.EditorVideoSortAdapter
import com.kwai.videoeditor.ui.adapter.SimpleItemTouchHelperCallback
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.AppContext
import unnamed.DialogUtils
import unnamed.VideoSortCallback

class EditorVideoSortFragment : BaseDialogFragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: EditorVideoSortAdapter? = null
    var listener: SortListener? = null

    /**
     * Stays null until the adapter reports its first reorder. Pressing OK without any drag
     * therefore passes nothing to onTracksSelected.
     */
    private var trackAssets: ArrayList<VideoTrackInfo>? = null
    /**
     * Assigned in setupRecyclerView. onDismiss reads its size for analytics.
     */
    private lateinit var videoTrackAssets: ArrayList<VideoTrackInfo>
    /**
     * Bundle.getLong returns 0 for a missing key, and 0L is used when there are no arguments at
     * all.
     */
    private val currTrackId by lazy {
        arguments?.getLong("current_track_id") ?: 0L
    }

    /**
     * Starts as "NO" and becomes "YES" only when the close button is pressed. It is sent as the
     * "select" field of the dismiss analytics event.
     */
    private var selectState = "NO"

    private val trackCallback = object : VideoSortCallback {
        override fun onSortChanged(trackAssets: ArrayList<VideoTrackInfo>) {
            this@EditorVideoSortFragment.trackAssets = trackAssets
        }
    }


    private fun setupRecyclerView() {
        // This is an unchecked cast of the serializable list that newInstance stored under
        // "video_tracks".
        videoTrackAssets = arguments?.getSerializable("video_tracks") as ArrayList<VideoTrackInfo>
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView?.layoutManager = layoutManager


        val decoration = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
        // The divider drawable is only set if the resource loads; otherwise the decoration keeps
        // its default divider.
        val drawable = AppContext.getContext().getDrawable(R.drawable.divide_shape_10)
        drawable?.let {
            decoration.setDrawable(drawable)
        }
        recyclerView?.addItemDecoration(decoration)


        adapter = EditorVideoSortAdapter(
                AppContext.getContext(),
                trackCallback,
                currTrackId
        )

        adapter?.setVideoTracks(videoTrackAssets)
        recyclerView?.adapter = adapter

        // Dragging is enabled by attaching an ItemTouchHelper built on a
        // SimpleItemTouchHelperCallback that wraps the adapter.
        val callback = SimpleItemTouchHelperCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // The last track whose id matches wins, and 0 is kept when none matches. For example, with
        // ids [5, 7, 9] and currTrackId 9, position becomes 2.
        var position = 0
        videoTrackAssets.forEachIndexed { index, videoTrackInfo ->
            if (videoTrackInfo.id == currTrackId) {
                position = index
            }
        }
        recyclerView?.smoothScrollToPosition(position)
    }

    private fun setupDialogWindow() {
        // Lays the dialog out full width and wrap height at the bottom of the screen, with a
        // transparent background. The dim amount is 0, so content behind the dialog is not
        // darkened.
        DialogUtils.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
        DialogUtils.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        DialogUtils.setGravity(this, Gravity.BOTTOM)
        DialogUtils.setBackground(this, ColorDrawable(0x00000000))
        // The window attributes are read, changed and then assigned back so the window applies the
        // new dim amount.
        val params = dialog?.window?.attributes
        params?.dimAmount = 0F
        dialog?.window?.attributes = params
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        val view = inflater.inflate(R.layout.fragment_dialog_video_sort, container)
        recyclerView = view.findViewById(R.id.video_sort_recycler)
        return view
    }

    override fun onStart() {
        super.onStart()
        setupDialogWindow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.pop_editor_filter_title_tv).text = getString(R.string.video_editor_sort)
        view.findViewById<ImageView>(R.id.pop_editor_filtervaluseset_close).setOnClickListener {
            // The close button records the "YES" state before dismissing, so onDismiss reports it.
            selectState = "YES"
            dismissAllowingStateLoss()
        }
        view.findViewById<ImageView>(R.id.pop_editor_filtervaluseset_ok).setOnClickListener {
            dismissAllowingStateLoss()
            // The listener only receives a list if at least one reorder happened.
            trackAssets?.let { assets -> listener?.onTracksSelected(assets) }
        }
        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, whether from OK or close. It always tells the listener and
        // reports the track count taken from the original argument list.
        listener?.onSortDismissed()
        Analytics.reportEvent("video_sort_complete_click", AnalyticsParams.build(Pair("select", selectState),
                Pair("size", videoTrackAssets.size.toString())))
        super.onDismiss(dialog)
    }

    interface SortListener {
        fun onTracksSelected(trackInfos: ArrayList<VideoTrackInfo>?)

        fun onSortDismissed()
    }

    companion object {
        /**
         * The track id marks which item to scroll to and highlight. The list must be serializable
         * because it travels in the fragment arguments.
         */
        fun newInstance(trackId: Long, videoTracks: ArrayList<VideoTrackInfo>): EditorVideoSortFragment {
            return EditorVideoSortFragment().apply {
                arguments = Bundle().apply {
                    putLong("current_track_id", trackId)
                    putSerializable("video_tracks", videoTracks)
                }
            }
        }
    }
}
