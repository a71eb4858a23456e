/*
 * Lets the user change the style of the selected text track. Three touch areas toggle bold, italic
 * and underline, and TextStyleSeekListener turns seek bar progress into one style field each. Both
 * paths clone the track's TextModel, change the clone and hand it to applyModelChanges.
 * applyModelChanges keeps the track's current text, stores the clone on the track, updates the
 * editor and posts each changed field to the TextPanelModel. The selected track is looked up from
 * the view model on every use, so nothing about it is cached here. videoEditor and
 * editorActivityViewModel must be set before onBind, because onBind already reads the selected
 * track to refresh the buttons.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.models.editors.TextFieldType
import com.kwai.videoeditor.proto.kn.Shift
import com.kwai.videoeditor.widget.customView.seekbar.AbstractSeekBar
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextPanelModel
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText
import io.reactivex.functions.Consumer
import unnamed.AppInstallUtil
import unnamed.BasePresenter
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.SeekBarChangeListener2
import unnamed.TextConversionApplier
import unnamed.TextTrackItem

/**
 * The style tab of the text panel: bold, italic and underline of the selected text, and the
 * style seek bars, whose changes go to the text at once.
 */
class TextStylePresenter : BasePresenter() {
    /**
     * The views are nullable, so each use goes through ?. and a view that is not set is simply
     * skipped.
     */
    @JvmField
    var styleLayout: View? = null
    @JvmField
    var recentRecyclerView: RecyclerView? = null
    @JvmField
    var settingStyleTabLayout: TabLayout? = null
    @JvmField
    var inputTextView: ClearableEditText? = null
    @JvmField
    var boldItalicUnderLineLayout: View? = null
    @JvmField
    var thicknessBtn: ImageView? = null
    @JvmField
    var italicBtn: ImageView? = null
    @JvmField
    var underlineBtn: ImageView? = null
    @JvmField
    var thicknessTouchArea: View? = null
    @JvmField
    var italicTouchArea: View? = null
    @JvmField
    var underlineTouchArea: View? = null

    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel
    var extraInfo: ExtraInfo? = null
    /**
     * Read from extraInfo in onBind; while it is null, the enabled flags and the change posts are
     * skipped.
     */
    var textPanelModel: TextPanelModel? = null

    override fun onBind() {
        super.onBind()
        // The cast is to a nullable type, so a missing extra gives null rather than an exception;
        // a value of another type would still throw.
        textPanelModel = extraInfo?.getExtra("text_panel_model") as TextPanelModel?
        thicknessTouchArea?.setOnClickListener { toggle { it.bold = !it.bold } }
        italicTouchArea?.setOnClickListener { toggle { it.italic = !it.italic } }
        underlineTouchArea?.setOnClickListener { toggle { it.underline = !it.underline } }
        // Sets the button states from the selected track as soon as the panel binds, before any
        // click.
        refreshStyleButtons()
    }

    private fun selectedTrack(): TextTrackItem? {
        // No selection, or selection data without a value, yields null, and every caller treats
        // that as nothing to do.
        val id = editorActivityViewModel.selectTrackData.value?.id ?: return null
        return findTrackById(id)
    }

    private fun toggle(change: (TextModel) -> Unit) {
        val track = selectedTrack() ?: return
        // Works on a clone so the comparisons below can still read the track's old values.
        val model = track.textModel?.clone() ?: return
        change(model)
        // Only bold and italic changes set panel flags; an underline toggle sets none. Comparing
        // old and new values means a flag is set only when the field really changed.
        if (model.bold != track.textModel?.bold) textPanelModel?.boldEnabled = true
        if (model.italic != track.textModel?.italic) textPanelModel?.italicEnabled = true
        // Posts the single ALL field rather than the one field that was toggled.
        applyModelChanges(model, listOf(TextFieldType.ALL))
        // Re-reads the track after the write, so the buttons show the stored state; for example,
        // bold going from false to true selects thicknessBtn.
        refreshStyleButtons()
    }

    private fun refreshStyleButtons() {
        val model = selectedTrack()?.textModel
        // With no selected model every button is deselected, because null == true is false.
        thicknessBtn?.isSelected = model?.bold == true
        italicBtn?.isSelected = model?.italic == true
        underlineBtn?.isSelected = model?.underline == true
    }

    fun findTrackById(id: Long): TextTrackItem? = videoEditor.findTextTrack(id)

