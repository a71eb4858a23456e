/*
 * Drives the camera's beauty panel: it loads beauty levels and per-item beauty entities once a
 * model dependency is ready, shows them in a horizontal list, and maps seek-bar moves to the
 * active beauty category. beautyList holds two fixed presets (no beauty, auto) followed by
 * individual items, while levelCategories maps level numbers to whole preset categories. Item
 * clicks, seek-bar changes and reset each pass a category to effectParams' selector and persist
 * type, level or items through SettingsHolder.beautySettings, so the next load restores them.
 * onBind builds the adapter and starts loading before the panel can be shown; hiding the panel or
 * leaving the camera effect sends a confirm analytics event summarising the final state.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.util.Pair
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import unnamed.BoundView as BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.effects.BeautyEntity
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.mvpModel.manager.westeros.WesterosResLoader
import com.kwai.videoeditor.ui.adapter.cameraadapter.CameraBeautyAdapter
import com.kwai.videoeditor.ui.adapter.cameraadapter.EffectAdapter
import com.kwai.videoeditor.ui.adapter.cameraadapter.EffectItemDecoration

import unnamed.AndroidSchedulers
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.BeautyDataRepository
import unnamed.ConfirmDialogFragment2
import unnamed.Consumer
import unnamed.ErrorReporter
import unnamed.Logger2
import io.reactivex.Observable
import unnamed.SettingsHolder
import unnamed.ToastUtils

/**
 * Uses beautyValueLayout, beautyValueSeekBar, beautyValueTV, resetTv, cameraBeautyListView and
 * cameraController, which are not declared in this class, alongside the bound views declared here.
 */
class CameraBeautyPresenter : BaseCameraEffectPresenter() {

    /**
     * Read only through safe calls; while it is null, beauty on/off updates and the
     * leaveCameraEffect and showBeautyLayout subscriptions are skipped.
     */
    private var cameraViewModel: CameraViewModel? = null
    @BindView
    @JvmField
    var imgTitleFilter: ImageView? = null

    @BindView
    @JvmField
    var tvTitleFilter: TextView? = null

    @BindView
    @JvmField
    var imgTitleEffect: ImageView? = null

    @BindView
    @JvmField
    var tvTitleEffect: TextView? = null

    @BindView
    @JvmField
    var filterValueLayout: View? = null

    @BindView
    @JvmField
    var layoutFilterContent: View? = null

    @BindView
    @JvmField
    var layoutBeautyContent: ViewGroup? = null

    /**
     * Beauty level from 1 to 10 on the level seek bar, shown as progress + 1; 5 is the default
     * used by reset and by applySelectedLevel when nothing is saved.
     */
    var selectedLevel = 0
    private var beautyAdapter: CameraBeautyAdapter? = null
    /**
     * Index 0 is the no-beauty preset, 1 is auto, and indexes from 2 on are individual items whose
     * intensity the user can edit; selectedBeautyType and changedIntensities use these same
     * indexes.
     */
    private val beautyList = ArrayList<BeautyEntity>()
    /**
     * Level number to preset category, filled from the loaded list shifted by one: loaded entry 1
     * becomes level 0, and entry 0 only supplies the item list.
     */
    private val levelCategories = SparseArray<EffectCategoryEntity<BeautyEntity>>()
    /**
     * Active position in beautyList: 0 no beauty, 1 auto level, 2 or more an individual item.
     */
    private var selectedBeautyType = 0
    /**
     * True once beautyList holds restored or edited item copies; restoreBeautyList then leaves the
     * list alone, and reset sets it back to false.
     */
    private var beautyModified = false
    /**
     * Set to true for each beautyList index whose intensity the user dragged; reportBeautyConfirm
     * reads it to mark edited items with "2".
     */
    private val changedIntensities = SparseBooleanArray()

    override fun onBind() {
        super.onBind()
        // The adapter is created and loading starts before the view-model subscriptions, so
        // showBeautyPanel always has an adapter to attach.
        initBeautyRecyclerView()
        observeCameraViewModel()
    }

