/*
 * Shows and hides a horizontal shortcut menu and a key-frame entry button in response to
 * activity-scoped view models, and dims parts of the editor while the menu is up. onBind wires the
 * container click, creates the list adapter, then subscribes to the shortcut menu config, the
 * key-frame config and the activity's pop-window state. A non-empty item list shows the menu with
 * slide and fade animations and registers the presenter for back presses, while a null or empty
 * list dismisses it and restores the controls. The cached item list and the two animator fields
 * are shared by the show and dismiss paths, so each cancels the other's running animation.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu

import android.animation.ValueAnimator
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.KeyFrameViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.ui.adapter.ShortcutMenuAdapter
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.keyframe.KeyFrameEntryView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AnimationHelper
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.PopWindowState
import unnamed.ShortcutMenuItem
import unnamed.TimelineMetrics

/**
 * onBackPressed always returns true, so a back press is consumed while this presenter sits in
 * backPressListeners.
 */
class ShortcutMenuPresenter : BasePresenter(), BackPressListener {
    @BindView(R.id.axis_time_view)
    lateinit var timeLineAxisView: NewTimeAxisView

    @BindView(R.id.activity_editor_child_topcontrol)
    lateinit var topControlView: View

    @BindView(R.id.editor_bottom_layout)
    lateinit var editorBottomLayout: View

    @BindView(R.id.scroll_view)
    lateinit var childScrollView: View

    @BindView(R.id.select_cover)
    lateinit var selectCoverView: View

    @BindView(R.id.timeline_view_tv)
    lateinit var timelineMuteTv: View

    /**
     * The presenter adds itself here only while the menu is shown and removes itself on dismiss.
     */
    lateinit var backPressListeners: ArrayList<BackPressListener>

    lateinit var editorActivityViewModel: EditorActivityViewModel

    @JvmField var videoPlayer: VideoPlayer? = null

    @BindView(R.id.menu_view)
    lateinit var menuView: RecyclerView

    @BindView(R.id.shortcut_menu_container)
    lateinit var menuContainer: View

    @BindView(R.id.key_frame_entry)
    lateinit var frameKeyEntry: KeyFrameEntryView

    @BindView(R.id.key_frame_btn)
    lateinit var frameKeyBtn: View

    /**
     * Both view models come from the activity's ViewModelProviders, so other presenters of the
     * same activity share them; they stay null until observeViewModels runs.
     */
    private var shortcutMenuViewModel: ShortcutMenuViewModel? = null
    private var keyFrameViewModel: KeyFrameViewModel? = null

    /**
     * Holds the last list shown, so an identical config does not replay the show animation; it is
     * reset to null on dismiss.
     */
    private var itemList: List<ShortcutMenuItem>? = null
    private var adapter: ShortcutMenuAdapter? = null
    private var slideAnimator: ValueAnimator? = null
    private var fadeAnimator: ValueAnimator? = null

    /**
     * The adapter is created before the observers are registered, because LiveData may deliver its
     * current value at once and showMenu writes through adapter?, which would silently drop the
     * list.
     */
    override fun onBind() {
        super.onBind()
        setupMenuClickListener()

        setupMenuView()
        observeViewModels()
    }

    private fun bindKeyFrameViewModel() {
        keyFrameViewModel = ViewModelProviders.of(getActivity()).get(KeyFrameViewModel::class.java)
        keyFrameViewModel?.run {
            // A non-null config shows the entry and rebinds the button, and a null config hides
            // it.
            keyFrameMenu?.observe(getActivity(), Observer<KeyFrameViewModel.KeyFrameButtonConfig> { value ->
                value?.run {
                    showFrameKeyEntry()
                    // With no key frame selected, the label is set to the add state.
                    val isAdd = editorActivityViewModel.selectedKeyFrame.value == null
                    frameKeyEntry.toggleLabel(isAdd)
                    val addListener = this.addClickListener
                    val deleteListener = this.deleteClickListener
                    // Each new config replaces the click listener, so the captured add and delete
                    // listeners always belong to the latest config.
                    frameKeyBtn.setOnClickListener {
                        // Clicks do nothing while the entry is hidden, for example while a chroma
                        // matting dialog is open.
                        if (frameKeyEntry.visibility == View.VISIBLE) {
                            // The add-or-delete choice is made at click time by the entry view,
                            // not from isAdd above.
                            if (frameKeyEntry.shouldAddKeyFrame()){
                                addListener.onClick(it)
                            }else{
                                deleteListener.onClick(it)
                            }

                        }
                    }
                } ?: kotlin.run { hideFrameKeyEntry() } //need to hide
            })
        }
    }

    private fun setupMenuView() {
        val linearLayoutManager = LinearLayoutManager(getContext())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        menuView.layoutManager = linearLayoutManager
        adapter = ShortcutMenuAdapter()
        menuView.adapter = adapter
    }

    private fun setupMenuClickListener() {
        menuContainer.setOnClickListener {
            // Taps within 200 ms of the previous one are ignored.
            if (ClickFilter.isFastClick(200L)) {
                return@setOnClickListener
            }
            shortcutMenuViewModel?.run {
                dismissShortCutMenu()
            }
            editorActivityViewModel.unSelectCurrentTrackData()
            keyFrameViewModel?.run {
                dismissKeyFrameMenu()
            }
        }
    }

