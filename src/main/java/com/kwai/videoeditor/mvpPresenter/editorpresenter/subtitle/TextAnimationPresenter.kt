/*
 * Builds its panel in code: a tab row for in, out and loop, a four-column grid of choices, and a
 * hidden colour list. Animations are loaded once from SubtitleDataManager and split by tab type
 * into a map keyed by tab index. A click in the grid applies the chosen resource, or none, to the
 * target texts. The targets are the selected text or, in batch mode, the dialog's asset ids, and
 * each is written back with updateTextTrack before the preview animation type is set. Selection
 * changes coming from the view models only refresh which cell is marked.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.google.android.material.tabs.TabLayout
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextTypeObserver
import com.kwai.videoeditor.mvpModel.entity.resOnline.CategoryBean
import com.kwai.videoeditor.mvpModel.manager.datamanager.SubtitleDataManager
import com.kwai.videoeditor.mvpModel.manager.text.inAnimation
import com.kwai.videoeditor.mvpModel.manager.text.outAnimation
import com.kwai.videoeditor.proto.kn.VideoEffectModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.BasePresenter
import unnamed.DensityUtils
import unnamed.ErrorReporter
import unnamed.TextTrackItem

/**
 * The animation tab of the text panel: the text's in, out and loop animations, each chosen from
 * the list of its kind (the subtitle categories of tab type "tab_type_animation_in", "_out" and
 * "_loop"); "none" takes that animation off. In the batch dialog ([isBatch]) the choice goes to
 * every text the dialog hands over; otherwise to the selected text.
 */
class TextAnimationPresenter(private val isBatch: Boolean = false) : BasePresenter() {
    @BindView(R.id.subtitle_animation_layout)
    @JvmField
    var animationLayout: ViewGroup? = null

    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var textStickerViewModel: TextStickerViewModel

    /**
     * Taken from the selection on bind; 0 when nothing is selected.
     */
    private var selectedTrackId = 0L
    /**
     * Filled only in batch mode, from the dialog's subtitle open info.
     */
    private var batchTrackIds: List<Long> = emptyList()
    /**
     * The index of the shown tab. TYPE_IN, TYPE_OUT and TYPE_LOOP equal the tab positions.
     */
    private var animationType = TYPE_IN
    /**
     * The choices for each tab index; empty until loadAnimations delivers.
     */
    private val animations = HashMap<Int, List<CategoryBean.Resource>>()
    private val listAdapter = AnimationAdapter()

    override fun onBind() {
        super.onBind()
        selectedTrackId = editorActivityViewModel.selectTrackData.value?.id ?: 0L
        buildPanel()
        loadAnimations()
        val owner = activity
        editorActivityViewModel.selectTrackData.observe(owner, object : TextTypeObserver() {
            override fun onDataChange(data: SelectTrackData) {
                // Only a newly selected text refreshes the grid. A deselection keeps the last id
                // as the target.
                if (data.isSelect && data.id != selectedTrackId) {
                    selectedTrackId = data.id
                    listAdapter.notifyDataSetChanged()
                }
            }
        })
        if (isBatch) {
            textStickerViewModel.getSubtitleOpenInfo().observe(owner, Observer {
                // A null info clears the batch targets.
                batchTrackIds = it?.assetIds ?: emptyList()
                listAdapter.notifyDataSetChanged()
            })
        }
    }

