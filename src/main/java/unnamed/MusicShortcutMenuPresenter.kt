/*
 * Shows a context shortcut menu for audio tracks on the editor timeline and runs the edit that
 * each menu item stands for. onBind builds four item lists once, one each for music, sound effect,
 * recording and TTS. It then observes the track selection: selecting one of those audio types
 * seeks the player toward the asset, stores its id in selectedAudioId and shows the matching list,
 * and deselecting clears the id and hides the menu. Every click handler reads selectedAudioId when
 * it is clicked and looks the asset up in the project again. Most edits then record an undo step
 * through pushStep; split and copy finish asynchronously on the main thread.
 */
package unnamed

import android.util.Pair
import android.view.View
import androidx.lifecycle.Observer
import com.kwai.video.utils.NewTipsBean
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.manager.AudioReporter
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.copyAudioAsset
import com.kwai.videoeditor.mvpModel.manager.splitAudioAsset
import com.kwai.videoeditor.utils.getAudioFadeRange
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import com.zone.max.R
import unnamed.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.ArrayList
import kotlin.math.min

/**
 * Menu lists are built in onBind and never rebuilt. The only state that changes afterwards is
 * selectedAudioId, which the selection observer writes and the click handlers read.
 */
class MusicShortcutMenuPresenter : BasePresenter() {

    /**
     * Nullable only until buildMenus runs; onBind builds every list before it registers the
     * observer, so the observer never sees null lists.
     */
    private var musicMenuItems: MutableList<ShortcutMenuItem>? = null
    private var effectMenuItems: MutableList<ShortcutMenuItem>? = null
    private var recordMenuItems: MutableList<ShortcutMenuItem>? = null
    private var ttsMenuItems: MutableList<ShortcutMenuItem>? = null
    /**
     * Holds the id of the last selected audio track of any of the four types, and is null after
     * such a track is deselected. Handlers that find no asset for it return without acting, so a
     * stale or null id mostly turns a click into a no-op.
     */
    private var selectedAudioId: Long? = null

    /**
     * The four lateinit properties must be assigned before onBind; the builders and observer touch
     * them at once, and reading one unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var shortcutMenuViewModel: ShortcutMenuViewModel
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer

    /**
     * Used only by selectSubtitleTrackFromMenu, which sets two guide flags to false.
     */
    private val guideStorage: PreferenceStore = PreferenceStore(AppContext.context)
    /**
     * TTS list with an extra item that edits the text; it is filled by buildTtsMenu from the items
     * already placed in ttsMenuItems, so it holds the same item objects.
     */
    private val ttsAllMenuItems = ArrayList<ShortcutMenuItem>()

