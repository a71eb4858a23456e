/*
 * Fills a caller-owned list with shortcut menu items for a selected text or subtitle entity, and
 * separately moves the player so a subtitle becomes visible. buildMenu clears the list and appends
 * items in a fixed order, some gated by feature checks or the track type. It then inserts a delete
 * item at index at most 5. Most items only set textStickerViewModel.subtitleAction to a
 * SubtitleActionInfo holding a numeric action code and the entity id, leaving the work to whoever
 * observes that property. seekPastSubtitle returns early when the subtitle is already visible and
 * otherwise seeks just inside its range.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import com.kwai.video.utils.NewTipsBean
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.SubtitleActionInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.utils.calculateFadeRange
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import com.zone.max.R
import android.view.View
import kotlin.math.min

/**
 * Factory that builds shortcut-menu item lists for text/subtitle
 * stickers.
 */
object TextStickerMenuFactory {

    /**
     * Nothing is returned; the result is the mutated menuList. Each click listener captures the
     * parameter values given to this call.
     */
    fun buildMenu(
        isTtsTrack: Boolean,
        entityId: Long?,
        menuList: ArrayList<ShortcutMenuItem>,
        activity: AppCompatActivity,
        videoEditor: VideoEditor?,
        textStickerViewModel: TextStickerViewModel,
        model: EditorActivityViewModel?,
        trackType: TrackType,
        subtitleArgs: Array<Any>?,
    ) {
        // Clearing first means repeated calls rebuild the menu instead of appending duplicates to
        // earlier items.
        menuList.clear()

        val splitName = activity.getString(R.string.editor_split)
        menuList.add(
            ShortcutMenuItem(R.drawable.edit_btn_split, splitName, View.OnClickListener {
                // With a null entityId every item except z-order does nothing on click, though all
                // items are still shown.
                if (entityId != null) {
                    textStickerViewModel.subtitleAction = SubtitleActionInfo(15, entityId)
                }
            }),
        )

        val editName = activity.getString(R.string.all_edit)
        menuList.add(
            ShortcutMenuItem(R.drawable.shortcut_subtitle_btn_editor, editName, View.OnClickListener {
                if (entityId != null) {
                    textStickerViewModel.subtitleAction = SubtitleActionInfo(5, entityId)
                    Analytics.logEvent("edit_subtitle_add")
                }
            }),
        )

        val animName = activity.getString(R.string.animation)
        menuList.add(
            ShortcutMenuItem(R.drawable.edit_btn_animation, animName, View.OnClickListener {
                if (entityId != null) {
                    textStickerViewModel.subtitleAction = SubtitleActionInfo(12, entityId)
                }
            }),
        )

        // With TTS enabled, exactly one of two items is added: speech editing for a TTS track, or
        // the compose action otherwise.
        if (AbTestConfig.isTtsEnabled()) {
            if (isTtsTrack) {
                val ttsEditName = activity.getString(R.string.tts_modify_speech)
                menuList.add(
                    ShortcutMenuItem(R.drawable.icon_tts_edit_speech, ttsEditName, View.OnClickListener {
                        if (entityId != null) {
                            // This calls AudioUtils directly instead of posting an action code.
                            // Because videoEditor may be null, a null project can be passed here.
                            AudioUtils.editSpeech(entityId, model, videoEditor?.project)
                        }
                    }),
                )
            } else {
                val ttsName = activity.getString(R.string.tts_ai_compose)
                menuList.add(
                    ShortcutMenuItem(R.drawable.icon_ai_tts, ttsName, View.OnClickListener {
                        if (entityId != null) {
                            textStickerViewModel.subtitleAction = SubtitleActionInfo(10, entityId)
                        }
                    }),
                )
            }
        }

        if (AbTestConfig.isTemplateEnabled()) {
            val typeName = activity.getString(R.string.all_main_template)
            menuList.add(
                ShortcutMenuItem(R.drawable.icon_text_template, typeName, View.OnClickListener {
                    if (entityId != null) {
                        textStickerViewModel.subtitleAction = SubtitleActionInfo(16, entityId)
                        Analytics.logEvent("subtitle_template_menu_click")
                    }
                }),
            )
        }

        // Copy is offered only for text and subtitle sticker tracks. Any other track type skips
        // it.
        if (trackType == TrackType.STICKER_TEXT || trackType == TrackType.STICKER_SUBTITLE) {
            val copyName = activity.getString(R.string.editor_copy)
            menuList.add(
                ShortcutMenuItem(R.drawable.editor_menu_duplicate, copyName, View.OnClickListener {
                    if (entityId != null) {
                        textStickerViewModel.subtitleAction = SubtitleActionInfo(13, entityId)
                    }
                }),
            )
        }

        val staticName = activity.getString(R.string.flower_text)
        menuList.add(
            ShortcutMenuItem(R.drawable.shortcut_subtitle_btn_static_text, staticName, View.OnClickListener {
                if (entityId != null) {
                    textStickerViewModel.subtitleAction = SubtitleActionInfo(7, entityId)
                }
            }),
        )

        val styleName = activity.getString(R.string.all_style)
        menuList.add(
            ShortcutMenuItem(R.drawable.shortcut_subtitle_btn_style, styleName, View.OnClickListener {
                if (entityId != null) {
                    textStickerViewModel.subtitleAction = SubtitleActionInfo(8, entityId)
                }
            }),
        )

        val batchName = activity.getString(R.string.batch_manage)
        menuList.add(
            ShortcutMenuItem(R.drawable.icon_batch, batchName, View.OnClickListener {
                if (entityId != null) {
                    textStickerViewModel.subtitleAction = SubtitleActionInfo(14, entityId)
                }
            }),
        )

        if (AbTestConfig.isTextConversionEnabled()) {
            val convertName = activity.getString(R.string.text_conversion_title)
            // Text conversion is the only item given a non-null tipsKey.
            val convertKey = NewTipsBean.KEY_TEXT_CONVERSION.key
            menuList.add(
                ShortcutMenuItem(R.drawable.icon_text_conversion, convertName, View.OnClickListener {
                    if (entityId != null) {
                        textStickerViewModel.subtitleAction = SubtitleActionInfo(17, entityId)
                        Analytics.logEvent("edit_subtitle_language_click")
                    }
                }, tipsKey = convertKey),
            )
        }

        if (AppInfoManager.isZOrderEnabled()) {
            val zOrderName = activity.getString(R.string.editor_z_order)
            menuList.add(
                ShortcutMenuItem(R.drawable.editor_menu_z_order, zOrderName, View.OnClickListener {
                    // This item opens a dialog directly and ignores entityId, so it still works
                    // when no id was given.
                    EditorDialog.create(
                        activity,
                        subtitleArgs, model, EditorDialogType.Z_ORDER,
                    )
                        .show(activity)
                }, tipsKey = null),
            )
        }

        // The delete item goes at most into the sixth position
        val insertAt = min(menuList.size, 5)
        // Six items are added unconditionally above, so the size is at least 6 and delete always
        // goes to index 5. Example: with no optional items the order is split, edit, animation,
        // static text, style, delete, batch.
        val deleteName = activity.getString(R.string.editor_delete)
        menuList.add(insertAt, ShortcutMenuItem(R.drawable.edit_btn_delete, deleteName, View.OnClickListener {
            // Both the id and the editor are required. The listener returns silently if either is
            // missing.
            if (entityId == null || videoEditor == null) return@OnClickListener
            val fm = activity.fragmentManager
            AudioUtils.deleteSubtitle(entityId, videoEditor, textStickerViewModel, model, fm, activity)
        }))
    }