    private fun observeViewModels() {
        shortcutMenuViewModel = ViewModelProviders.of(getActivity()).get(ShortcutMenuViewModel::class.java)
        shortcutMenuViewModel?.run {
            shortcutMenuItems?.observe(getActivity(), Observer<ShortcutMenuViewModel.ShortCutMenuConfig> { value ->
                value?.run {
                    // A null config or an empty list falls through to the dismiss path below.
                    if (!this.itemList.isNullOrEmpty()) {
                        val dataChange = shortcutMenuViewModel?.isDataChange()?.value

                        // With the menu visible, the same list (compared by equality) and no
                        // data-change flag, nothing happens.
                        if (menuContainer.visibility == View.GONE || this.itemList != this@ShortcutMenuPresenter.itemList || dataChange == true) {
                            this@ShortcutMenuPresenter.itemList = this.itemList
                            // data changed, update current panel
                            if (dataChange == true && shortcutMenuViewModel?.scrollPos?.value!! > 0) {
                                showMenu(this.itemList, this.menuPosition, shortcutMenuViewModel?.scrollPos?.value!!)
                            } else {
                                showMenu(this.itemList, this.menuPosition)
                            }
                            disableEditorControls()
                        }
                        return@Observer
                    }
                }
                // Reached for a null config or an empty list.
                dismissMenu()
                enableEditorControls()
                this@ShortcutMenuPresenter.itemList = null
            })
        }

        bindKeyFrameViewModel()

        // Only the chroma matting dialog matters here: while it shows, the key-frame entry is
        // hidden, and when it closes the entry is shown again whatever the key-frame config is.
        editorActivityViewModel.popWindowState.observe(getActivity(), Observer<PopWindowState> { popWindowState ->
            popWindowState.run {
                if (this.getDialogType() == EditorDialogType.CHROMA_MATTING) {
                    if (this.isShowing()) {
                        hideFrameKeyEntry()
                    } else {
                        showFrameKeyEntry()
                    }
                }
            }
        })
    }

    /**
     * Restores the opacity and clicks that disableEditorControls removed.
     */
    private fun enableEditorControls(){
        editorBottomLayout.alpha = 1F
        selectCoverView.alpha = 1F
        selectCoverView.isClickable = true

        timelineMuteTv.alpha = 1F
        timelineMuteTv.isClickable = true
    }

    private fun disableEditorControls(){
        // At 0.03 alpha the controls are nearly invisible. The cover and mute views also stop
        // taking clicks, but the bottom layout's clickability is left unchanged.
        editorBottomLayout.alpha = 0.03F
        selectCoverView.alpha = 0.03F
        selectCoverView.isClickable = false

        timelineMuteTv.alpha = 0.03F
        timelineMuteTv.isClickable = false
    }

    private fun showFrameKeyEntry(){
        frameKeyEntry.visibility = View.VISIBLE
    }

    private fun hideFrameKeyEntry(){
        frameKeyEntry.visibility = View.GONE
    }

    override fun onBackPressed(): Boolean {
        dismissMenu()

        hideFrameKeyEntry()

        editorActivityViewModel.unSelectCurrentTrackData()
        return true
    }

    /**
     * scrollX is passed to scrollToPosition, so it is an item position, not pixels.
     */
    private fun showMenu(itemList: List<ShortcutMenuItem>?, menuPosition:Int, scrollX: Int = 0) {
        adapter?.dataList = itemList

        // scroll to pos
        menuView.scrollToPosition(scrollX)

        menuContainer.visibility = View.VISIBLE

        // Running animations are cancelled first, so a dismiss in progress cannot hide the
        // container after it has been shown again.
        slideAnimator?.cancel()
        fadeAnimator?.cancel()


        // The container slides from MENU_SLIDE_OFFSET below menuPosition up to menuPosition while
        // it fades in.
        slideAnimator = AnimationHelper.startSlideAnimation(menuContainer, menuPosition - TimelineMetrics.MENU_SLIDE_OFFSET, menuPosition)
        fadeAnimator = AnimationHelper.startAlphaAnimation(menuContainer, 0F, 1F)
        // The contains check keeps repeated shows from adding duplicate entries.
        if (!backPressListeners.contains(this)) {
            backPressListeners.add(this)
        }
    }

    private fun dismissMenu() {
        backPressListeners.remove(this)

        slideAnimator?.cancel()
        fadeAnimator?.cancel()

        // The dismiss slide starts at the container's own height and moves by MENU_SLIDE_OFFSET,
        // ending at height minus offset.
        val endY = menuContainer.height - TimelineMetrics.MENU_SLIDE_OFFSET
        slideAnimator = AnimationHelper.startSlideAnimation(menuContainer, menuContainer.height, endY)
        fadeAnimator = AnimationHelper.startAlphaAnimation(menuContainer, 1F, 0F)
        // The container becomes GONE only when the fade reaches exactly 0. If showMenu cancels the
        // fade earlier, the container stays visible.
        fadeAnimator?.addUpdateListener { valueAnimator ->
            if (valueAnimator.animatedValue == 0F) {
                menuContainer.visibility = View.GONE
            }
        }
    }

    companion object
}
