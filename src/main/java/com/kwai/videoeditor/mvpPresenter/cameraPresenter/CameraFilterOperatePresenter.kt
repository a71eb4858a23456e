/*
 * Drives the camera's filter panel: it switches the panel to the filter tab, reflects an
 * EffectDescription's disable flags on the tab headers and the filter button, and keeps a seek
 * bar, its value label and the renderer's filter strength in step with the selected filter. Data
 * comes from FilterViewModel LiveData. Load-complete picks a starting filter, either a first-run
 * default or the saved id. Select-filter then flows through applyFilter, applyIntensity and
 * updateIntensityLabel, which also persists the intensity. filterViewModel must be assigned before
 * onCreate, since bindObservers skips every observer while it is null. While the panel is open
 * this presenter sits in pendingPresenters so back presses dismiss it.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.video.westeros.models.EffectDescription
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.NonStickyObserver
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity
import com.kwai.videoeditor.mvpModel.entity.filter.FilterValueSetState
import com.kwai.videoeditor.mvpModel.entity.filter.FilterViewModel
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.filter.FilterCategoryAdapter
import com.kwai.videoeditor.widget.KwaiVideoSeekBar

import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.AppContext
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.FilterController
import unnamed.PreferenceStore
import unnamed.SettingsHolder
import unnamed.ToastUtils
import unnamed.DensityUtils

/**
 * Registers itself as the seek bar listener in bindObservers and as a back-press listener when the
 * filter button opens the panel.
 */
class CameraFilterOperatePresenter : BasePresenter(), SeekBar.OnSeekBarChangeListener, BackPressListener {
    var cameraViewController: CameraViewController? = null
    @BindView(R.id.filter_category_recycle)
    @JvmField
    var filterCategoryRecycle: RecyclerView? = null
    @BindView(R.id.bottom_effect_add_type)
    @JvmField
    var beautyTitle: RelativeLayout? = null
    @BindView(R.id.filter_title)
    @JvmField
    var filterTitle: RelativeLayout? = null
    @BindView(R.id.camera_filter_area)
    @JvmField
    var effectContent: ViewGroup? = null
    @BindView(R.id.layout_beauty_content)
    @JvmField
    var layoutBeautyContent: View? = null
    @BindView(R.id.layout_filter_content)
    @JvmField
    var layoutFilterContent: View? = null
    @BindView(R.id.img_title_effect)
    @JvmField
    var imgTitleEffect: ImageView? = null
    @BindView(R.id.tv_title_effect)
    @JvmField
    var tvTitleEffect: TextView? = null
    @BindView(R.id.img_title_filter)
    @JvmField
    var imgTitleFilter: ImageView? = null
    @BindView(R.id.tv_title_filter)
    @JvmField
    var tvTitleFilter: TextView? = null
    @BindView(R.id.fliter_value_seek_bar)
    @JvmField
    var filterValueSeekBar: KwaiVideoSeekBar? = null
    @BindView(R.id.filter_value_tv)
    @JvmField
    var filterValueTV: TextView? = null
    @BindView(R.id.camera_magic_area)
    @JvmField
    var magicContent: ViewGroup? = null
    @BindView(R.id.rl_beauty_container)
    @JvmField
    var effectValueLayout: View? = null
    @BindView(R.id.rl_filter_container)
    @JvmField
    var filterValueLayout: View? = null
    @BindView(R.id.camera_mv_area)
    @JvmField
    var mvContent: ViewGroup? = null
    @BindView(R.id.bottom_effect_add_close_btn)
    @JvmField
    var closeBtn: ImageView? = null
    @BindView(R.id.rl_filter)
    @JvmField
    var filterLayout: View? = null
    @BindView(R.id.iv_reset)
    @JvmField
    var resetTv: TextView? = null
    @BindView(R.id.filter_btn)
    @JvmField
    var filterBtn: TextView? = null
    /**
     * Holds this presenter from a successful filter-button click until dismiss removes it.
     */
    var pendingPresenters: ArrayList<BackPressListener>? = null
    /**
     * Created in onCreate; holds the "filter_key_default" flag that marks whether the first-run
     * default filter has been chosen.
     */
    var filterPrefs: PreferenceStore? = null
    var filterViewModel: FilterViewModel? = null
    var filterController: FilterController? = null
    /**
     * The filter whose intensity the seek bar shows; replaced by applyFilter, selectDefaultFilter
     * and the restore loop, and its intensity is overwritten on every progress change.
     */
    var currentFilter: FilterEntity? = null
    @BindView(R.id.filter_view)
    @JvmField
    var filterView: View? = null
    @BindView(R.id.filter_name_tv)
    @JvmField
    var filterNameTV: TextView? = null
    var cameraViewModel: CameraViewModel? = null