    /**
     * Seeks the player next to the given subtitle unless it is already
     * visible at the current position.
     */
    fun seekPastSubtitle(subtitleId: Long, videoEditor: VideoEditor, videoPlayer: VideoPlayer) {
        // This one time is used both for the visibility test and for choosing which end of the
        // range to seek to.
        val currentTime = videoPlayer.clampedPlaybackTime

        // Already visible at the current time
        val visibleTexts = TimelineUtils.getTextItemsAt(videoEditor.project, currentTime)
        // If the subtitle is already among the text items at this time, the player is left
        // untouched and not even paused.
        if (visibleTexts.any { it.id == subtitleId }) return

        val effect = TimelineUtils.findEffectById(videoEditor.project, subtitleId)
        // The pair is destructured as the start and end of the range used below.
        val (fadeInStart, fadeOutEnd) = if (effect != null) {
            FadeCalculator.calculateFadeRange(videoEditor.project, effect.getBindTrackId(), effect)
        } else {
            // An unknown id gives (0.0, 0.0), which passes the negative check. The target then
            // becomes -0.05, which is clamped, so the player seeks to 0.
            Pair(0.0, 0.0)
        }
        // A negative end value aborts without pausing or seeking.
        if (fadeOutEnd < 0) return

        // Example: at time 3.0 with a range of 5.0 to 8.0, the target is 5.05, just after the
        // start. At time 10.0 with a range of 2.0 to 6.0, it is 5.95, just before the end. The
        // 0.05 offset keeps the target inside the range rather than on its edge.
        val targetTime = if (fadeInStart > currentTime) {
            fadeInStart + 0.05
        } else {
            fadeOutEnd - 0.05
        }

        // Clamps to 0 so that a range ending before 0.05 never produces a negative seek.
        val seekTime = if (targetTime > 0.0) targetTime else 0.0
        // Playback is paused before seeking, and toSeekPosition converts the timeline time into
        // the position passed to the player.
        videoPlayer.pause()
        videoPlayer.seekTo(TimelineUtils.toSeekPosition(videoEditor.project, seekTime))
    }
}
