/*
 * Maps each editor dialog type to an EditorDialogConfig that pairs a layout resource with a newly
 * built presenter. Callers use the companion's create method: they pass an EditorDialogType and
 * get back the layout to inflate plus the presenter that drives it. Simple dialogs get one
 * presenter. Richer panels get a BasePresenter whose children are attached with add, and the
 * background dialog nests a second level. Four types throw NotImplementedError, and any type not
 * matched throws RuntimeException, so callers may only request the supported types.
 */
package unnamed

import com.kwai.videoeditor.mvpPresenter.EditorTransitionDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.ChromaMattingDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorExportSettingPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSpeedDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorTrackAudioFilterDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.ExportQualityPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.MusicKeyPointPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.MusicStartPointEditorPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.PictureAdjustmentDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.TrackEffectDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.audiovolume.AudioVolumeEditorDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.background.BackgroundCustomScaleViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.background.BackgroundEditorDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.background.BackgroundEditorDialogViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.blendmode.BlendModeListDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.blendmode.BlendModeReportPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.crop.EditorCropDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.effectbeauty.EffectBeautyEditorDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic.FaceMagicDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.filter.EditorFilterViewDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.filter.FilterPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.mask.MaskListDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.matting.MattingListDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.order.StickerOrderPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.record.RecordEditorDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.soundeffect.SoundEffectEditorDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker.CustomStickerDialogAlbumPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker.CustomStickerDialogListPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker.StickerDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.SubtitleConversionDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.SubtitleEditorDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.SubtitleListPanelPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextAnimationPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextBatchDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextBatchTTsPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextBgTemplatePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextFlowerWordPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextStylePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextTabPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextTemplatePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.autosubtitle.AutoSubtitleEditorDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.trailer.TrailerDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.transparent.TransparentReportPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.transparent.TransparentSeekBarDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.tts.EditorTTSDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.tts.TTSSpeakersDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.tts.TTSSpeedDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.videoeffect.VideoEffectDialogPresenter
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import com.zone.max.R

import kotlin.NotImplementedError

/**
 * Exposes no state or instance members; all behaviour lives in the companion object.
 */
class EditorDialogPresenterFactory {
    /**
     * The companion is named Factory, so create can be called as
     * EditorDialogPresenterFactory.create(type) or
     * EditorDialogPresenterFactory.Factory.create(type).
     */
    companion object Factory {
        /**
         * Nothing is cached, so every call builds new presenter objects and a new config. Two
         * dialogs opened from two calls never share presenter state.
         */
        fun create(type: EditorDialogType): EditorDialogConfig {
            // Each branch returns from create directly, so the layout and presenter chosen in a
            // branch are the whole result for that type.
            return when (type) {
                //美颜调节
                EditorDialogType.BEAUTY -> {
                    // Beauty uses a single presenter with no children.
                    val presenter = EffectBeautyEditorDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_beauty_level, presenter)
                }

                //滤镜
                EditorDialogType.FILTER -> {
                    // The filter dialog combines a view presenter and a filter presenter under one
                    // BasePresenter, added in the order written.
                    val editorFilterViewDialogPresenter = BasePresenter().apply {
                        add(EditorFilterViewDialogPresenter())
                        add(FilterPresenter())
                    }
                    // The root BasePresenter, not either child, is the presenter handed back with
                    // the filter layout.
                    return EditorDialogConfig(R.layout.pop_editor_filter, editorFilterViewDialogPresenter)
                }

                //setSpeed
                EditorDialogType.SPEED -> {
                    // A single speed presenter drives pop_editor_setspeed.
                    val presenter = EditorSpeedDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_setspeed, presenter)
                }

                // Track audio filter is paired with the pop_editor_video_change layout, a name
                // that differs from the type name, so a layout change here affects only this type.
                EditorDialogType.TRACK_AUDIO_FILTER -> {
                    val presenter = EditorTrackAudioFilterDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_video_change, presenter)
                }

