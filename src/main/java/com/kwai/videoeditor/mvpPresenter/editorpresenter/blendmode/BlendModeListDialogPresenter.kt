/*
 * Drives the blend-mode picker panel for the track currently selected in the editor. On bind, it
 * reads the selected track and seeds a list helper with that track's current mode. On each pick,
 * it applies the chosen mode through the editor and logs an analytics event. Binding must come
 * before any read of blendModeIndex, and unbinding releases the helper.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.blendmode

import butterknife.BindView
import com.kwai.videoeditor.R

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.listhelper.BlendModeLisHelper
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel

import java.util.ArrayList
import java.util.HashMap

import unnamed.AudioAssetFactory
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.EditorDialog
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.IBlendingMode
import unnamed.PickItemType
import unnamed.TrackTypeNameMapper
import unnamed.Analytics
import unnamed.setBlendingMode as applyBlendingMode

class BlendModeListDialogPresenter : BasePresenter() {
    @BindView(R.id.mix_mode_common_panel)
    lateinit var recyclerView: CommonPickPanel<EffectItem, EffectGroup, PickItemType>

    private var blendModeHelper: BlendModeLisHelper? = null

    private lateinit var selectTrackData: SelectTrackData
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel

    lateinit var backPressListeners: ArrayList<BackPressListener>

    lateinit var editorDialog: EditorDialog

    // Current blend mode of the selected track, 0 when it has none
    val blendModeIndex: Int
        get() {
            // This reads selectTrackData, which is set only in onBind, so reading this property
            // earlier throws; the factory result is built fresh on each read, not cached.
            val blendingMode = AudioAssetFactory.create(videoEditor, videoPlayer, selectTrackData) as IBlendingMode?
            return if (blendingMode != null) {
                blendingMode.state
            } else {
                0
            }
        }

    override fun onBind() {
        super.onBind()
        // With no selected track, onBind returns here, so no helper is created and
        // setEditorCallback is skipped.
        selectTrackData = editorActivityViewModel.selectTrackData.value ?: return
        // The starting index is read once here; later picks change the editor, not this argument.
        blendModeHelper = BlendModeLisHelper(recyclerView, getActivity(), blendModeIndex, object : BlendModeLisHelper.OnItemSelectListener {
            override fun onItemSelect(bean: BlendModeLisHelper.BlendModeBean) {
                val state = bean.mode
                // The track asset is rebuilt on every pick from the selection captured at bind
                // time; a null asset or null blendingMode makes the pick do nothing and log no
                // event.
                val clipTrack = AudioAssetFactory.create(videoEditor, videoPlayer, selectTrackData)
                if (clipTrack != null) {
                    val trackeffect = clipTrack!!.blendingMode
                    if (trackeffect != null) {
                        videoEditor.applyBlendingMode(trackeffect as IBlendingMode, state)
                        var reportMap = HashMap<String, String>()
                        reportMap["type"] = TrackTypeNameMapper.getTrackTypeName(editorActivityViewModel)
                        // A bean with no name is reported as an empty string.
                        reportMap["name"] = bean.name ?: ""

                        Analytics.logEvent("edit_mixed_choose", reportMap)
                    }
                }
            }
        })
        videoEditor.setEditorCallback()
    }

    override fun onUnbind() {
        super.onUnbind()
        // Released and cleared so that a later onBind starts from a new helper.
        blendModeHelper?.release()
        blendModeHelper = null
    }

    companion object
}
