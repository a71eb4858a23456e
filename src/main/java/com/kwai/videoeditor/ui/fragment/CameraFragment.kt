/*
 * Runs the camera tab. When its view is created it builds one camera holder, sets the capture
 * resolution, creates the camera presenters and starts a record controller on the same camera. The
 * record listener turns controller events into states for the record and done buttons. A finished
 * recording or a saved still opens the review page under REQUEST_REVIEW. Presenters report panel
 * changes through the CameraViewController methods, which hide the top bar and record controls
 * while a panel is open. onDestroyView releases the controller, destroys the presenters and
 * unbinds the views, in that order.
 */
package com.kwai.videoeditor.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.ExifInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.ButterKnife
import butterknife.Unbinder
import com.kwai.camerasdk.Daenerys
import com.kwai.camerasdk.models.CaptureImageMode
import com.kwai.camerasdk.models.ErrorCode
import com.kwai.camerasdk.render.VideoSurfaceView
import com.kwai.camerasdk.videoCapture.CameraController
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.CameraCompleteActivity
import com.kwai.videoeditor.mvpModel.entity.filter.FilterViewModel
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraBeautyPresenter
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraChooseMusicPresenter
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraFilterOperatePresenter
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraInitParams
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraMode
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraViewController
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.TopControllerPresenter
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.VideoSegment
import com.kwai.videoeditor.proto.kn.VideoEditMode
import com.kwai.videoeditor.utils.MediaFileUtil
import com.kwai.videoeditor.widget.customView.camera.CameraCenterButton
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.BitmapUtils
import unnamed.CameraHolder
import unnamed.CameraRecordController
import unnamed.CameraSdkKit
import unnamed.CameraSession
import unnamed.CaptureConfig
import unnamed.EffectParams
import unnamed.FilterController
import unnamed.ImageCapturer

/**
 * The camera tab of the create screen: the preview with its controls, in the mode the tab asks for. The record button
 * starts and pauses a take; "done" hands the takes to the review page. In photo mode the button takes a still instead.
 */
class CameraFragment : Fragment(), CameraModeInterface, CameraViewController {
    @JvmField
    var videoSurfaceView: VideoSurfaceView? = null

    private var mode: CameraMode = CameraMode.MODE_VIDEO
    /**
     * Starts as GONE, meaning no panel is open; only setPanelVisibility changes it.
     */
    private var panelVisibility = View.GONE
    private var controls: List<View?> = emptyList()

    private var viewModel: CameraViewModel? = null
    private var presenter: BasePresenter? = null
    private var unbinder: Unbinder? = null
    /**
     * The same list object goes to the music presenter and into the bind map under two keys, so
     * every holder of it sees the same entries.
     */
    private val backPressListeners = ArrayList<BackPressListener>()

    /** Records the takes into segments on its own thread. */
    var recordController: CameraRecordController? = null
        private set
    private var cameraButton: CameraCenterButton? = null
    private var doneButton: View? = null

    /**
     * These callbacks keep the record and done buttons in step with the controller. The done
     * button shows once a segment is added and hides when the segment list becomes empty.
     */
    private val recordListener = object : CameraRecordController.RecordListener {
        override fun onRecordingStarted() {
            cameraButton?.showStopState()
        }

        override fun onProgress(recordDuration: Long, segments: MutableList<VideoSegment>, duration: Long) {
            // The button shows the take in progress plus the length already recorded; with 4000
            // recorded and 1500 in this take it shows 5500.
            cameraButton?.setSegTimeUpdate(recordDuration + duration)
        }

        override fun onSegmentAdded(duration: Long, segments: List<VideoSegment>, segment: VideoSegment) {
            // Marks on the button where the segment ended and restores the button's idle style.
            cameraButton?.setEndSegment(duration)
            cameraButton?.resetStyle()
            doneButton?.visibility = View.VISIBLE
        }

        override fun onSegmentsChanged(recordDuration: Long, segments: MutableList<VideoSegment>) {
            cameraButton?.setSegTimeUpdate(recordDuration)
            // After segments are removed, this hides the done button once the last one is gone.
            doneButton?.visibility = if (segments.isEmpty()) View.GONE else View.VISIBLE
        }

        override fun onRecordFailed(recordDuration: Long, segments: MutableList<VideoSegment>, code: Int) {
            cameraButton?.resetStyle()
        }

        override fun onRecordingFinished(reachMax: Boolean, duration: Long, segments: MutableList<VideoSegment>) {
            // A callback that arrives after the fragment has detached has no activity and is
            // dropped.
            val host = activity ?: return
            // Only the segments' file paths are passed, in list order, along with the current
            // beauty and filter flags from the view model.
            CameraCompleteActivity.start(host, REQUEST_REVIEW, false, VideoEditMode.Default.value, mode,
                ArrayList(segments.map { it.filePath }), null, null, null,
                viewModel?.useBeauty?.value, viewModel?.useFilter?.value, "camera")
        }

        override fun orientation(): Int = -1
    }