    /** Gives the selected text the changed fields of [model] and tells the panel what changed. */
    fun applyModelChanges(model: TextModel, fields: List<TextFieldType>) {
        val track = selectedTrack() ?: return
        val own = track.textModel ?: return
        // Copies the track's current text into the incoming model, so only style fields change
        // through this path and any older text in the clone is dropped.
        model.text = own.text
        track.textModel = model
        // The new model is stored on the track before this update, so the editor receives the
        // changed track.
        videoEditor.updateTextTrack(track)
        // One post per field; an empty list posts nothing, although the model is still written.
        fields.forEach { textPanelModel?.postTextChanged(it) }
    }
    /**
     * Leaves adapter positions 0 to 3 with the default offsets and gives each later position a
     * 10dp top gap, so position 4 or 9 gets it. A view with no adapter position reports -1 and
     * gets no gap.
     */
    class FontTabItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            var index = parent.getChildAdapterPosition(view)
            // Items after the first four get a top offset
            if (index >= 4) {
                outRect.top = AppInstallUtil.dp2px(10f)
            }
        }
    }

    /**
     * Binds one seek bar to one style field, chosen by seekBarItem.type, and reads the track whose
     * id was fixed when the listener was made.
     */
    class TextStyleSeekListener(private val seekBarItem: SeekBarItem, private val presenter: TextStylePresenter, private val trackId: Long) : SeekBarChangeListener2 {
        override fun onProgressChanged(seekBar: AbstractSeekBar, progress: Float, fromUser: Boolean) {
            // The label changes on every progress change, including programmatic ones, and shows
            // the truncated value, so 42.9 shows 42. Only user moves go on to edit the model.
            seekBarItem.progressView.text = progress.toInt().toString()
            if (!fromUser) return
            val selectedTrack = presenter.findTrackById(trackId) ?: return
            val model = selectedTrack.textModel?.clone() ?: return
            // Collects the fields to post; it stays empty when the type matches no branch or the
            // stroke list is empty.
            val affectedFields = mutableListOf<TextFieldType>()

            // Each branch also sets one flag on the text panel model before it edits the clone.
            when (seekBarItem.type) {
                // 表示字体透明度
                0 -> {
                    presenter.textPanelModel?.fontEnabled = true
                    model.textColorAlpha = progress.toInt()
                    affectedFields.add(TextFieldType.TextColorAlpha)
                }

                // 表示描边透明度
                1 -> {
                    presenter.textPanelModel?.alignEnabled = true
                    if (model.strokes.isNotEmpty()) {
                        // Only the first stroke changes. Its width is half the progress,
                        // truncated: 7.6 gives 3.8, then 3, stored as 3.0. With no strokes nothing
                        // is changed or posted.
                        model.strokes[0].width = (progress / 2).toInt().toDouble()
                        affectedFields.add(TextFieldType.Stroke)
                    }
                }

                // 表示阴影透明度
                2 -> {
                    presenter.textPanelModel?.effectEnabled = true
                    model.shadowAlpha = progress.toInt()
                    affectedFields.add(TextFieldType.ShadowAlpha)
                }

                // 表示阴影模糊值
                3 -> {
                    presenter.textPanelModel?.animationEnabled = true
                    model.shadowIntensity = progress.toInt()
                    affectedFields.add(TextFieldType.ShadowIntensity)
                }

                // 表示阴影位移大小
                4 -> {
                    presenter.textPanelModel?.templateEnabled = true
                    // Creates the Shift when the model has none. Both x and y get the same
                    // progress, so 12.5 sets x and y to 12.5.
                    if (model.shift == null) {
                        model.shift = Shift().apply {
                            x = progress.toDouble()
                            y = progress.toDouble()
                        }
                    } else {
                        model.shift?.x = progress.toDouble()
                        model.shift?.y = progress.toDouble()
                    }
                    affectedFields.add(TextFieldType.ShadowShift)
                }

                // 表示阴影角度
                5 -> {
                    presenter.textPanelModel?.layoutEnabled = true
                    model.shadowAngle = progress.toInt()
                    affectedFields.add(TextFieldType.ShadowAngle)
                }

                // 表示字间距
                6 -> {
                    presenter.textPanelModel?.outlineEnabled = true
                    // Spacing keeps the fractional progress, unlike the Int fields above, so 3.5
                    // stays 3.5.
                    model.letterSpace = progress.toDouble()
                    affectedFields.add(TextFieldType.LetterSpace)
                }

                // 表示行间距
                7 -> {
                    presenter.textPanelModel?.lockedEnabled = true
                    model.lineSpace = progress.toDouble()
                    affectedFields.add(TextFieldType.LineSpace)
                }

                // 表示背景图透明度
                8 -> {
                    presenter.textPanelModel?.italicEnabled = true
                    model.fillBackgroundAlpha = progress.toInt()
                    affectedFields.add(TextFieldType.FillBackgroundAlpha)
                }
            }

            // 应用样式改变
            presenter.applyModelChanges(model, affectedFields)
        }

        /**
         * Touch start and stop do nothing; all the work happens in onProgressChanged.
         */
        override fun onStartTrackingTouch(seekBar: AbstractSeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: AbstractSeekBar) {
        }
    }

    /**
     * Holds three Throwable consumers that differ only in the number passed to ErrorReporter. Each
     * one reports with an empty first argument, prints the stack trace and exposes one shared
     * INSTANCE.
     */
    private companion object ErrorLogConsumer1Holder {
        class ErrorLogConsumer1 : Consumer<Throwable> {
            companion object {
                val INSTANCE = ErrorLogConsumer1()
            }

            override fun accept(t: Throwable) {
                ErrorReporter.reportException("", 228, t)
                t.printStackTrace()
            }
        }

        class ErrorLogConsumer2 : Consumer<Throwable> {
            companion object {
                val INSTANCE = ErrorLogConsumer2()
            }

            override fun accept(t: Throwable) {
                ErrorReporter.reportException("", 239, t)
                t.printStackTrace()
            }
        }

        class ErrorLogConsumer3 : Consumer<Throwable> {
            companion object {
                val INSTANCE = ErrorLogConsumer3()
            }

            override fun accept(t: Throwable) {
                ErrorReporter.reportException("", 245, t)
                t.printStackTrace()
            }
        }
    }
}