    /**
     * Prefs are created before bindObservers because the load-complete observer reads them.
     */
    override fun onCreate() {
        super.onCreate()
        this.filterPrefs = PreferenceStore(context)
        bindObservers()
        this.cameraViewModel?.let {
            // Re-runs updateTabs every time the effect description changes, so tab and button
            // state follow the current effect.
            it.getEffectDescription()?.observe(activity) {
                updateTabs(it)
            }
        }
    }

    /**
     * trackConfirm casts the recycler's adapter to FilterCategoryAdapter, so the adapter must be
     * set before any dismiss.
     */
    fun dismiss() {
        trackConfirm()
        pendingPresenters?.remove(this)
        cameraViewController?.setPanelVisibility(View.GONE)
    }

    /**
     * A null description counts as nothing disabled, so both tabs show; the button is greyed only
     * when both beautify and colour filter are disabled.
     */
    fun updateTabs(it: EffectDescription?) {
        if (isBeautifyDisabled(it)) {
            beautyTitle?.visibility = View.GONE
        } else {
            beautyTitle?.visibility = View.VISIBLE
        }
        if (isColorFilterDisabled(it)) {
            filterTitle?.visibility = View.GONE
        } else {
            filterTitle?.visibility = View.VISIBLE
        }
        if (isColorFilterDisabled(it) && isBeautifyDisabled(it)) {
            filterBtn?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                R.drawable.camera_effect_icon_unenable,
                0,
                0
            )
            filterBtn?.setTextColor(AppContext.getContext().resources.getColor(R.color.white_30))
        } else {
            filterBtn?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                R.drawable.camera_btn_filter,
                0,
                0
            )
            filterBtn?.setTextColor(AppContext.getContext().resources.getColor(R.color.white))
        }
    }

    /**
     * Always consumes the back press after dismissing the panel.
     */
    override fun onBackPressed(): Boolean {
        dismiss()
        return true
    }

    /**
     * Sends nothing while the camera mode is unknown; trackEnter and trackConfirm follow the same
     * rule.
     */
    fun trackSwipe(filterName: String?) {
        cameraViewController?.getCameraMode()?.let {
            Analytics.trackEvent(
                "facial_filter_swipe",
                AnalyticsParams.ParamsBuilder.build(
                    Pair("from", getModeCode(it)),
                    Pair("name", filterName)
                )
            )
        }
    }

    /**
     * Maps photo, video and mv to "1", "2" and "3"; the when lists all three modes and has no else
     * branch.
     */
    fun getModeCode(it: CameraMode): String {
        return when (it) {
            CameraMode.MODE_VIDEO -> "2"
            CameraMode.MODE_MV -> "3"
            CameraMode.MODE_PHOTO -> "1"
        }
    }

    /**
     * Callers pass "1" from the filter button and "2" from the reset view.
     */
    fun trackEnter(from: String) {
        cameraViewController?.getCameraMode()?.let {
            Analytics.trackEvent(
                "facial_filter_enter",
                AnalyticsParams.ParamsBuilder.build(
                    Pair("from", getModeCode(it)),
                    Pair("type", from)
                )
            )
        }
    }

    /**
     * With no selected filter, the name falls back to a string resource, the level to 0 and the
     * category to null.
     */
    fun trackConfirm() {
        val adapter = filterCategoryRecycle!!.adapter
        val categories = (adapter as FilterCategoryAdapter).listCategory
        val currentFilter = filterViewModel?.getSelectFilter()?.value
        val filterName = currentFilter?.name ?: activity.getString(R.string.fileter_type_type_0)
        val categoryName = findCategoryName(currentFilter, categories)
        val level = currentFilter?.intensity ?: 0f
        cameraViewController?.getCameraMode()?.let {
            Analytics.trackEvent(
                "facial_filter_confirm",
                AnalyticsParams.ParamsBuilder.build(
                    Pair("from", getModeCode(it)),
                    Pair("name", filterName),
                    Pair("category", categoryName),
                    Pair("level", level.toString())
                )
            )
        }
    }

    /**
     * A null description yields false, meaning beautify stays enabled.
     */
    fun isBeautifyDisabled(effectDescription: EffectDescription?): Boolean {
        return effectDescription?.disableCustomBeautify ?: false
    }

    /**
     * A null description yields false, meaning the colour filter stays enabled.
     */
    fun isColorFilterDisabled(effectDescription: EffectDescription?): Boolean {
        return effectDescription?.disableCustomColorFilter ?: false
    }

    /**
     * Marks that the user left the camera effect before closing the panel.
     */
    @OnClick(R.id.bottom_effect_add_close_btn, R.id.effect_outside)
    fun onCloseClicked() {
        cameraViewModel?.setLeaveCameraEffect(true)
        dismiss()
    }

    /**
     * The filter panel wins when colour filters are allowed; only if they are disabled and
     * beautify is allowed does it ask the view model for the beauty layout instead.
     */
    @OnClick(R.id.filter_btn)
    fun onFilterBtnClicked() {
        val effectDescription = cameraViewModel?.getEffectDescription()?.value
        // With both disabled, the toast is shown and the presenter is not registered for back
        // presses.
        if (isColorFilterDisabled(effectDescription) && isBeautifyDisabled(effectDescription)) {
            ToastUtils.show(context, getString(R.string.disable_beauty))
            return
        }
        // Registered before branching, so the beauty path is also dismissed by back.
        pendingPresenters?.add(this)
        if (!isColorFilterDisabled(effectDescription)) {
            trackEnter("1")
            showFilterPanel()
            Analytics.trackEvent("camera_click_filter")
        } else if (!isBeautifyDisabled(effectDescription)) {
            cameraViewModel?.setShowBeautyLayout()
        }
    }

    /**
     * Reopens the filter tab only when its content is hidden, so repeated taps send no extra enter
     * events.
     */
    @OnClick(R.id.iv_reset)
    fun showFilter() {
        if (layoutFilterContent?.visibility == View.GONE) {
            trackEnter("2")
            showFilterPanel()
        }
    }

    /**
     * Hides the magic, mv and beauty areas and marks the filter title as selected.
     */
    fun showFilterPanel() {
        // With no current filter, the value layout and seek bar are left as they are.
        currentFilter?.let {
            // "-1" is the id of the "no filter" entry
            if (it.id != "-1") {
                setValueLayoutVisible(true)
            }
            // Re-applies the stored intensity so the seek bar, label and renderer match the
            // current filter on reopening.
            applyIntensity(currentFilter!!.intensity, currentFilter!!.defaultIntensity)
        }
        effectContent?.visibility = View.VISIBLE
        magicContent?.visibility = View.GONE
        mvContent?.visibility = View.GONE
        effectValueLayout?.visibility = View.GONE
        closeBtn?.visibility = View.VISIBLE
        imgTitleFilter?.isSelected = true
        tvTitleFilter?.isSelected = true
        imgTitleEffect?.isSelected = false
        tvTitleEffect?.isSelected = false
        resetTv?.visibility = View.GONE
        layoutFilterContent?.visibility = View.VISIBLE
        layoutBeautyContent?.visibility = View.GONE
        filterView?.visibility = View.VISIBLE
        cameraViewController?.setPanelVisibility(View.VISIBLE)
        filterLayout?.visibility = View.VISIBLE
    }

    fun setValueLayoutVisible(visable: Boolean) {
        if (visable) {
            filterValueLayout?.visibility = View.VISIBLE
        } else {
            filterValueLayout?.visibility = View.GONE
        }
    }

    /**
     * Registers the four view-model observers against the activity and sets up the seek bar.
     */
    fun bindObservers() {
        filterViewModel?.getLoadComplete()?.observe(
            activity,
            Observer {
                it?.let {
                    // The flag defaults to true and is cleared at once, so the default filter is
                    // picked only on the first load ever.
                    if (this.filterPrefs?.getBoolean("filter_key_default", true) == true) {
                        this.filterPrefs?.putBoolean("filter_key_default", false)
                        selectDefaultFilter(it)
                    } else {
                        // restore the last used filter together with its saved intensity
                        val lastFilterId = SettingsHolder.getLastFilterId("-1")
                        // The break leaves only the inner loop, so if the id occurs in several
                        // categories the last match wins; if none matches, currentFilter keeps its
                        // earlier value, possibly null.
                        for (categoryEntity in it) {
                            for (filterEntity in categoryEntity.getEffectEntities()) {
                                if (lastFilterId == filterEntity.id) {
                                    currentFilter = filterEntity
                                    currentFilter?.let { currentFilter: FilterEntity ->
                                        currentFilter?.intensity = SettingsHolder.getIntensity(currentFilter.id, currentFilter.defaultIntensity)
                                    }
                                    break
                                }
                            }
                        }
                        filterViewModel?.setDefaultFilter(currentFilter)
                    }
                }
            }
        )
        // Only CHANGE shows the value layout; every other state, including unknown ones, hides it.
        filterViewModel?.getValueSetOpen()?.observe(
            activity,
            Observer {
                it?.let {
                    when (it) {
                        FilterValueSetState.NONE -> setValueLayoutVisible(false)
                        FilterValueSetState.CHANGE -> setValueLayoutVisible(true)
                        FilterValueSetState.SAME -> setValueLayoutVisible(false)
                        else -> setValueLayoutVisible(false)
                    }
                }
            }
        )

        filterViewModel?.getSwipeFilter()?.observe(
            activity,
            Observer { currentFilter ->
                trackSwipe(currentFilter?.name)
            }
        )
        // A null selection means no filter, reported to the camera view model as not using one.
        filterViewModel?.getSelectFilter()?.observe(
            activity,
            NonStickyObserver(Observer<FilterEntity> { currentFilter ->
                cameraViewModel?.setUseFilter(currentFilter != null)
                applyFilter(currentFilter)
                showFilterName(currentFilter?.name)
            })
        )
        // Caps progress at 100, so progress equals intensity on a 0–100 scale.
        filterValueSeekBar?.max = 100
        filterValueSeekBar?.setOnSeekBarChangeListener(this)
    }

    /**
     * Runs for user and programmatic changes alike, so every change also updates the renderer and
     * saved intensity.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        updateIntensityLabel(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Acts only while the panel is visible, so taps outside a closed panel do nothing.
     */
    @OnClick(R.id.effect_view)
    fun onEffectOutsideClicked() {
        if (cameraViewController?.getPanelVisibility() == View.VISIBLE) {
            cameraViewModel?.setLeaveCameraEffect(true)
            dismiss()
        }
    }

    /**
     * Floats are truncated, so 72.9 becomes progress 72. The explicit label update covers the case
     * where progress is unchanged and no change callback fires.
     */
    private fun applyIntensity(intensity: Float, defaultIntensity: Float) {
        filterValueSeekBar?.max = 100
        // One mark point is drawn at the filter's default intensity.
        filterValueSeekBar?.setPointCount(1)
        filterValueSeekBar?.progress = intensity.toInt()
        currentFilter?.intensity = intensity
        filterValueSeekBar?.setMarkProgress(defaultIntensity.toInt())
        updateIntensityLabel(intensity.toInt())
    }

    /**
     * Needs at least two categories and picks the first filter of the second; with fewer, or an
     * empty second category, nothing is selected.
     */
    private fun selectDefaultFilter(categories: List<EffectCategoryEntity<FilterEntity>>) {
        if (categories.size >= 2) {
            categories[1].getEffectEntities().let {
                if (it.isNotEmpty()) {
                    val firstFilter = it[0]
                    currentFilter = firstFilter
                    filterViewModel?.setDefaultFilter(firstFilter)
                }
            }
        }
    }

    /**
     * A null filter uses 80 for both intensity and default mark and saves "" as the filter id.
     */
    private fun applyFilter(filter: FilterEntity?) {
        currentFilter = filter
        applyIntensity(currentFilter?.intensity ?: 80f, currentFilter?.defaultIntensity ?: 80f)
        filterController?.frameCacheProvider?.setFilter(filter)
        SettingsHolder.saveFilterId(filter?.id ?: "")
    }

    /**
     * A null filter is matched by the id "", and the first category containing the id wins; no
     * match returns null.
     */
    private fun findCategoryName(currentFilter: FilterEntity?, categories: List<EffectCategoryEntity<FilterEntity>>): String? {
        val currentEffectId = currentFilter?.id ?: ""
        for (categoryEntity in categories) {
            val effect = categoryEntity.getEffectEntities()
            for (effectEntity in effect) {
                if (effectEntity.id == currentEffectId) {
                    return categoryEntity.name
                }
            }
        }
        return null
    }

    /**
     * Sets the label text, then moves it over the thumb once the bar is laid out.
     */
    fun updateIntensityLabel(progress: Int) {
        filterValueTV?.text = progress.toString()
        // place the value label above the seek bar thumb
        filterValueSeekBar?.post {
            val w = DensityUtils.dpToPx(25f)
            filterValueSeekBar?.let {
                val left = it.left
                val padding = DensityUtils.dpToPx(activity, 15f)
                filterValueSeekBar?.let { seekBar ->
                    val width: Int = seekBar.width - padding * 2
                    val step: Float = width.toFloat() / 100
                    val x: Float = left - w / 2 + padding + step * progress
                    filterValueTV?.x = x
                }
            }
        }
        // The renderer takes a 0–1 fraction, so progress 80 becomes 0.8.
        filterController?.frameCacheProvider?.setFrameProgress(progress.toFloat() / 100)
        currentFilter?.let {
            // Saves the intensity under the filter's id so the restore path in bindObservers can
            // reload it.
            SettingsHolder.saveIntensity(it.id, progress)
        }
        currentFilter?.intensity = progress.toFloat()
    }

    /**
     * The name stays fully visible for 1 s, then fades out over 0.5 s. fillAfter keeps it
     * transparent although its visibility stays VISIBLE.
     */
    private fun showFilterName(name: String?) {
        filterNameTV?.text = name
        val mFadeInAnimation = AlphaAnimation(1f, 0f)
        mFadeInAnimation.duration = 500
        mFadeInAnimation.startOffset = 1000
        mFadeInAnimation.fillAfter = true
        filterNameTV?.visibility = View.VISIBLE
        filterNameTV?.startAnimation(mFadeInAnimation)
    }
}