    /**
     * The confirm event is reported after the base class hides the panel.
     */
    override fun hideBeautyPanel() {
        super.hideBeautyPanel()
        reportBeautyConfirm()
    }

    /**
     * Error handler for the showBeautyLayout stream; it reports the throwable and logs it so a
     * stream error is recorded.
     */
    private object ErrorLoggingHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ErrorReporter.report("", 191, throwable)
            Logger2.error(TAG, "show Beauty Layout error", throwable)
        }
    }

    // The first two list entries are the "no beauty" and "auto" presets.
    private fun addDefaultBeauties() {
        // The icon path stores a drawable resource id as text; since both presets are appended,
        // callers clear beautyList first to keep them at indexes 0 and 1.
        val noBeauty = BeautyEntity()
        noBeauty.iconPath = R.drawable.beauty_no_icon.toString()
        noBeauty.nameKey = getString(R.string.no_beauty_str)
        beautyList.add(noBeauty)
        val autoBeauty = BeautyEntity()
        autoBeauty.iconPath = R.drawable.icon_beauty_preset_bg.toString()
        autoBeauty.nameKey = getString(R.string.beauty_auto)
        beautyList.add(autoBeauty)
    }

    /**
     * Maps the camera mode to the analytics from code: photo 3, video 4, MV 5, and 1 for any other
     * mode or a null controller.
     */
    private fun getFromCode(): String {
        return when {
            cameraController?.cameraMode == CameraMode.MODE_PHOTO -> "3"
            cameraController?.cameraMode == CameraMode.MODE_VIDEO -> "4"
            cameraController?.cameraMode == CameraMode.MODE_MV -> "5"
            else -> "1"
        }
    }

    private fun initBeautyRecyclerView() {
        // Clicks switch between level mode (positions 0 and 1) and single-item mode (positions 2
        // and above).
        beautyAdapter = CameraBeautyAdapter(context!!, object : EffectAdapter.ItemClickListener<BeautyEntity> {
            override fun onItemClick(view: View, position: Int, effectEntity: BeautyEntity) {
                selectedBeautyType = position
                // Both presets use the level seek bar: max 9 with 10 points, so level 5 sits at
                // progress 4 and the mark stays at default level 5.
                if (position < 2) {
                    configureSeekBar(selectedLevel, 9, 10, 5)
                    // configureSeekBar has just made the value layout visible, so no beauty hides
                    // it again afterwards, applies level 0's category and turns beauty off.
                    if (position == 0) {
                        effectParams?.selector?.selectCategory(levelCategories.get(0))
                        beautyValueLayout?.visibility = View.GONE
                        cameraViewModel?.setIsUseBeauty(false)
                    } else {
                        effectParams?.selector?.selectCategory(levelCategories.get(selectedLevel))
                        cameraViewModel?.setIsUseBeauty(true)
                    }
                } else {
                    // Makes sure the item entries are editable copies of the current level before
                    // their intensity is read.
                    restoreBeautyList()
                    cameraViewModel?.setIsUseBeauty(true)
                    // An intensity of 0.35 becomes progress 35 on a 0 to 100 bar with one point,
                    // and the default intensity sets the mark.
                    val progress =
                        (beautyList[selectedBeautyType].intensity * 100).toInt()
                    val mark =
                        (beautyList[selectedBeautyType].defaultIntensity * 100).toInt()
                    configureSeekBar(settingProgress = progress, settingMax = 100, settingPointCount = 1, settingMark = mark)
                    // All items, not only the clicked one, go into the category, so the selector
                    // applies the full item set under the clicked item's icon and name.
                    val category = EffectCategoryEntity<BeautyEntity>()
                    category.iconPath = effectEntity.iconPath
                    category.name = effectEntity.nameKey
                    category.effectEntities.addAll(beautyList.subList(2, beautyList.size))
                    effectParams?.selector?.selectCategory(category)
                }
                // Highlights the clicked position and persists it as the saved beauty type.
                syncAdapterSelection()
            }
        }, CameraBeautyAdapter.AdapterFrom.Camera)
        cameraBeautyListView?.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // Divider decoration with 15dp spacing, a 0.5dp divider height and 36dp left and 20dp top
        // offsets; it also receives the adapter.
        context!!.resources.run {
            val decoration = EffectItemDecoration(
                getDimensionPixelSize(R.dimen.dp_15),
                getDrawable(
                    R.color.editor_speed_pop_kedu_color,
                    activity.theme
                ),
                beautyAdapter
            )
            decoration.setDividerHeight(
                getDimensionPixelSize(R.dimen.dp_0_5)
            )
            decoration.setLeftOffset(
                getDimensionPixelSize(R.dimen.dp_36)
            )
            decoration.setTopOffset(
                getDimensionPixelSize(R.dimen.dp_20)
            )
            cameraBeautyListView?.addItemDecoration(decoration)
        }
        // Loading starts as soon as the list exists; the adapter stays empty until the load
        // succeeds.
        loadBeautyData()
    }

    /**
     * Confirm event pairs: from, if_reset ("2" once reset was confirmed, via the reset view's
     * tag), name (1 none, 2 auto, 3 item), intell, then for each item a c_<id> pair with its
     * intensity and an e_c_<id> pair with its edited flag.
     */
    private fun reportBeautyConfirm() {
        val ifReset = if (resetTv?.tag == true) "2"
        else "1"
        val name = when (selectedBeautyType) {
            0 -> "1"
            1 -> "2"
            else -> "3"
        }
        // Counts only item entries, skipping the two presets; used as list capacity.
        val beautiesCount = if (beautyList.size > 2) beautyList.size - 2 else 0

        val intensityDetails = ArrayList<Pair<String, String>>()
        val modifiedDetails = ArrayList<Pair<String, String>>(beautiesCount)
        val beautyDetails = ArrayList<Pair<String, String>>(beautiesCount)

        beautyList.forEachIndexed { index, beauty ->
            if (index > 1) {
                // Intensity 0.42 is reported as "42"; changedIntensities returns false for indexes
                // never set, giving "1".
                val intensity = (beauty.intensity * 100).toInt().toString()
                val modified = if (changedIntensities[index]) "2" else "1"
                modifiedDetails.add(Pair("c_${beauty.id}", intensity))
                beautyDetails.add(Pair("e_c_${beauty.id}", modified))
            }
        }
        // Item mode reports level "0"; otherwise the current level, e.g. "5".
        val intelligent = if (selectedBeautyType > 1) "0" else selectedLevel.toString()
        // All pairs end up in intensityDetails in this order, with every c_ pair before every e_c_
        // pair.
        val allDetails = intensityDetails.apply {
            add(Pair("from", getFromCode()))
            add(Pair("if_reset", ifReset))
            add(Pair("name", name))
            add(Pair("intell", intelligent))
            addAll(modifiedDetails)
            addAll(beautyDetails)
        }
        Analytics.report(EVENT_BEAUTY_CONFIRM, AnalyticsParams.paramsBuilder.build(allDetails))
    }

    private fun loadBeautyData() {
        Logger2.debug(TAG, "load beauty data")
        // Waits for the landmark model dependency, then loads the level categories;
        // layoutBeautyContent must already be bound because of the non-null assertion, and its
        // retry listener calls this method again.
        addDisposable(WesterosResLoader.loadDependencies(
            activity.applicationContext,
            arrayListOf("magic_ycnn_model_landmark"),
            layoutBeautyContent!!,
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    loadBeautyData()
                }
            }
        ).flatMap { dependencySuccess: Boolean? ->
            Logger2.debug(TAG, "Load beauty dependencies result: $dependencySuccess")
            // The value layout shows only when the dependency loaded; on failure an empty list is
            // passed on, so the subscriber just clears the item list.
            beautyValueLayout?.visibility = if (dependencySuccess == true) View.VISIBLE else View.GONE
            if (dependencySuccess == true)
                BeautyDataRepository.loadLevels()
            else
                Observable.just(ArrayList<EffectCategoryEntity<BeautyEntity>>())
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<EffectCategoryEntity<BeautyEntity>>> { list ->
                beautyList.clear()
                // Entry 0 supplies the default items unless saved ones exist; later entries fill
                // levelCategories at index - 1, and beautyList was cleared first so the presets
                // stay at 0 and 1.
                list.forEachIndexed { index, entity ->
                    if (index == 0) {
                        addDefaultBeauties()
                        val savedBeauties: List<BeautyEntity>? = SettingsHolder.beautySettings.savedBeauties()
                        if (savedBeauties == null || savedBeauties.isEmpty()) {
                            beautyList.addAll(list[0].effectEntities)
                        } else {
                            beautyList.addAll(savedBeauties)
                            // Saved items mark the list as modified, so restoreBeautyList will not
                            // overwrite them with a level's items.
                            beautyModified = true
                        }
                    } else {
                        levelCategories.put(index - 1, entity)
                    }
                }
                beautyAdapter?.updateData(beautyList)
                // Runs only after levelCategories is filled, because it looks up the saved level
                // there.
                applySelectedLevel()
            }, Consumer<Throwable> { throwable ->
                ErrorReporter.report("", 328, throwable)
                Logger2.error(TAG, "Load beauty data failed", throwable)
                ToastUtils.show(
                    activity,
                    activity.getString(R.string.net_error_retry)
                )
            })
        )
    }

    /**
     * Restores the saved type and level, defaulting the level to "5": type 0 applies level 0's
     * category, any other type applies the saved level's category, e.g. type 2 with level 7
     * applies levelCategories[7]; beauty is off when the type or the level is 0.
     */
    private fun applySelectedLevel() {
        val level = SettingsHolder.beautySettings.savedLevel(5.toString())
        selectedBeautyType = SettingsHolder.beautySettings.savedBeautyType()
        selectedLevel = level.toInt()
        val levelCategory = levelCategories[if (selectedBeautyType == 0) 0 else level.toInt()]
        if (level.toInt() == 0 || selectedBeautyType == 0) {
            cameraViewModel?.setIsUseBeauty(false)
        } else {
            cameraViewModel?.setIsUseBeauty(true)
        }
        effectParams?.selector?.selectCategory(levelCategory)
        syncAdapterSelection()
    }

    /**
     * Turns the current level's items into independent copies in beautyList, so intensity edits do
     * not change the level category; it does nothing again until reset clears beautyModified.
     */
    private fun restoreBeautyList() {
        if (beautyModified) return
        val levelCategory = levelCategories[selectedLevel]
        beautyList.clear()
        addDefaultBeauties()
        levelCategory.effectEntities.forEachIndexed { i: Int, effectEntity: BeautyEntity ->
            val copy = BeautyEntity()
            copy.effects.addAll(effectEntity.effects)
            copy.id = effectEntity.id
            copy.name = effectEntity.name
            // Default intensity always comes from level 5's entity at the same index, so the mark
            // shows the level-5 value; level 5 needs at least as many entities as the current
            // level.
            copy.defaultIntensity = levelCategories[5].effectEntities[i].defaultIntensity
            copy.intensity = effectEntity.intensity
            copy.iconPath = effectEntity.iconPath
            copy.maxIntensity = effectEntity.maxIntensity
            copy.minIntensity = effectEntity.minIntensity
            copy.effectType = effectEntity.effectType
            copy.nameKey = effectEntity.nameKey
            copy.resInfo = effectEntity.resInfo
            beautyList.add(copy)
        }
        beautyAdapter?.updateData(beautyList)
        // Persists the level's own entities, which hold the same values as the copies at this
        // point.
        SettingsHolder.beautySettings.saveBeauties(levelCategory.effectEntities)
        beautyModified = true
    }

    private fun observeCameraViewModel() {
        // Confirm is reported when the view model signals leaving the camera effect; each
        // showBeautyLayout emission opens the panel and reports a click of type "2", with the
        // subscription kept through addDisposable.
        cameraViewModel?.leaveCameraEffect?.observe(activity,
            Observer {
                reportBeautyConfirm()
            })
        cameraViewModel?.showBeautyLayout?.let {
            addDisposable(
                it.subscribe(
                    Consumer {
                        showBeautyPanel()
                        reportClick("2")
                    },
                    ErrorLoggingHandler
                )
            )
        }
    }

    /**
     * Keeps the adapter highlight and the saved type in step; every path that changes the type
     * calls this.
     */
    private fun syncAdapterSelection() {
        beautyAdapter?.setSelectedPosition(selectedBeautyType)
        SettingsHolder.beautySettings.saveSelectedBeautyType(
            selectedBeautyType
        )
    }

    /**
     * Switches the shared bottom area to the beauty tab, hiding filter and magic content, then
     * sets up the seek bar for the active type.
     */
    private fun showBeautyPanel() {
        filterValueLayout?.visibility = View.GONE
        beautyValueLayout?.visibility = View.GONE
        resetTv?.visibility = View.VISIBLE
        imgTitleFilter?.isSelected = false
        tvTitleFilter?.isSelected = false
        imgTitleEffect?.isSelected = true
        tvTitleEffect?.isSelected = true
        layoutFilterContent?.visibility = View.GONE
        layoutBeautyContent?.visibility = View.VISIBLE
        closeBtn?.visibility = View.VISIBLE
        resetTv?.visibility = View.VISIBLE
        cameraBeautyListView?.visibility = View.VISIBLE
        magicContent?.visibility = View.GONE
        effectContent?.visibility = View.VISIBLE
        cameraBeautyListView?.adapter = beautyAdapter
        cameraController?.selectTab(0)
        // Reset is disabled only in the default state: level 5 with no item edits.
        resetTv?.isEnabled = selectedLevel != 5 || beautyModified
        // Auto mode positions the label at progress selectedLevel - 1, matching the seek bar's
        // one-step offset.
        if (selectedBeautyType == 1) {
            configureSeekBar(selectedLevel, 9, 10, 5)
            syncAdapterSelection()
            beautyValueTV?.text = selectedLevel.toString()
            positionBeautyLabel(selectedLevel - 1)
        } else if (selectedBeautyType > 1 && selectedBeautyType < beautyList.size) {
            val entity = beautyList[selectedBeautyType]
            val intensity = (entity.intensity * 100).toInt()
            val defaultIntensity = (entity.defaultIntensity * 100).toInt()
            configureSeekBar(intensity, 100, 1, defaultIntensity)
            beautyValueTV?.text = intensity.toString()
            positionFilterLabel(intensity)
        }
        // Set each time the panel opens; both user and programmatic progress changes go to
        // onIntensityChanged.
        beautyValueSeekBar?.setUserOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                onIntensityChanged(progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    @OnClick
    fun onResetClicked() {
        val confirmDialog = ConfirmDialogFragment2()
        confirmDialog.setMessage(this.context?.getString(R.string.beauty_reset_confirm_tips))
        confirmDialog.setConfirmButton(this.context?.getString(R.string.beauty_reset_default),
            object : ConfirmDialogFragment2.ConfirmListener {
                override fun onClick(
                    dialog: ConfirmDialogFragment2,
                    button: View
                ) {
                    SettingsHolder.beautySettings.resetSavedLevel(5.toString())
                    beautyValueLayout?.visibility = View.VISIBLE
                    selectedBeautyType = 1
                    selectedLevel = 5
                    val category = levelCategories[selectedLevel]
                    effectParams?.selector?.selectCategory(category)
                    syncAdapterSelection()
                    configureSeekBar(selectedLevel, 9, 10, 5)
                    // Clearing saved items and beautyModified lets the next item click rebuild
                    // beautyList from the current level.
                    SettingsHolder.beautySettings.saveBeauties(null)
                    resetTv?.isEnabled = false
                    beautyModified = false
                    resetTv?.tag = true
                }
            })
        confirmDialog.setCancelButton(this.context?.getString(R.string.all_cancel), null)
        confirmDialog.show(activity.fragmentManager, "")
    }

    /**
     * Applies a level category and stores its id as the saved level, which applySelectedLevel
     * later parses with toInt.
     */
    private fun selectLevelCategory(category: EffectCategoryEntity<BeautyEntity>?) {
        effectParams?.selector?.selectCategory(category)
        SettingsHolder.beautySettings.resetSavedLevel(category?.id)
    }

    @OnClick
    fun showBeauty() {
        if (layoutBeautyContent?.visibility == View.GONE) {
            showBeautyPanel()
            reportClick("2")
        }
    }

    /**
     * Both callers in this class pass type "2".
     */
    private fun reportClick(type: String) {
        Analytics.report(
            EVENT_BEAUTY_CLICK, AnalyticsParams.paramsBuilder.build(
                Pair("from", getFromCode()),
                Pair("type", type)
            )
        )
    }

    /**
     * With 10 points the bar is a discrete 1-based level bar, so progress and mark are shifted
     * down by one (level 5 gives progress 4); with 1 point it is a 0 to 100 bar that uses the
     * values as given and turns adsorb on.
     */
    private fun configureSeekBar(
        settingProgress: Int,
        settingMax: Int,
        settingPointCount: Int,
        settingMark: Int
    ) {
        beautyValueLayout?.visibility = View.VISIBLE
        beautyValueSeekBar?.max = settingMax
        beautyValueSeekBar?.setPointCount(settingPointCount)
        if (settingPointCount != 1) {
            beautyValueSeekBar?.progress = settingProgress - 1
            beautyValueSeekBar?.setMarkProgress(settingMark - 1)
        } else {
            beautyValueSeekBar?.progress = settingProgress
            beautyValueSeekBar?.setMarkProgress(settingMark)
        }
        if (settingPointCount == 1) {
            beautyValueSeekBar?.setAdsorb(true)
        }
    }

    /**
     * Level mode: progress 6 shows 7 and, when the user moved to a new level, applies
     * levelCategories[7]; an unchanged level returns early so repeated callbacks do not reselect.
     */
    private fun onIntensityChanged(progress: Int, fromUser: Boolean) {
        if (selectedBeautyType < 2) {
            val showValue = progress + 1
            beautyValueTV?.text = showValue.toString()
            positionBeautyLabel(progress)
            if (selectedLevel == showValue) {
                return
            }
            if (fromUser) {
                resetTv?.isEnabled = true
                selectedLevel = showValue
                val category = levelCategories[showValue]
                selectLevelCategory(category)
            }
        } else {
            // Item mode shows the progress unchanged.
            beautyValueTV?.text = progress.toString()
            positionFilterLabel(progress)
            if (fromUser) {
                resetTv?.isEnabled = true
                val entity = beautyList[selectedBeautyType]
                // Progress 42 stores intensity 0.42 on the selected entry, and its index is
                // flagged as changed.
                entity.intensity = progress.toFloat() / 100
                changedIntensities.put(selectedBeautyType, true)
                Logger2.info("@@", "@@" + entity.intensity + "id:" + entity.id)
                val newCategory = EffectCategoryEntity<BeautyEntity>()
                newCategory.iconPath = entity.iconPath
                newCategory.name = entity.nameKey
                beautyModified = true
                // subList is a view of beautyList's items after the presets; it is applied as one
                // category and saved as the user's items.
                val list = beautyList.subList(2, beautyList.size)
                newCategory.effectEntities.addAll(list)
                effectParams?.selector?.selectCategory(newCategory)
                SettingsHolder.beautySettings.saveBeauties(list)
            }
        }
    }

    /**
     * Log tag and the two analytics event names.
     */
    companion object {
        private const val TAG = "CameraBeauty"
        private const val EVENT_BEAUTY_CLICK = "facial_click"
        private const val EVENT_BEAUTY_CONFIRM = "facial_beauty_confirm"
    }
}