    override fun onBind() {
        super.onBind()
        // Menus must exist before observing, because the observer can run as soon as it is
        // registered and passes these lists straight to showShortCutMenu.
        buildMenus()
        editorActivityViewModel.selectTrackData.observe(activity, Observer {
            // A null selection value is ignored, so the menu and selectedAudioId keep their last
            // state.
            if (it == null) {
                return@Observer
            }
            if (it.isSelect) {
                when (it.type) {
                    TrackType.AUDIO_MUSIC -> {
                        seekToAudioAsset(it.id)
                        selectedAudioId = it.id
                        // Music passes the first-axis height; the other three audio types pass the
                        // second-axis height.
                        shortcutMenuViewModel.showShortCutMenu(musicMenuItems,
                                TimelineMetrics.shortcutFirstAxisHeight)
                    }
                    TrackType.AUDIO_SOUND_EFFECT -> {
                        seekToAudioAsset(it.id)
                        selectedAudioId = it.id
                        shortcutMenuViewModel.showShortCutMenu(effectMenuItems,
                                TimelineMetrics.shortcutSecondAxisHeight)
                    }
                    TrackType.AUDIO_RECORD -> {
                        seekToAudioAsset(it.id)
                        selectedAudioId = it.id
                        shortcutMenuViewModel.showShortCutMenu(recordMenuItems,
                                TimelineMetrics.shortcutSecondAxisHeight)
                    }
                    TrackType.AUDIO_TTS -> {
                        seekToAudioAsset(it.id)
                        selectedAudioId = it.id
                        // The list is chosen per selection. When AudioUtils.findAudioAsset finds
                        // nothing for the id, the shorter TTS list is shown; otherwise the list
                        // with the text-edit item is shown. The delete item makes the same test to
                        // choose its behaviour.
                        if (AudioUtils.findAudioAsset(it.id, videoEditor.project) == null) {
                            shortcutMenuViewModel.showShortCutMenu(ttsMenuItems,
                                    TimelineMetrics.shortcutSecondAxisHeight)
                        } else {
                            shortcutMenuViewModel.showShortCutMenu(ttsAllMenuItems,
                                    TimelineMetrics.shortcutSecondAxisHeight)
                        }
                    }
                    else -> {}
                }
            } else {
                // Deselection reacts only to the four audio types; deselecting any other track
                // type leaves the menu and selectedAudioId untouched.
                when (it.type) {
                    TrackType.AUDIO_MUSIC,
                    TrackType.AUDIO_SOUND_EFFECT,
                    TrackType.AUDIO_RECORD,
                    TrackType.AUDIO_TTS -> {
                        selectedAudioId = null
                        shortcutMenuViewModel.dismissShortCutMenu()
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Call order matters only for which handlers exist; each builder creates fresh item objects,
     * except that the TTS builder shares its items between two lists.
     */
    private fun buildMenus() {
        buildMusicMenu()
        buildEffectMenu()
        buildRecordMenu()
        buildTtsMenu()
    }

    /**
     * Items are appended in order, and then delete is inserted at index 5. On a large screen (with
     * fade) the list is split, volume, speed, fade, key point, delete, start point, copy. Without
     * fade it is split, volume, speed, key point, start point, delete, copy.
     */
    private fun buildMusicMenu() {
        musicMenuItems = ArrayList()
        musicMenuItems!!.add(createSplitMenuItem())
        //源音量
        musicMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_origin_sound,
                getString(R.string.editor_music_editor_voice),
                View.OnClickListener {
                    Analytics.track("edit_volume_click")
                    // Only the music volume item pauses playback; the record, effect and TTS
                    // volume items open the dialog without pausing.
                    videoPlayer.pause()
                    // The asset is passed to the dialog through ExtraInfo under the key
                    // audioAsset. No dialog opens if the id is null or not in the project.
                    val audioAsset = findAudioAssetById(selectedAudioId) ?: return@OnClickListener
                    val extra = ExtraInfo()
                    extra.put("audioAsset", audioAsset)
                    EditorDialog
                            .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                                    EditorDialogType.AUDIO_VOLUME, extra).show(activity)
                }, false, null))
        //变速
        musicMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_speed,
                getString(R.string.editor_changespeed), View.OnClickListener {
            videoPlayer.pause()
            // Speed puts only the audio type in extra, not the selected asset or id.
            val extra = ExtraInfo()
            extra.put("audioType", AudioReporter.AudioType.Music)
            EditorDialog
                    .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                            EditorDialogType.SPEED, extra).show(activity)
        }))
        //淡入淡出
        addFadeMenuItem(musicMenuItems, AudioReporter.AudioType.Music)

        //节点
        musicMenuItems!!.add(ShortcutMenuItem(R.drawable.icon_music_key_point, getString(R.string.key_point), View.OnClickListener {
            // Unlike the other items, this one reads the selection from the view model instead of
            // selectedAudioId. It acts only when that selection is active and its id matches an
            // entry in project.audioAssets, and the analytics event fires only in that case.
            val selectTrackData = editorActivityViewModel.selectTrackData.value ?: return@OnClickListener
            if (selectTrackData.isSelect) {
                val audioAssetId = selectTrackData.id
                videoEditor.project.audioAssets.find { it.id == audioAssetId }?.let {
                    val extra = ExtraInfo()
                    extra.put("audioId", selectTrackData.id)
                    videoPlayer.pause()
                    EditorDialog.show(hostContext!!, editorDialogHost, editorActivityViewModel,
                                    EditorDialogType.MUSIC_KEY_POINT, extra)
                            .show(activity)
                    Analytics.track("edit_music_dots_click")
                }
            }
        }))
        //添加配乐起点
        musicMenuItems!!.add(ShortcutMenuItem(R.drawable.shortcut_music_btn_start_point,
                activity.getString(R.string.music_editor_start_point),
                View.OnClickListener {
                    videoPlayer.pause()
                    val audioAsset = findAudioAssetById(selectedAudioId) ?: return@OnClickListener
                    val extra = ExtraInfo()
                    extra.put("audioAsset", audioAsset)
                    EditorDialog
                            .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                                    EditorDialogType.MUSIC_START_POINT, extra).show(activity)
                }))
        //复制
        musicMenuItems!!.add(createCopyMenuItem())
        //删除
        musicMenuItems!!.add(5, ShortcutMenuItem(R.drawable.edit_btn_delete,
                getString(R.string.editor_delete), View.OnClickListener {
            // The asset is fetched before deletion so its model name can still be read for the
            // analytics event afterwards. The name falls back to an empty value when the asset or
            // model is missing. The menu is dismissed even when nothing was deleted.
            val audio = findAudioAssetById(selectedAudioId)
            audio?.run {
                videoEditor.deleteAudio(id)
                editorActivityViewModel.pushStep(activity.getString(
                        R.string.back_step_twotips, activity.getString(R.string.editor_delete),
                        activity.getString(R.string.all_music)))
            }
            shortcutMenuViewModel.dismissShortCutMenu()
            val name = audio?.model?.name ?: ""
            Analytics.track("edit_sound_music_delete",
                    ParamsBuilder.build(Pair.create("name", name)))
        }))

    }

    private fun buildRecordMenu() {
        recordMenuItems = ArrayList()
        recordMenuItems!!.add(createSplitMenuItem())
        //源音量
        recordMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_origin_sound,
                getString(R.string.editor_music_editor_voice),
                View.OnClickListener {
                    Analytics.track("edit_volume_click")
                    // Same volume handler as music, but without pausing the player first.
                    val audioAsset = findAudioAssetById(selectedAudioId) ?: return@OnClickListener
                    val extra = ExtraInfo()
                    extra.put("audioAsset", audioAsset)
                    EditorDialog
                            .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                                    EditorDialogType.AUDIO_VOLUME, extra).show(activity)
                }, false, null))
        //变速
        recordMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_speed,
                getString(R.string.editor_changespeed), View.OnClickListener {
            val extra = ExtraInfo()
            extra.put("audioType", AudioReporter.AudioType.Record)
            EditorDialog
                    .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                            EditorDialogType.SPEED, extra).show(activity)
        }, false, NewTipsBean.KEY_AUDIO_SPEED.key))
        //淡入淡出
        addFadeMenuItem(recordMenuItems, AudioReporter.AudioType.Record)
        //复制
        recordMenuItems!!.add(createCopyMenuItem())
        //删除
        recordMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_delete,
                getString(R.string.editor_delete), View.OnClickListener {
            // Deletes by the raw id without first checking that the asset exists, and then pushes
            // an undo step labelled with the dub string.
            selectedAudioId?.let {
                videoEditor.deleteAudio(it)
                editorActivityViewModel.pushStep(activity.getString(
                        R.string.back_step_twotips, activity.getString(R.string.editor_delete),
                        activity.getString(R.string.all_dub)))
            }
            shortcutMenuViewModel.dismissShortCutMenu()
            Analytics.track("edit_sound_record_delete")
        }))
    }

    private fun buildEffectMenu() {
        effectMenuItems = ArrayList()
        effectMenuItems!!.add(createSplitMenuItem())
        //源音量
        effectMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_origin_sound,
                getString(R.string.editor_music_editor_voice),
                View.OnClickListener {
                    Analytics.track("edit_volume_click")
                    val audioAsset = findAudioAssetById(selectedAudioId) ?: return@OnClickListener
                    val extra = ExtraInfo()
                    extra.put("audioAsset", audioAsset)
                    EditorDialog
                            .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                                    EditorDialogType.AUDIO_VOLUME, extra).show(activity)
                }, false, null))
        //变速
        effectMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_speed,
                getString(R.string.editor_changespeed), View.OnClickListener {
            val extra = ExtraInfo()
            extra.put("audioType", AudioReporter.AudioType.Effect)
            EditorDialog
                    .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                            EditorDialogType.SPEED, extra).show(activity)
        }, false, NewTipsBean.KEY_AUDIO_SPEED.key))
        //淡入淡出
        addFadeMenuItem(effectMenuItems, AudioReporter.AudioType.Effect)
        //复制
        effectMenuItems!!.add(createCopyMenuItem())
        //删除
        effectMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_delete,
                getString(R.string.editor_delete), View.OnClickListener {
            // Analytics is sent before deleting, so the name is read while the asset is still in
            // the project.
            val audio = findAudioAssetById(selectedAudioId)
            val name = audio?.model?.name ?: ""
            Analytics.track("edit_sound_effect_delete",
                    ParamsBuilder.build(Pair.create("name", name)))
            selectedAudioId?.let {
                videoEditor.deleteAudio(it)
                editorActivityViewModel.pushStep(activity.getString(
                        R.string.back_step_twotips, activity.getString(R.string.editor_delete),
                        activity.getString(R.string.all_dub)))
            }
            shortcutMenuViewModel.dismissShortCutMenu()
        }))
    }

    /**
     * Builds two lists. ttsMenuItems is split, volume, speed, fade (large screen only), speaker,
     * copy, delete. On a large screen, delete goes in at index 5 before copy; otherwise it is
     * appended after copy. ttsAllMenuItems adds the text-edit item and then delete. Large screen
     * gives split, volume, speed, fade, edit text, delete, speaker, copy. Otherwise it gives
     * split, volume, speed, edit text, speaker, delete, copy.
     */
    private fun buildTtsMenu() {
        ttsMenuItems = ArrayList()
        ttsMenuItems!!.add(createSplitMenuItem())
        //源音量
        ttsMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_origin_sound,
                getString(R.string.editor_music_editor_voice),
                View.OnClickListener {
                    Analytics.track("edit_volume_click")
                    val audioAsset = findAudioAssetById(selectedAudioId) ?: return@OnClickListener
                    val extra = ExtraInfo()
                    extra.put("audioAsset", audioAsset)
                    EditorDialog
                            .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                                    EditorDialogType.AUDIO_VOLUME, extra).show(activity)
                }, false, null))
        //变速
        ttsMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_speed,
                getString(R.string.editor_changespeed), View.OnClickListener {
            val extra = ExtraInfo()
            extra.put("audioType", AudioReporter.AudioType.TTS)
            EditorDialog
                    .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                            EditorDialogType.SPEED, extra).show(activity)
        }, false, NewTipsBean.KEY_AUDIO_SPEED.key))
        //淡入淡出
        addFadeMenuItem(ttsMenuItems, AudioReporter.AudioType.TTS)
        //音色
        ttsMenuItems!!.add(ShortcutMenuItem(R.drawable.icon_speaker,
                activity.getString(R.string.tts_speaker),
                View.OnClickListener {
                    // The TTS guide is dismissed before the lookup, so it closes even when no
                    // asset is found.
                    GuideHelper.dismissTtsGuide()
                    val audioAsset = findAudioAssetById(selectedAudioId) ?: return@OnClickListener
                    val extra = ExtraInfo().apply {
                        put("audioAsset", audioAsset)
                    }
                    EditorDialog
                            .show(hostContext!!, editorDialogHost, editorActivityViewModel,
                                    EditorDialogType.TTS_SPEAKERS, extra).show(activity)

                }))
        //复制
        ttsMenuItems!!.add(createCopyMenuItem())
        // ttsAllMenuItems copies the item references, so the same item objects are used in both
        // lists.
        ttsAllMenuItems.addAll(ttsMenuItems!!)
        // The insert index is min(4, size-1) on a large screen and min(3, size-1) otherwise. With
        // sizes 6 and 5 these give 4 and 3, which places the item just before speaker in both
        // cases.
        ttsAllMenuItems.add(min(if (AppInfoManager.isLargeScreen()) 4 else 3,
                ttsAllMenuItems.size - 1),
                ShortcutMenuItem(R.drawable.icon_tts_edit_text,
                        activity.getString(R.string.tts_modify_text),
                        View.OnClickListener {
                            // Dismisses the menu first, then moves the selection to a subtitle
                            // sticker; that new selection is not an audio type, so the observer
                            // leaves selectedAudioId as it was.
                            shortcutMenuViewModel.dismissShortCutMenu()
                            selectSubtitleTrackFromMenu()
                        }))
        //删除
        val deleteItem = ShortcutMenuItem(R.drawable.edit_btn_delete, activity.getString(R.string.editor_delete), View.OnClickListener {
            // Repeats the test used when the menu was shown. If nothing is found, the audio is
            // deleted directly with an undo step; otherwise the user chooses in a dialog.
            if (AudioUtils.findAudioAsset(selectedAudioId, videoEditor.project) == null) {
                selectedAudioId?.let {
                    videoEditor.deleteAudio(it)
                    editorActivityViewModel.pushStep(activity.getString(
                            R.string.back_step_twotips, activity.getString(R.string.editor_delete),
                            activity.getString(R.string.all_dub)))
                }
            } else {
                showDeleteTtsDialog()
            }
        })
        // The same deleteItem instance goes into both lists, and each list's size decides on its
        // own whether it is inserted at 5 or appended.
        if (ttsMenuItems!!.size >= 6) {
            ttsMenuItems!!.add(5, deleteItem)
        } else {
            ttsMenuItems!!.add(deleteItem)
        }
        if (ttsAllMenuItems.size >= 6) {
            ttsAllMenuItems.add(5, deleteItem)
        } else {
            ttsAllMenuItems.add(deleteItem)
        }
    }

    /**
     * Both guide flags are set to false on every call, even when no asset is found. The asset's
     * startTime, converted to Long, is used as the id of the STICKER_SUBTITLE track to select, and
     * the bottom tab is set to position 4 first.
     */
    private fun selectSubtitleTrackFromMenu() {
        GuideHelper.dismissTtsTextGuide()
        guideStorage.putBoolean("key_guide_subtitle", false)
        guideStorage.putBoolean("key_guide_subtitle_text_sticker", false)
        selectedAudioId?.let { audioId ->
            findAudioAssetById(audioId)?.run {
                val textStickerId = startTime
                editorActivityViewModel.setBottomTabPos(4)
                editorActivityViewModel.setSelectTrackData(textStickerId.toLong(), TrackType.STICKER_SUBTITLE)
            }
        }
    }

    /**
     * Each button reads selectedAudioId when it is clicked, not when the dialog is built. Positive
     * calls AudioUtils.deleteAudioAsset, negative calls videoEditor.deleteAudio like the other
     * delete items, and both push the same undo label. Cancel has no listener.
     */
    private fun showDeleteTtsDialog() {
        val dialog = ConfirmDialogFragment()
        dialog.setMessage(activity.getString(R.string.tts_whether_delete_text_and_speech))
        dialog.setPositiveButton(activity.getString(R.string.tts_delete_both_speech_and_text),
                object : ConfirmDialogFragment.OnPositiveClickListener {
                    override fun onClick(fragment: ConfirmDialogFragment, view: View) {
                        selectedAudioId?.let {
                            AudioUtils.deleteAudioAsset(it, videoEditor)
                            editorActivityViewModel.pushStep(activity.getString(
                                    R.string.back_step_twotips, activity.getString(R.string.editor_delete),
                                    activity.getString(R.string.all_dub)))
                        }
                    }
                })
        dialog.setNegativeButton(activity.getString(R.string.tts_only_delete_speech),
                object : ConfirmDialogFragment.OnNegativeClickListener {
                    override fun onClick(fragment: ConfirmDialogFragment, view: View) {
                        selectedAudioId?.let {
                            videoEditor.deleteAudio(it)
                            editorActivityViewModel.pushStep(activity.getString(
                                    R.string.back_step_twotips, activity.getString(R.string.editor_delete),
                                    activity.getString(R.string.all_dub)))
                        }
                    }
                })
        dialog.setCancelButton(activity.getString(R.string.all_cancel), null)
        dialog.show(activity.fragmentManager, "")
    }

    /**
     * A null id returns null without touching the project; otherwise the project lookup decides
     * the result.
     */
    private fun findAudioAssetById(id: Long?): AudioAsset? {
        val project = videoEditor.project
        return if (id == null) null else project.getAudioAssetById(id)
    }

    // Moves the playhead next to the asset unless it already lies under the current play time
    private fun seekToAudioAsset(id: Long) {
        // The clamped playback time is checked against the clips found at it; if one is a
        // ClipTrack with this id, the method returns and the playhead does not move.
        var playTime = videoPlayer.getClampedPlaybackTime()
        val clipsList = videoEditor.project.getClipsAt(playTime)
        if (clipsList != null) {
            for (clip in clipsList) {
                if (clip is ClipTrack && clip.id == id) {
                    return
                }
            }
        }
        var left = 0.0
        var right = 0.0
        // left and right are the asset's fade range in timeline positions, the same unit as
        // position computed below; if the asset is missing they stay 0.0.
        videoEditor.project.getAudioAssetById(id)?.also { audioAsset ->
            val fadeRange = FadeCalculator.getAudioFadeRange(videoEditor.project, audioAsset.timeRange, audioAsset)
            left = fadeRange.first
            right = fadeRange.second
        }
        // A negative range end stops the method with no pause and no seek.
        if (right < 0) {
            return
        }
        val position = TimelineUtils.timeToPosition(videoEditor.project, playTime)
        var jumpPosition = 0.0
        // Range 2.0–5.0 with the playhead at 7.0 gives 4.99, just inside the end. With the
        // playhead at 1.0 it gives 2.01, just inside the start. The 0.01 nudge keeps the target
        // within the range and not on its edge.
        if (left < position && right < position) {
            jumpPosition = right - 0.01
        } else if (left > position && right > position) {
            jumpPosition = left + 0.01
        }
        // Clamps to the timeline start, for example a range ending at 0.005 gives -0.005 and
        // becomes 0.0.
        if (jumpPosition <= 0) {
            jumpPosition = 0.0
        }
        // Pauses before converting the position back to time and seeking through the editor.
        videoPlayer.pause()
        playTime = TimelineUtils.positionToTime(videoEditor.project, jumpPosition)
        videoPlayer.seekWithEditor(playTime, videoEditor)
    }

    /**
     * Adds nothing unless the screen is large, which shifts every later index in the calling
     * builder. On a large screen the item is appended, so its place depends on where the builder
     * calls this.
     */
    private fun addFadeMenuItem(menuItems: MutableList<ShortcutMenuItem>?, type: AudioReporter.AudioType) {
        if (!AppInfoManager.isLargeScreen()) {
            return
        }
        menuItems?.run {
            val fadeItem = ShortcutMenuItem(R.drawable.editor_btn_fade, getString(R.string.fade_in_out), View.OnClickListener {
                videoPlayer.pause()
                // Pauses first, then needs the asset to resolve by id. Assets shorter than 0.2 in
                // duration only show a toast. Otherwise the type is reported and then passed to
                // the fade dialog.
                findAudioAssetById(selectedAudioId)?.let { selected ->
                    videoEditor.project.getAudioAssetById(selected.id)?.let { audio ->
                        if (audio.timeRange.duration < 0.2) {
                            ToastUtils.show(R.string.audio_too_short_fade_tips)
                        } else {
                            val extra = ExtraInfo().apply {
                                put("audioType", type)
                            }
                            AudioReporter.report(type)
                            EditorDialog.show(hostContext!!, editorDialogHost,
                                    editorActivityViewModel, EditorDialogType.FADE_IN_OUT, extra).show(activity)
                        }
                    }
                }
            }, false, NewTipsBean.KEY_AUDIO_FADE.key)
            add(fadeItem)
        }
    }

    /**
     * Each call returns a new item whose handler is the same for all four audio types, including
     * the analytics event name and the music undo label.
     */
    private fun createCopyMenuItem(): ShortcutMenuItem {
        return ShortcutMenuItem(R.drawable.editor_menu_duplicate,
                activity.getString(R.string.editor_copy), View.OnClickListener {
            Analytics.track("edit_music_copy_click")
            val audioAsset = findAudioAssetById(selectedAudioId)
            audioAsset?.run {
                val newAudioAsset = videoEditor.project.getAudioAssetById(id) ?: return@OnClickListener
                val fadeRange = FadeCalculator.calculate(newAudioAsset, videoEditor.project)
                // The copy is refused if it would run past the video. Its length is the clip
                // length divided by speed, for example 6.0 at speed 2.0 is 3.0. With the fade
                // start at position 8.0 that ends at 11.0, which is past a 10.0 video, so a toast
                // is shown.
                val audioDuration = newAudioAsset.clipRange.duration / newAudioAsset.speed
                val start = TimelineUtils.timeToPosition(videoEditor.project, fadeRange.start)
                if (start + audioDuration > TimelineUtils.getVideoDuration(this@MusicShortcutMenuPresenter.videoEditor.project)) {
                    ToastUtils.show(hostContext, activity.getString(R.string.music_assets_length_exceed_video_length))
                    // This return leaves the whole listener, so the menu stays open when the copy
                    // is refused or the second lookup fails.
                    return@OnClickListener
                }
                // The copy is produced asynchronously and handled on the main thread. The result
                // is added to the project, an undo step is recorded, and the new asset is selected
                // with the current selection's type or AUDIO_MUSIC when there is none.
                copyAudioAsset(videoEditor, newAudioAsset)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<AudioAsset> {
                            videoEditor.addAudioAsset(it)
                            editorActivityViewModel.pushStep(activity.getString(R.string.back_step_twotips,
                                    activity.getString(R.string.editor_copy),
                                    activity.getString(R.string.all_music)))
                            val selectTrackData = editorActivityViewModel.selectTrackData.value
                            editorActivityViewModel.setSelectTrackData(it.id, selectTrackData?.type
                                    ?: TrackType.AUDIO_MUSIC)
                        }, object : Consumer<Throwable> {
                            override fun accept(e: Throwable) {
                                // Copy failures are only passed to ErrorReporter with a constant
                                // tag and number; no toast or undo step follows.
                                ErrorReporter.SchedulerFactory.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zaG9ydGN1dG1lbnUuRWRpdG9yTXVzaWNTaG9ydGN1dE1lbnVQcmVzZW50ZXIkY3JlYXRlQ29weU11c2ljU2hvcnRjdXRNZW51SXRlbSQxJDEkMg==",
                                        496, e)
                            }

                        })
            }
            // Runs right after subscribing, before the copy completes, and also when no selected
            // asset was found.
            shortcutMenuViewModel.dismissShortCutMenu()
        }, false, null)
    }

    /**
     * Each call returns a new item; unlike copy, its handler never dismisses the menu.
     */
    private fun createSplitMenuItem(): ShortcutMenuItem {
        return ShortcutMenuItem(R.drawable.editor_menu_split,
                activity.getString(R.string.editor_split), View.OnClickListener {
            Analytics.track("edit_music_split_click")
            val audioAsset = findAudioAssetById(selectedAudioId)
            audioAsset?.run {
                val newAudioAsset = videoEditor.project.getAudioAssetById(id) ?: return@OnClickListener
                val fadeRange = FadeCalculator.calculate(newAudioAsset, videoEditor.project)
                // The split point is the project's getTimeScale() value. Both pieces must be at
                // least 0.1 in timeline position: with a range of 2.0–5.0, a split at 4.95 leaves
                // 0.05 and is refused, while a split at 3.0 leaves 2.0 and 1.0 and goes ahead.
                val endSpace = TimelineUtils.timeToPosition(videoEditor.project, fadeRange.end) -
                        TimelineUtils.timeToPosition(videoEditor.project, videoEditor.project.getTimeScale().toDouble())
                val startSpace = TimelineUtils.timeToPosition(videoEditor.project, videoEditor.project.getTimeScale().toDouble()) -
                        TimelineUtils.timeToPosition(videoEditor.project, fadeRange.start)
                if (endSpace < 0.1 ||
                        startSpace < 0.1) {
                    ToastUtils.show(hostContext, activity.getString(R.string.music_asset_can_not_split))
                    return@OnClickListener
                }
                // The split runs asynchronously. The asset it emits is added to the project, and
                // the selection moves to it with the current type, or AUDIO_MUSIC when there is
                // none.
                splitAudioAsset(videoEditor, newAudioAsset, videoEditor.project.getTimeScale().toDouble())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<AudioAsset> {
                            videoEditor.addAudioAsset(it)
                            editorActivityViewModel.pushStep(activity.getString(R.string.back_step_twotips,
                                    activity.getString(R.string.editor_split),
                                    activity.getString(R.string.all_music)))
                            val selectTrackData = editorActivityViewModel.selectTrackData.value
                            editorActivityViewModel.setSelectTrackData(it.id, selectTrackData?.type
                                    ?: TrackType.AUDIO_MUSIC)
                        }, object : Consumer<Throwable> {
                            override fun accept(e: Throwable) {
                                // Split failures are only passed to ErrorReporter with a constant
                                // tag and number.
                                ErrorReporter.SchedulerFactory.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zaG9ydGN1dG1lbnUuRWRpdG9yTXVzaWNTaG9ydGN1dE1lbnVQcmVzZW50ZXIkY3JlYXRlU3BsaXRNdXNpY1Nob3J0Y3V0TWVudUl0ZW0kMSQxJDI=",
                                        469, e)
                            }

                        })
            }
        }, false, null)
    }

    companion object

}
