/*
 * Drives the voice-recording dialog, with a record panel and a sound-change panel that slide in
 * and out of each other's place. onCreate creates the RecordController, onAttach registers for
 * back presses and builds the views, and onDetach unregisters and releases the controller. The
 * lateinit collaborators must be assigned before onAttach. Start and stop events from the
 * CustomRecordView go to the controller. A player pause or a track selection can end recording or
 * close the dialog. Picking a sound-change entry writes an AudioFilterModel to the VideoEditor,
 * refreshes the player and hands the project's filter to the controller.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.record

import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.AudioFilterModel
import com.kwai.videoeditor.ui.adapter.editorpopadapter.EditorSoundChangeAdapter
import com.kwai.videoeditor.widget.customView.customeditorview.CustomRecordView
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import io.reactivex.functions.Consumer
import unnamed.AppContext
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.DeviceIdProvider
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.PlayerStatus
import unnamed.RecordController
import unnamed.RecordViewListener
import unnamed.Subject

class RecordEditorDialogPresenter : BasePresenter(), BackPressListener {

    @BindView(R.id.sound_change_list)
    @JvmField var recyclerView: RecyclerView? = null
    @BindView(R.id.record_change)
    @JvmField var recordChangeView: TextView? = null
    @BindView(R.id.dialog_title)
    @JvmField var dialogTitle: TextView? = null
    @BindView(R.id.custom_record_view)
    @JvmField var customRecordView: CustomRecordView? = null
    @BindView(R.id.record_layout)
    @JvmField var recordLayout: View? = null
    @BindView(R.id.change_layout)
    @JvmField var changeLayout: View? = null
    @BindView(R.id.guide_view)
    @JvmField var guideView: GuideView? = null

    /**
     * Reading any of these before it is assigned throws UninitializedPropertyAccessException, so
     * whoever creates the presenter must set them before onAttach.
     */
    lateinit var videoPlayer: VideoPlayer
    lateinit var backPressListeners: ArrayList<BackPressListener>
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var editorDialog: EditorDialog
    lateinit var observerManager: Subject<Any?>
    lateinit var videoEditor: VideoEditor

    /**
     * initViews appends new SoundChangeEntity objects here, so changing their isSelect flags does
     * not touch the shared data manager's list; the adapter displays this same list.
     */
    var soundChangeEntities = ArrayList<SoundChangeEntity>()
    var soundChangeAdapter:EditorSoundChangeAdapter? = null

    var recordController: RecordController? = null

    override fun onCreate() {
        super.onCreate()

        //record
        val recoreControler = RecordController(currentActivity)
        add(recoreControler)
        // The controller is kept here so the view listener, the player observer, closeDialog and
        // onDetach can all reach it.
        recordController = recoreControler
    }

    override fun onAttach() {
        super.onAttach()
        // While attached, onBackPressed receives the dialog's back presses; onDetach removes the
        // listener again.
        backPressListeners.add(this)

        //view init
        val context = context()
        assert(context != null)

        initViews()

        //record
        setupRecordListener()
    }

    override fun onDetach() {
        super.onDetach()

        backPressListeners.remove(this)
        recordController?.release()
    }

    fun initViews() {
        dialogTitle?.setText(R.string.all_dub)
        showGuide()

        //observer
        addDisposable(videoPlayer.playStatusFlowable
                .subscribe(Consumer<PlayerStatus> {
                    // A playback pause stops both the view's recording UI and the controller, so
                    // the two never disagree about whether recording is running.
                    if (it.status == VideoPlayer.PlayStatus.PAUSE) {
                        customRecordView?.stopRecording()
                        recordController?.stopRecord()
                    }
                }, ErrorReporter.errorConsumer("", 159)))

        observerManager.observe(editorActivityViewModel.selectTrackData, Observer<SelectTrackData> {
            // A track selection closes the dialog, but only when closeDialog finds no recording in
            // progress.
            if (it.isSelect) {
                closeDialog()
            }
        })

        //adapter
        val commonEffectInfo = AppContext.getInstance().singleInstanceManager.soundChangeDataManager
        commonEffectInfo.soundChangeEntityList.forEach {
            soundChangeEntities.add(SoundChangeEntity(it.audioChangeType, it.title, it.resId))
        }
        soundChangeAdapter = EditorSoundChangeAdapter(soundChangeEntities)
        recyclerView?.adapter = soundChangeAdapter
        soundChangeAdapter?.setListener(object : EditorSoundChangeAdapter.SoundChangeListener {
            override fun onSoundChangeSelected(soundChangeEntity: SoundChangeEntity) {
                applySoundChange(soundChangeEntity)
            }
        })

        //recyclerview
        val layoutManager = LinearLayoutManager(context())
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView?.layoutManager = layoutManager

        //update selection
        val post = videoEditor.project.audioFilterModel?.type ?: 0
        updateSelection(post)
        recordChangeView?.text = getTitleForType(soundChangeEntities, post)
    }

    fun setupRecordListener() {
        customRecordView?.setCustomViewListener(object : RecordViewListener {
            override fun onRecordStart() {
                recordController?.startRecord()
            }

            override fun onRecordStop() {
                recordController?.stopRecord()
            }
        })
    }

    fun showGuide() {
        val xOffsset = DeviceIdProvider.dpToPx(5f)
        customRecordView?.let {
            // The guide appears only when the record view is bound; it is anchored to that view
            // with a 5dp horizontal offset.
            guideView?.show("key_guide_record", it, 0, xOffsset)
        }
    }

    fun resetRecord() {
        // The project's record state is reset before the change panel slides in.
        videoEditor.project.resetRecordState()
        showChangeLayout()
    }

    private fun applySoundChange(item: SoundChangeEntity) {
        val filterModel = AudioFilterModel()
        // The entry's type is applied as an enabled filter at level 0. The player refresh then
        // makes the change audible, and the controller receives the project's resulting filter
        // model so new recordings use the same effect.
        filterModel.enable = true
        filterModel.level = 0
        filterModel.type = item.audioChangeType
        videoEditor.updateAudioFilter(filterModel)

        //update
        updateSelection(item.audioChangeType)
        // Type 0 shows the generic voice-change label instead of the entry's own title.
        recordChangeView?.text = if (item.audioChangeType == 0) context()!!.getString(R.string.all_voicechange) else item.title

        videoPlayer.refresh()
        recordController?.let {
            it.setAudioFilter(videoEditor.project.audioFilterModel)
        }
    }

    fun updateSelection(type: Int) {
        // Negative types are ignored and leave the previous selection untouched.
        if (type < 0) {
            return
        }

        for (itemValue in soundChangeEntities) {
            // Every entry whose type equals the given type is marked selected and all others are
            // cleared.
            itemValue.isSelect = itemValue.audioChangeType == type
        }
        soundChangeAdapter?.notifyDataSetChanged()
    }

    fun getTitleForType(values: ArrayList<SoundChangeEntity>, type: Int): String {
        val entity = values.find { it.audioChangeType == type }
        // A missing type and type 0 both fall back to the generic label; for example, a project
        // filter type absent from the list shows that label.
        if (entity != null && entity.audioChangeType != 0) {
            return entity.title
        }

        return context()!!.getString(R.string.all_voicechange)
    }

    private fun closeDialog() {
        // The dialog finishes and dismisses only when a controller exists and is not recording;
        // while recording, or with no controller, confirm, back and track selection leave the
        // dialog open.
        if (recordController?.isRecording() == false) {
            recordController?.finishRecord()
             editorDialog.dismiss()
        }
    }

    fun showRecordLayout() {
        if (changeLayout?.visibility == View.VISIBLE) {
            // The change panel slides right by the record panel's width and hides while the record
            // panel enters from the left; an unbound record panel gives a width of 0, so nothing
            // visibly slides.
            val start = TranslateAnimation(0.0f, recordLayout?.width?.toFloat() ?: 0.0f, 0.0f, 0.0f)
            start.duration = 250
            changeLayout?.startAnimation(start)
            changeLayout?.visibility = View.GONE

            recordLayout?.visibility = View.VISIBLE
            val enter = TranslateAnimation(-(recordLayout?.width?.toFloat() ?: 0.0f), 0.0f, 0.0f, 0.0f)
            enter.duration = 250
            recordLayout?.startAnimation(enter)
        }
    }

    fun showChangeLayout() {
        // This is the mirror of showRecordLayout and runs only when the change panel is hidden.
        if (changeLayout?.visibility == View.GONE) {
            changeLayout?.visibility = View.VISIBLE
            val enter = TranslateAnimation(recordLayout?.width?.toFloat() ?: 0.0f, 0.0f, 0.0f, 0.0f)
            enter.duration = 250
            changeLayout?.startAnimation(enter)

            val start = TranslateAnimation(0.0f, -(recordLayout?.width?.toFloat() ?: 0.0f), 0.0f, 0.0f)
            start.duration = 250
            recordLayout?.startAnimation(start)
            recordLayout?.visibility = View.GONE
        }
    }

    override fun onBackPressed(): Boolean {
        if (changeLayout?.visibility == View.VISIBLE) {
            showRecordLayout()
        } else {
            closeDialog()
        }

        // Returning true consumes every back press: a first press leaves the change panel and a
        // later one tries to close the dialog.
        return true
    }

    // ---------------------------
    // Action
    // ---------------------------
    @OnClick(R.id.confirm_btn)
    fun onConfirm(view: View) {
        // Rapid repeat taps are dropped by ClickFilter, here and in the other click handlers.
        if (ClickFilter.isFastClick(view)) {
            return
        }
        closeDialog()
    }

    @OnClick(R.id.record_change)
    fun recordChange(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }
        resetRecord()
    }

    @OnClick(R.id.record_change_save)
    fun onRecordChangeSave(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }

        // Saving a sound change only returns to the record panel; the filter was already applied
        // when the entry was picked.
        showRecordLayout()
    }

    companion object
}