    /** A still of the preview is kept as a JPEG and handed to the review page. */
    private val photoCallback = object : ImageCapturer.Callback {
        override fun onError(errorCode: ErrorCode) {}

        override fun onCaptured(bitmap: Bitmap?, exif: ExifInterface?) {
            val host = activity ?: return
            val path = MediaFileUtil.createShootFilePath(MediaFileUtil.MediaFileType.IMAGE_FILE_TYPE)
            // If saving fails, the review page is not opened and the capture is dropped.
            if (!BitmapUtils.saveBitmap(bitmap, path)) return
            CameraCompleteActivity.start(host, REQUEST_REVIEW, false, VideoEditMode.Default.value, mode, arrayListOf(path),
                null, null, null, viewModel?.useBeauty?.value, viewModel?.useFilter?.value, "camera")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = arguments?.getSerializable(ARG_PARAMS) as? CameraInitParams
        // A missing or unknown mode value keeps the default, video mode.
        mode = CameraMode.values().firstOrNull { it.value == params?.cameraMode } ?: mode
        // The view model is scoped to the activity, so the values set here are seen by the other
        // fragments and presenters that ask it for CameraViewModel.
        viewModel = ViewModelProvider(requireActivity()).get(CameraViewModel::class.java).apply {
            cameraType.value = params?.cameraType ?: 0
            cameraMode.value = mode
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_camera, container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controls = listOf<View?>(view.findViewById<View>(R.id.top_ll), view.findViewById<View>(R.id.video_control_layout))
        // The record session, the presenters and the photo capture all share this one camera
        // holder, so they drive the same camera.
        val cameraHolder = CameraHolder(CameraController(), Daenerys())
        // The camera opens at 9:16 of the screen's width, the ratio the top bar shows first; a ratio picked there asks for its own.
        val width = CameraSdkKit.getInstance().screenWidth
        // On a screen 1080 pixels wide this asks for 1080 by 1920.
        cameraHolder.controller?.updateResolutionCaptureConfig(width, width * 16 / 9, width * 16 / 9)
        val filterViewModel = ViewModelProvider(requireActivity()).get(FilterViewModel::class.java)
        // The presenters are added before create(view) and bind, and bind hands them the shared
        // objects in the map.
        presenter = BasePresenter().apply {
            add(TopControllerPresenter())
            // Its observers are set up in onCreate, so its view models are handed over before create.
            add(CameraFilterOperatePresenter().also {
                it.cameraViewModel = viewModel
                it.filterViewModel = filterViewModel
            })
            add(CameraBeautyPresenter())
            add(CameraChooseMusicPresenter().also { it.activePresenters = backPressListeners })
            create(view)
            bind(this@CameraFragment, mapOf(
                "viewModel" to viewModel,
                "filterController" to FilterController(),
                "effectParams" to EffectParams(),
                "cameraHolder" to cameraHolder,
                "cameraViewController" to this@CameraFragment,
                "listeners" to backPressListeners,
                "pendingPresenters" to backPressListeners
            ))
        }
        cameraButton = view.findViewById(R.id.camera_btn)
        doneButton = view.findViewById(R.id.camera_record_done)
        // The controller takes the view model with !!, so onCreate must already have set it.
        // maxDuration falls back to 0 if there is no record button.
        recordController = CameraRecordController(CameraSession(cameraHolder.daenerys, cameraHolder.controller), viewModel!!).apply {
            maxDuration = cameraButton?.captureDuration ?: 0
            recordListener = this@CameraFragment.recordListener
            start()
        }
        // The music picked on the camera plays while a take records.
        viewModel!!.musicData.observe(viewLifecycleOwner, Observer { recordController?.updateMusicUsed(it) })
        cameraButton?.setOnClickListener {
            val surface = videoSurfaceView
            // Photo mode needs the surface for the capture size. Otherwise the tap toggles
            // recording: it pauses while recording and starts when idle.
            if (mode == CameraMode.MODE_PHOTO && surface != null) {
                val config = CaptureConfig(surface.width, surface.height, surface.displayLayout, CaptureImageMode.kCaptureLastFrame)
                cameraHolder.daenerys?.b()?.captureImage(config, photoCallback)
            } else {
                recordController?.run { if (isRecording()) requestPause() else requestStartRecording() }
            }
        }
        // Done only asks the controller to stop; the review page opens from the listener's
        // onRecordingFinished, not from here.
        doneButton?.setOnClickListener { recordController?.requestStop() }
    }

    /** The review page was left: reshooting drops the takes; saving or editing closes the camera. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The music page hands the song it used back as "music".
        if (requestCode == REQUEST_MUSIC) {
            // Only a MusicUsedEntity parcelable under that key is used; a missing extra changes
            // nothing.
            data?.getParcelableExtra<MusicUsedEntity>("music")?.let { viewModel?.setMusicData(it) }
        }
        // Any other request code, including the music one, stops here.
        if (requestCode != REQUEST_REVIEW) {
            return
        }
        // Cancelling from the review page deletes every recorded segment, so the next take starts
        // from zero.
        if (resultCode == Activity.RESULT_CANCELED) {
            recordController?.requestDeleteAll()
        } else {
            // Any other result is passed up with its data, and the host activity closes.
            activity?.run {
                setResult(resultCode, data)
                finish()
            }
        }
    }

    override fun onDestroyView() {
        // The fields are cleared after release, so later calls through recordController or
        // presenter do nothing.
        recordController?.requestRelease()
        recordController = null
        presenter?.destroy()
        presenter = null
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    override fun setMode(mode: CameraMode) {
        this.mode = mode
        // The view model is updated as well, so observers of cameraMode see the switch.
        viewModel?.cameraMode?.value = mode
    }

    override fun getCameraMode(): CameraMode = mode

    override fun getPanelVisibility(): Int = panelVisibility

    /** An open panel hides the top bar and the record controls under it. */
    override fun setPanelVisibility(visibility: Int) {
        panelVisibility = visibility
        // Any value other than VISIBLE, such as GONE or INVISIBLE, counts as closed and shows the
        // controls again.
        val controlsVisibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
        controls.forEach { it?.visibility = controlsVisibility }
    }

    override fun setEffectContainerVisibility(visibility: Int) = setPanelVisibility(visibility)

    override fun setChooseMusicState(state: CameraViewController.ChooseMusicState) =
        setPanelVisibility(if (state == CameraViewController.ChooseMusicState.STATE_CHANGE_START_POINT) View.VISIBLE else View.GONE)

    override fun selectTab(index: Int) = setPanelVisibility(View.VISIBLE)

    companion object {
        private const val ARG_PARAMS = "camera_params"
        // The review page is opened with this request code for both recorded videos and stills.
        private const val REQUEST_REVIEW = 1001
        private const val REQUEST_MUSIC = 102

        fun newInstance(params: CameraInitParams): CameraFragment {
            return CameraFragment().apply {
                // The params travel as a Serializable argument, so they survive the fragment being
                // recreated and are read back in onCreate.
                arguments = Bundle().apply { putSerializable(ARG_PARAMS, params) }
            }
        }
    }
}