    private fun buildPanel() {
        val container = animationLayout ?: return
        val context = container.context
        val panel = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val tabs = TabLayout(context)
        // Tabs are added in TAB_TITLES order, so tab.position doubles as the animation type.
        TAB_TITLES.forEach { tabs.addTab(tabs.newTab().setText(it)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                animationType = tab.position
                listAdapter.notifyDataSetChanged()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        panel.addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val list = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = listAdapter
        }
        // Height 0 with weight 1 lets the grid take the space left below the tabs.
        panel.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // The batch dialog looks for a colour list in the animation panel; a text animation has no colour.
        val colorList = RecyclerView(context).apply {
            id = R.id.effect_color_pick_list
            visibility = android.view.View.GONE
        }
        panel.addView(colorList, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        container.addView(panel, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun loadAnimations() {
        // Only the first category list emitted is used; errors go to the shared error consumer.
        addDisposable(SubtitleDataManager.categoryList()
            .firstElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categories ->
                TAB_TYPES.forEachIndexed { type, tabType ->
                    animations[type] = categories.filter { it.tabType == tabType }.flatMap { it.resources.orEmpty() }
                }
                listAdapter.notifyDataSetChanged()
            }, ErrorReporter.errorConsumer("", 120)))
    }

    /** The texts the chosen animation goes to. */
    private fun targetTracks(): List<TextTrackItem> {
        val ids = if (isBatch) batchTrackIds else listOf(selectedTrackId)
        // Each id resolves to its paired track when there is one. Ids without a text track are
        // dropped, so they receive nothing.
        return ids.mapNotNull { id -> videoEditor.findTextTrack(id)?.let { it.pairedTrack ?: it } }
    }

    private fun animationOf(track: TextTrackItem?, type: Int): VideoEffectModel? = when (type) {
        TYPE_IN -> track?.inAnimation
        TYPE_OUT -> track?.outAnimation
        else -> track?.comboAnimation
    }

    /** Gives the target texts the animation [resource] of the shown kind; null takes it off. */
    private fun applyAnimation(resource: CategoryBean.Resource?) {
        val effect = resource?.let {
            // A missing name or cover URL becomes an empty string, and a non-numeric id becomes 0.
            // effectType records which kind the effect is.
            VideoEffectModel(
                effectName = it.name ?: "",
                effectPath = it.coverZip?.url ?: "",
                effectId = it.id?.toLongOrNull() ?: 0L,
                effectType = animationType)
        }
        targetTracks().forEach { track ->
            when (animationType) {
                TYPE_IN -> {
                    // Each track is given effect.clone() rather than the one built above. An in or
                    // out animation removes the loop animation, while none clears only this kind
                    // and leaves the others.
                    track.inAnimation = effect?.clone()
                    if (effect != null) track.comboAnimation = null
                }
                TYPE_OUT -> {
                    track.outAnimation = effect?.clone()
                    if (effect != null) track.comboAnimation = null
                }
                else -> {
                    // A loop animation replaces both the in and the out animation.
                    track.comboAnimation = effect?.clone()
                    if (effect != null) {
                        track.inAnimation = null
                        track.outAnimation = null
                    }
                }
            }
            videoEditor.updateTextTrack(track)
        }
        // The preview plays 0 an in, 1 an out, 3 a whole-span animation, as the template tab sets it.
        editorActivityViewModel.previewTextAnimationType.value = if (effect == null) -1 else if (animationType == TYPE_LOOP) 3 else animationType
        listAdapter.notifyDataSetChanged()
    }

    /** "None" first, then the animations of the shown kind; the one the text wears is marked. */
    private inner class AnimationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Position 0 is always the null "none" entry, so the list is one longer than the loaded
         * choices.
         */
        private fun items(): List<CategoryBean.Resource?> = listOf<CategoryBean.Resource?>(null) + animations[animationType].orEmpty()

        override fun getItemCount(): Int = items().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                minHeight = DensityUtils.dp2px(parent.context, 56f)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val resource = items()[position]
            val view = holder.itemView as TextView
            view.text = resource?.name ?: view.context.getString(R.string.all_no_animation)
            // Marks follow the first target only, so in batch mode the other texts may wear
            // different animations.
            val current = animationOf(targetTracks().firstOrNull(), animationType)
            // None is marked when the text has no animation of this kind. Otherwise ids are
            // compared as numbers: resource id "12" matches effectId 12.
            val selected = if (resource == null) current == null else current?.effectId == resource.id?.toLongOrNull()
            view.isSelected = selected
            view.setTextColor(if (selected) SELECTED_COLOR else Color.WHITE)
            view.setOnClickListener {
                // The position is read at click time because the list may have changed since
                // binding; a stale or removed position does nothing.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION && pos in items().indices) applyAnimation(items()[pos])
            }
        }
    }

    companion object {
        const val TYPE_IN = 0
        const val TYPE_OUT = 1
        const val TYPE_LOOP = 2
        private val TAB_TYPES = listOf("tab_type_animation_in", "tab_type_animation_out", "tab_type_animation_loop")
        private val TAB_TITLES = listOf(R.string.text_animation_in, R.string.text_animation_out, R.string.text_animation_loop)
        /**
         * The text colour of the marked cell; all other cells are white.
         */
        private val SELECTED_COLOR = Color.parseColor("#FF5000")
    }
}