                //转场
                EditorDialogType.TRANSITION -> {
                    // Transition's presenter is imported from the mvpPresenter package rather than
                    // editorpresenter like most others.
                    val presenter = EditorTransitionDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_video_transition, presenter)
                }

                //字幕编辑
                EditorDialogType.SUBTITLE -> {
                    // The subtitle panel is the largest composite: eight children covering tabs,
                    // editing, list, animation, templates, style, flower words and background
                    // templates, all sharing editor_subtitle_panel.
                    val presenter = BasePresenter().apply {
                        add(TextTabPresenter())
                        add(SubtitleEditorDialogPresenter())
                        add(SubtitleListPanelPresenter())
                        add(TextAnimationPresenter())
                        add(TextTemplatePresenter())
                        add(TextStylePresenter())
                        add(TextFlowerWordPresenter())
                        add(TextBgTemplatePresenter())
                    }

                    // All eight children are bound through this one root, so each must work with
                    // views found in editor_subtitle_panel.
                    return EditorDialogConfig(R.layout.editor_subtitle_panel, presenter)
                }

                //语音字幕
                EditorDialogType.AUTO_SUBTITLE -> {
                    // Auto subtitle uses an activity_ prefixed layout, unlike most types here that
                    // use pop_ or editor_ layouts.
                    val presenter = AutoSubtitleEditorDialogPresenter()
                    return EditorDialogConfig(R.layout.activity_editor_auto_subtitle_panel, presenter)
                }

                //贴纸
                EditorDialogType.STICKER -> {
                    // STICKER and MAGIC both use editor_sticker_select; only the presenter
                    // differs, so editing that layout affects both dialogs.
                    val presenter = StickerDialogPresenter()
                    return EditorDialogConfig(R.layout.editor_sticker_select, presenter)
                }

                //片头片尾
                EditorDialogType.TRAILER_LIST -> {
                    // Trailer selection uses one presenter with its own layout.
                    val presenter = TrailerDialogPresenter()
                    return EditorDialogConfig(R.layout.editor_trailer_select, presenter)
                }

                //魔法表情相关
                EditorDialogType.MAGIC -> {
                    // Reuses the sticker selection layout with a face magic presenter, so this
                    // presenter must cope with the views defined for stickers.
                    val presenter = FaceMagicDialogPresenter()
                    return EditorDialogConfig(R.layout.editor_sticker_select, presenter)
                }
                // Video effect uses one presenter and a layout without the pop_ or editor_ prefix.
                EditorDialogType.VIDEO_EFFECT -> {
                    val presenter = VideoEffectDialogPresenter()
                    return EditorDialogConfig(R.layout.video_effect_dialog, presenter)
                }

                //自定义贴纸
                EditorDialogType.CUSTOM_STICKER -> {
                    // The custom sticker dialog combines a list presenter and an album presenter
                    // under one root, added in that order.
                    val presenter = BasePresenter().apply {
                        add(CustomStickerDialogListPresenter())
                        add(CustomStickerDialogAlbumPresenter())
                    }
                    return EditorDialogConfig(R.layout.editor_custom_sticker_dialog, presenter)
                }

                //配音面板
                EditorDialogType.RECORD -> {
                    // Record uses one presenter with its own layout.
                    val presenter = RecordEditorDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_record_dialog, presenter)
                }
                //音频音量编辑
                EditorDialogType.AUDIO_VOLUME -> {
                    // Audio volume uses one presenter with its own layout.
                    val presenter = AudioVolumeEditorDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_audio_volume, presenter)
                }

                //音频时长剪辑
                EditorDialogType.MUSIC_CLIP -> throw NotImplementedError()
                // Along with MUSIC_CLIP, COVER and MUSIC_START, this type throws
                // NotImplementedError. That is a kotlin Error, not an Exception, so a handler
                // catching only Exception will not stop it.
                EditorDialogType.VIDEO_FORMAT -> throw NotImplementedError()
                //画布样式
                EditorDialogType.BACKGROUND -> {
                    // Background builds two levels. The root holds the dialog presenter and a view
                    // presenter, and the view presenter itself holds the custom scale presenter.
                    val presenter = BasePresenter().apply {
                        add(BackgroundEditorDialogPresenter())
                        val viewPresenter = BackgroundEditorDialogViewPresenter()
                        // The custom scale presenter is added to viewPresenter before
                        // viewPresenter is added to the root, so it sits one level below the root.
                        viewPresenter.add(BackgroundCustomScaleViewPresenter())
                        add(viewPresenter)
                    }
                    // The layout is named for picture background while the type is BACKGROUND.
                    return EditorDialogConfig(R.layout.pop_editor_picture_background, presenter)
                }
                //封面选择
                EditorDialogType.COVER -> throw NotImplementedError()
                //音频时长剪辑,选取开始位置
                EditorDialogType.MUSIC_START -> throw NotImplementedError()
                //图片调节
                EditorDialogType.PICTURE_ADJUSTMENT -> {
                    // Picture adjustment uses one presenter with its own layout.
                    val presenter = PictureAdjustmentDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_pic_adjust, presenter)
                }

                //音效
                EditorDialogType.SOUND_EFFECT -> {
                    // Sound effect uses one presenter with its own layout.
                    val presenter = SoundEffectEditorDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_sound_effect, presenter)
                }

                // The TTS entry dialog is separate from the speed and speaker dialogs below, and
                // each has its own presenter and layout.
                EditorDialogType.TTS ->{
                    val presenter = EditorTTSDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_tts, presenter)
                }

                //TTS语速
                EditorDialogType.TTS_SPEED ->{
                    // The TTS speed presenter drives a dedicated layout.
                    val presenter = TTSSpeedDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_tts_speed, presenter)
                }

                //TTS音色
                EditorDialogType.TTS_SPEAKERS -> {
                    // The TTS speaker selection presenter drives a dedicated layout.
                    val presenter = TTSSpeakersDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_tts_speakers, presenter)
                }

                // TRACK_EFFECT and STICKER_EFFECT build identical configs: the same presenter
                // class and pop_editor_track_animation_dialog.
                EditorDialogType.TRACK_EFFECT -> {
                    val presenter = TrackEffectDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_track_animation_dialog, presenter)
                }

                // Same presenter class and layout as TRACK_EFFECT, but still a new instance per
                // call.
                EditorDialogType.STICKER_EFFECT -> {
                    val presenter = TrackEffectDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_track_animation_dialog, presenter)
                }

                // Blend mode holds a report presenter, a list presenter and the transparency seek
                // bar presenter also used by TRANSPARENT.
                EditorDialogType.BLEND_MODE -> {
                    val presenter = BasePresenter().apply {
                        add(BlendModeReportPresenter())
                        add(BlendModeListDialogPresenter())
                        // The same seek bar presenter class appears in TRANSPARENT, so the two
                        // layouts must both provide what it binds to.
                        add(TransparentSeekBarDialogPresenter())
                    }
                    return EditorDialogConfig(R.layout.pop_editor_blend_mode, presenter)
                }

                // Transparency pairs a report presenter with the shared seek bar presenter.
                EditorDialogType.TRANSPARENT ->{
                    val presenter = BasePresenter().apply {
                        add(TransparentReportPresenter())
                        add(TransparentSeekBarDialogPresenter())
                    }
                    return EditorDialogConfig(R.layout.pop_editor_transparent, presenter)
                }

                // Mask uses one list presenter with its own layout.
                EditorDialogType.MASK ->{
                    val presenter = MaskListDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_mask, presenter)
                }

                EditorDialogType.MUSIC_START_POINT ->{
                    // The music start point editor is distinct from MUSIC_START, which throws
                    // instead.
                    val presenter = MusicStartPointEditorPresenter()
                    return EditorDialogConfig(R.layout.pop_start_point_music_edit, presenter)
                }

                EditorDialogType.EXPORT_QUALITY ->{
                    // Export quality uses a layout without the pop_ prefix.
                    val presenter = ExportQualityPresenter()
                    return EditorDialogConfig(R.layout.export_quality_layout, presenter)
                }

                EditorDialogType.EXPORT_SETTINGS ->{
                    // Export settings uses one presenter with its own layout.
                    val presenter = EditorExportSettingPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_export_setting, presenter)
                }

                EditorDialogType.MUSIC_KEY_POINT ->{
                    // The music key point presenter drives pop_editor_key_point.
                    val presenter = MusicKeyPointPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_key_point, presenter)
                }

                EditorDialogType.CROP -> {
                    // Crop uses one presenter with its own layout.
                    val presenter = EditorCropDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_crop, presenter)
                }

                // Batch text combines the batch dialog, a text animation presenter and a batch TTS
                // presenter under one root.
                EditorDialogType.TEXT_BATCH -> {
                    val presenter = BasePresenter().apply {
                        add(TextBatchDialogPresenter())
                        // Passes true to TextAnimationPresenter, where SUBTITLE builds it with no
                        // argument. The two panels share the class but not that constructor value.
                        add(TextAnimationPresenter(true))
                        add(TextBatchTTsPresenter())
                    }
                    return EditorDialogConfig(R.layout.pop_editor_text_batch, presenter)
                }

                EditorDialogType.CHROMA_MATTING -> {
                    // Chroma matting uses one presenter with its own layout.
                    val presenter = ChromaMattingDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_chroma_matting, presenter)
                }

                EditorDialogType.Z_ORDER -> {
                    // Z order is driven by the sticker order presenter.
                    val presenter = StickerOrderPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_z_order, presenter)
                }

                EditorDialogType.FADE_IN_OUT -> {
                    // Named by its full package path because the presenter is not among the
                    // imports.
                    val presenter = com.kwai.videoeditor.mvpPresenter.editorpresenter.audio.MusicFadeInOutDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_fade_in_out, presenter)
                }

                EditorDialogType.INTELLIGENT_MATTING -> {
                    // Intelligent matting uses the matting list presenter.
                    val presenter = MattingListDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_intelligent_matting, presenter)
                }

                EditorDialogType.TEXT_CONVERSION -> {
                    // Text conversion uses the subtitle conversion presenter.
                    val presenter = SubtitleConversionDialogPresenter()
                    return EditorDialogConfig(R.layout.pop_editor_text_conversion, presenter)
                }
                else -> {
                    // Reached for any type not matched above. A newly added EditorDialogType lands
                    // here until it gets its own branch.
                    throw RuntimeException("unknown type.")
                }
            }
        }
    }
}
