/*
 * Hosts one screen that switches between an album picker and a camera inside one container, driven
 * by a tab indicator. initViews reads the launching intent into source, mode and size fields,
 * trims the tab list for certain sources, picks the starting tab and builds the album delegate;
 * initData then hands the finished tab list to the indicator. Each tab selection goes through a
 * permission request before fragments are swapped: the album fragment is hidden and kept when the
 * camera is shown, while the camera fragment is removed and rebuilt later. The companion object
 * builds the launch intents and holds process-wide timing state that the album-load listener reads
 * to report one load event.
 */
package com.kwai.videoeditor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraInitParams
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraMode
import com.kwai.videoeditor.proto.kn.VideoEditMode
import com.kwai.videoeditor.support.album.KSAlbumFragmentDelegate
import com.kwai.videoeditor.support.init.module.DvaInitModule
import com.kwai.videoeditor.ui.fragment.CameraFragment
import com.kwai.videoeditor.ui.fragment.CameraModeInterface
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import com.kwai.videoeditor.widget.customView.SlideViewIndicator
import unnamed.ActivityPresenter
import unnamed.AbTestConfig
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.AppContext
import unnamed.AlbumEventBus
import unnamed.DensityUtils
import unnamed.DeviceIdProvider
import unnamed.DialogHelper
import unnamed.OnAlbumLoadListener
import unnamed.StartCreateInitParams
import unnamed.StatusBarState
import unnamed.TaskParams
import kotlin.math.floor

@Suppress("DEPRECATION")
class StartCreateActivity : BaseActivity<ActivityPresenter>(), SlideViewIndicator.OnTabChangeListener, KSAlbumFragmentDelegate.Callback {
    /**
     * Index into tabTitles of the tab being shown; it is -1 when the wanted title was removed from
     * the list, e.g. the template tab in append mode.
     */
    private var currentTabIndex = 0
    private val tabTitles = kotlin.collections.ArrayList<String>()
    /**
     * Replaced in initViews by the intent value, which falls back to VideoEditMode.Default rather
     * than Initial.
     */
    private var videoEditMode: Int = VideoEditMode.Initial.value
    /**
     * Returned by each DensityUtils.updateStatusBar call and passed back into the next one.
     */
    private var windowFlagHelper: StatusBarState? = null
    /**
     * Registered with AlbumEventBus in initViews and unregistered in onDestroy; holding it here
     * lets onDestroy unregister the same instance.
     */
    private var albumLoadListener: AlbumLoadListener? = null
    @JvmField
    @BindView(R.id.slide_indicator)
    var slideIndicator: SlideViewIndicator? = null
    @JvmField
    @BindView(R.id.create_container)
    var containerLayout: FrameLayout? = null

    var cameraFragment: CameraFragment? = null
    /**
     * Default camera parameters; initViews may replace the whole object with the one sent in the
     * camera_params extra, and showCameraTab uses it when it first builds the camera fragment.
     */
    private var cameraParams = CameraInitParams()

    /**
     * Set only when the intent carries both expected width and height, or forced to (0, 0) for the
     * edit_replace source.
     */
    private var expectSize: Point? = null
    var albumDelegate: KSAlbumFragmentDelegate? = null
        private set
    private var source: String? = null
    private var isAppendMode: Boolean? = null
    private var transCodePaths: List<String>? = null
    private var expectDuration: Double? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_new_create
    }

    override fun getPageName(): String {
        return "resource_pick_page"
    }

    override fun provideAlbumDelegate(): KSAlbumFragmentDelegate? {
        return albumDelegate
    }

    /**
     * Task identifiers attached to the camera-tab analytics events sent from showCameraTab.
     */
    override fun getReportBundle(): Bundle {
        return Bundle().apply {
            putString("task_id", TaskParams.taskId())
            putString("task_from", TaskParams.taskFrom())
            putString("postid", TaskParams.postId())
            putString("request_id", TaskParams.requestId())
        }
    }

    /**
     * Needs tabTitles and currentTabIndex already filled by initViews; for sources listed in
     * isNoTabSource the indicator is hidden and the container loses its bottom padding.
     */
    override fun initData() {
        slideIndicator?.setTabs(tabTitles, currentTabIndex)
        slideIndicator?.addListener(this)

        if(isNoTabSource()){
            setBottomBarVisible(false)
        }
    }

    /**
     * Order matters here: tabs are removed before the starting index is looked up, so indexOf sees
     * the trimmed list.
     */
    override fun initViews(bundle: Bundle?) {
        tabTitles.add(getString(R.string.all_camera_picture))
        tabTitles.add(getString(R.string.camera_video))
        tabTitles.add(getString(R.string.photopick_album))
        tabTitles.add(getString(R.string.camera_template))

        // A missing source extra becomes "source_default", so source is non-null from here on.
        source = intent.getStringExtra("source")?:"source_default"
        videoEditMode = intent.getIntExtra("videoEditMode", VideoEditMode.Default.value)
        isAppendMode = intent.getBooleanExtra("isAppendMode", false)
        transCodePaths = intent.getStringArrayListExtra("transCodePathList")
        // Both extras must be present; a missing one leaves expectSize null instead of a
        // half-filled Point.
        if (intent.hasExtra("data_expect_width") && intent.hasExtra("data_expect_height")) {
            expectSize = Point(intent.getIntExtra("data_expect_width", 0), intent.getIntExtra("data_expect_height", 0))
        }
        // For edit_replace the expected duration is read (0.0 when absent) and the size is
        // overridden to (0, 0) even if width and height were sent.
        if (source == "edit_replace") {
            expectDuration = intent.getDoubleExtra("data_expect_duration", 0.0)
            expectSize = Point(0, 0)
        }

        // Append mode drops the template tab, so the list becomes photo, video, album and the
        // album tab sits at index 2.
        if (isAppendMode == true) {
            cameraParams.requestType = 2
            tabTitles.remove(getString(R.string.camera_template))
        }


        // These two sources keep no capture tabs; without append mode the list is album, template,
        // so the album tab is index 0.
        if (source == "pic_in_pic_picker" || source == "rn_album_api") {
            tabTitles.remove(getString(R.string.all_camera_picture))
            tabTitles.remove(getString(R.string.camera_video))
        }

        // The extra replaces cameraParams entirely, so a requestType set above on the default
        // object does not carry over. cameraMode 1, 2 and 3 select the photo, video and template
        // tabs; any other value leaves the index at 0, and a tab removed earlier gives -1. An
        // extra of another type fails the cast with an exception.
        if (intent.hasExtra("camera_params")) {
            source = "camera"
            cameraParams = intent.getSerializableExtra("camera_params") as CameraInitParams
            when (cameraParams.cameraMode) {
                1 -> {
                    currentTabIndex = tabTitles.indexOf(getString(R.string.all_camera_picture))
                }
                2 -> {
                    currentTabIndex = tabTitles.indexOf(getString(R.string.camera_video))
                }

                3 -> currentTabIndex = tabTitles.indexOf(getString(R.string.camera_template))
            }
            if (TextUtils.isEmpty(cameraParams.from)) {
                cameraParams.from = "home_camera"
            }
        } else {
            // Without camera extras the source doubles as the camera's from value and the screen
            // opens on the album tab.
            source?.let {
                cameraParams.from = it
            }
            currentTabIndex = tabTitles.indexOf(getString(R.string.photopick_album))
        }
        // The album delegate gets every value read above, so this must follow all the intent
        // parsing.
        var albumInitParams: StartCreateInitParams = StartCreateInitParams(source, isAppendMode, expectDuration, videoEditMode, expectSize, transCodePaths)
        albumDelegate = KSAlbumFragmentDelegate.create(this, intent, albumInitParams)
        albumLoadListener = AlbumLoadListener().also { AlbumEventBus.getInstance().register(it) }
        // onTabChanged only sets the status bar style for the starting tab; no fragment is added
        // here.
        onTabChanged(currentTabIndex)
        // Publishes the source to the companion so its static report methods can tag events with
        // it; null becomes an empty string.
        currentSource = source ?: ""
    }

    /**
     * tagMode is a tab title, so the index comes from looking it up in tabTitles; titles other
     * than the four known strings only update the index.
     */
    override fun onTabSelected(tagMode: String) {
        val fragmentManager = supportFragmentManager
        currentTabIndex = tabTitles.indexOf(tagMode)
        onTabChanged(currentTabIndex)
        // The album path needs storage permission; denial closes the whole screen.
        if (tagMode == getString(R.string.photopick_album)) {
            reportImportAlbumShow()

            val eventBundle = Bundle()
            eventBundle.putString("tab", "video")
            Analytics.setParams(eventBundle)

            PermissionHelper.requestStoragePermission(this,
                    object : PermissionHelper.PermissionDialogCallback {
                        override fun onFinished() {
                            // Bottom padding keeps the album clear of the indicator, except for
                            // no-tab sources where the indicator is hidden.
                            if (!isNoTabSource()) {
                                containerLayout?.setPadding(0, 0, 0, resources.getDimension(R.dimen.dp_60).toInt())
                            }
                            // An album fragment not yet attached is added; when a camera fragment
                            // is attached too, the same transaction removes it so only one stays
                            // in the container.
                            if (albumDelegate?.getFragment() == null || albumDelegate?.getFragment()?.isAdded != true) {
                                if(cameraFragment != null && cameraFragment?.isAdded ==true){
                                    albumDelegate?.getFragment()?.let {
                                        fragmentManager.beginTransaction().add(R.id.create_container, it)
                                            .show(albumDelegate!!.getFragment()!!)
                                            .remove(cameraFragment!!)
                                            .commitAllowingStateLoss()
                                    }
                                    // Dropping the reference makes showCameraTab build a new
                                    // camera fragment from cameraParams next time.
                                    cameraFragment = null
                                }else{
                                    albumDelegate?.getFragment()?.let {
                                        fragmentManager.beginTransaction().add(R.id.create_container, it)
                                            .commitAllowingStateLoss()
                                    }
                                }
                            } else {
                                // An attached album fragment is just shown again; the camera is
                                // removed only if the manager still holds it.
                                val fragmentTransaction = fragmentManager.beginTransaction().show(albumDelegate!!.getFragment()!!)
                                cameraFragment?.apply {
                                    if(fragmentManager.fragments.contains(this)){
                                        fragmentTransaction.remove(this)
                                    }

                                }
                                fragmentTransaction.commitAllowingStateLoss()
                                cameraFragment = null
                            }
                            // Solid indicator background on the album tab; showCameraTab makes it
                            // transparent over the camera.
                            slideIndicator?.setBackgroundColor(resources.getColor(R.color.edit_menu_background))
                        }

                        override fun onDenied(deniedPerms: List<String>) {
                            finish()
                        }
            })
        } else if (tagMode == getString(R.string.all_camera_picture) || tagMode == getString(R.string.camera_video)
                || tagMode == getString(R.string.camera_template)) {
            // Camera, microphone and storage permissions from the companion array are requested
            // together.
            PermissionHelper.requestPermissions(this,
                    object : PermissionHelper.PermissionCallback {
                        // The camera tab is shown whatever the result; only a full grant sends the
                        // click event, with both flags set to "1".
                        override fun onResult(isGranted: Boolean) {
                            showCameraTab(tagMode, fragmentManager)
                            if (isGranted)
                                Analytics.track("authorize_imei_alert_click", AnalyticsParams.build(Pair.create("camera", "1"), Pair.create("micro", "1")))
                        }

                        override fun onStart() {
                            Analytics.track("authorize_imei_alert_show")
                        }

                        // Finishes the screen, then records which permissions were denied: each
                        // flag is "0" if it appears in deniedPerms and "1" otherwise.
                        override fun onDenied(deniedPerms: List<String>) {
                            finish()
                            val recordPermission : String = if (deniedPerms.contains(Manifest.permission.RECORD_AUDIO)) "0" else "1"
                            val cameraPermission : String = if (deniedPerms.contains(Manifest.permission.CAMERA)) "0" else "1"
                            Analytics.track("authorize_imei_alert_click", AnalyticsParams.build(Pair.create("camera", cameraPermission), Pair.create("micro", recordPermission)))
                        }
            }, getString(R.string.camera_record_permission_tips), permissions)
        }
    }

    /**
     * Keeps the container's bottom padding in step with the indicator's visibility: 60dp when
     * shown, none when gone.
     */
    public fun setBottomBarVisible(isVisible: Boolean) {
        if (isVisible) {
            containerLayout?.setPadding(0, 0, 0, resources.getDimension(R.dimen.dp_60).toInt())
            slideIndicator?.visibility = View.VISIBLE
        } else {
            containerLayout?.setPadding(0, 0, 0, 0)
            slideIndicator?.visibility = View.GONE
        }
    }

    /**
     * Results go to the album delegate only when its fragment is attached and visible; otherwise
     * to the camera fragment if attached and visible; if neither, the result is not forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (albumDelegate?.getFragment() != null && albumDelegate?.getFragment()?.isAdded == true) {
            if(albumDelegate?.getFragment()?.isVisible == true){
                albumDelegate?.handleActivityResult(this, requestCode, resultCode, data)
                return
            }
        }
        cameraFragment?.apply {
            if(isAdded && isVisible){
                onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Back is consumed, in order, by an open dialog, the two transcode dialogs, then the album
     * fragment's own handling; only when none takes it does the screen close and report the
     * cancel.
     */
    override fun onBackPressed() {
        if (DialogHelper.isShowing(this)) {
            return
        }
        // These tags are looked up in the platform fragment manager, not supportFragmentManager.
        val dialogFragment = fragmentManager.findFragmentByTag("TRANSCODE_CONFIRM_DIALOG")
        if (DialogHelper.isShowing(dialogFragment)) {
            return
        }
        val transCodeDialogFragment = fragmentManager.findFragmentByTag("TRANSCODE_DIALOG")
        if (DialogHelper.isShowing(transCodeDialogFragment)) {
            return
        }
        // The album fragment gets back first only while attached; a true result means it handled
        // it.
        albumDelegate?.getAlbumFragment()?.let {
            if(it.isAdded && it.onBackPressed()){
                return
            }
        }
        super.onBackPressed()
        // Reported after super.onBackPressed, with type "2".
        reportImportCancel()
    }


    /**
     * Releases the indicator and delegate and unregisters the listener registered in initViews, so
     * the event bus stops holding it.
     */
    override fun onDestroy() {
        super.onDestroy()
        slideIndicator?.removeListener(this)
        slideIndicator?.release()
        albumDelegate?.release()
        albumLoadListener?.let { AlbumEventBus.getInstance().unregister(it) }
        albumLoadListener = null
    }

    override fun onResume() {
        super.onResume()
        // Status bar flags are reapplied on each resume and each focus gain, carrying the previous
        // helper state along.
        windowFlagHelper = DensityUtils.updateStatusBar(window, windowFlagHelper)
        DvaInitModule.onResume(this)
    }

    /**
     * Regaining focus reapplies both the window flags and the per-tab status bar style.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            windowFlagHelper = DensityUtils.updateStatusBar(window, windowFlagHelper)
            onTabChanged(currentTabIndex)
        }
    }

    /**
     * Sources here open without the tab bar; when the A/B switch is off, every source behaves this
     * way.
     */
    fun isNoTabSource(): Boolean {
        return source =="ttv"
                || source =="text_video_photo_picker"
                || source =="video_background_picture_picker"
                || source =="cover_picture_picker"
                || source =="editor_video_bgm_picker"
                || source =="trailer_picture_picker"
                || source =="pic_in_pic_picker"
                || source =="delogo"
                || source =="edit_replace"
                || !AbTestConfig.isEnabled()

    }


    /**
     * Cancel event for leaving the screen by back; source is added only when not null.
     */
    private fun reportImportCancel() {
        val valueMap: MutableMap<String, String> = HashMap()
        source?.let { valueMap["source"] = it }
        valueMap["type"] = "2"
        Analytics.track("import_cancel_click", valueMap)
    }

    private fun reportImportAlbumShow() {
        val valueMap: MutableMap<String, String> = HashMap()
        source?.let { valueMap["source"] = it }
        Analytics.track("import_album_show", valueMap)
    }

    /**
     * getOrNull turns a -1 or out-of-range index into null, which matches no title and leaves the
     * status bar alone. The album tab resets the status bar; the three camera tabs set it through
     * setStatusBar.
     */
    private fun onTabChanged(newIndex: Int) {
        val tag = tabTitles.getOrNull(newIndex)
        if (tag == getString(R.string.photopick_album)) {
            DensityUtils.resetStatusBar(this)
        } else if (tag == getString(R.string.all_camera_picture) || tag == getString(R.string.camera_video)
                || tag == getString(R.string.camera_template)) {
            DensityUtils.setStatusBar(this, 0, true, true)
        }
    }

    /**
     * Removes bottom padding so the camera fills the container.
     */
    private fun showCameraTab(tag: String, fragmentManager: FragmentManager) {
        containerLayout?.setPadding(0, 0, 0, 0)

        // Any title other than video or template falls back to photo mode, so the photo tab and
        // unknown tags both map to MODE_PHOTO.
        val mode: CameraMode = if (tag == getString(R.string.camera_video)) {
            CameraMode.MODE_VIDEO
        } else if (tag == getString(R.string.camera_template)) {
            CameraMode.MODE_MV
        } else {
            CameraMode.MODE_PHOTO
        }

        if (tag == getString(R.string.camera_video)) {
            Analytics.track("cam_video", getReportBundle())
        } else if (tag == getString(R.string.camera_template)) {
            Analytics.track("cam_mv", getReportBundle())
        } else {
            Analytics.track("cam_photo", getReportBundle())
        }

        // A new fragment takes the mode through cameraParams; an existing one is switched in place
        // through CameraModeInterface, and the cast throws if the fragment does not implement it.
        if (cameraFragment == null) {
            cameraParams.cameraMode = (mode.value)
            cameraFragment = CameraFragment.newInstance(cameraParams)
        } else {
            (cameraFragment as CameraModeInterface).setMode(mode)
        }

        // Adds the camera when not yet attached and hides, rather than removes, an attached album
        // fragment so its state is kept for the next album switch.
        if (cameraFragment == null || cameraFragment?.isAdded != true) {
            val fragmentTransaction: androidx.fragment.app.FragmentTransaction = fragmentManager.beginTransaction()
            albumDelegate?.getFragment()?.let {
                if(it.isAdded){
                    fragmentTransaction.hide(it)
                }
            }
            fragmentTransaction.add(R.id.create_container, cameraFragment!!)
                    .commitAllowingStateLoss()
        }

        slideIndicator?.setBackgroundColor(resources.getColor(R.color.transparent))
    }


    /**
     * Nested, not inner, so it holds no reference to the activity and forwards each load state to
     * the companion.
     */
    class AlbumLoadListener : OnAlbumLoadListener {
        override fun onAlbumLoad(state: Int) {
            Launcher.reportAlbumLoad(state)
        }
    }

    /**
     * Launch helpers plus state shared by every instance in the process: start time, savedTabIndex
     * and a one-shot report flag.
     */
    companion object Launcher {
        /**
         * Requested together on camera tabs; a denial of any of them closes the screen.
         */
        val permissions = arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        var startTimeMillis: Long = 0 //记录跳转起始时间
        var savedTabIndex = 0
        var permissionsGranted  = false
        /**
         * Gives Java callers a field that refers to this companion object itself.
         */
        @JvmField
        val launcher: Launcher = this
        /**
         * Written only by the activity in initViews; the static report methods read it.
         */
        var currentSource = ""
            private set

        /**
         * Forces requestType 1; initViews then sees camera_params, sets source to "camera" and
         * opens the tab for cameraParams.cameraMode.
         */
        fun launchCamera(activity: Activity, cameraParams: CameraInitParams) {
            cameraParams.requestType = 1
            val intent = Intent(activity, StartCreateActivity::class.java)
            intent.putExtra("camera_params", cameraParams)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top)

        }

        /**
         * Copies recognised query parameters from the URI into fresh CameraInitParams; absent
         * parameters keep their defaults.
         */
        fun launchFromUri(activity: Activity, videoUri: Uri) {
            val cameraParams = CameraInitParams()

            // A non-numeric value is ignored and the default kept; the same holds for cameraType
            // and editMode below.
            videoUri.getQueryParameter("cameraMode")?.let {
                try {
                    cameraParams.cameraMode = (Integer.parseInt(it))
                } catch (e: Exception) {
                }
            }
            videoUri.getQueryParameter("cameraType")?.let {
                try {
                    cameraParams.cameraType = (Integer.parseInt(it))
                } catch (e: Exception) {
                }
            }
            videoUri.getQueryParameter("musicPath")?.let {
                cameraParams.musicPath = (it)
            }
            videoUri.getQueryParameter("musicName")?.let {
                cameraParams.musicName = (it)
            }
            // A template id also sets musicState to 0.
            videoUri.getQueryParameter("templateId")?.let {
                cameraParams.templateId = (it)
                cameraParams.musicState = (0)
            }
            videoUri.getQueryParameter("from")?.let {
                cameraParams.from = (it)

            }
            // Missing ids are reported as empty strings under "home_camera".
            val postId = videoUri.getQueryParameter("postId")
            val requestId = videoUri.getQueryParameter("requestId")
            TaskParams.report("home_camera", TaskParams.reportBundle(), postId ?: "", requestId ?: "")

            // Empty tag values are skipped, unlike musicPath and musicName, which are copied even
            // when empty.
            val tag = videoUri.getQueryParameter("tag")
            if (tag != null && !TextUtils.isEmpty(tag)) {
                cameraParams.tags = (tag)
            }

            videoUri.getQueryParameter("editMode")?.let {
                try {
                    cameraParams.editMode = (Integer.parseInt(it))
                } catch (e: Exception) {
                }
            }

            videoUri.getQueryParameter("magicFaceId")?.let {
                if (!TextUtils.isEmpty(it)) {
                    cameraParams.effectMagicId = (it)
                }
            }

            videoUri.getQueryParameter("filterId")?.let {
                if (!TextUtils.isEmpty(it)) {
                    cameraParams.effectFilterId = (it)
                }
            }

            launchCamera(activity, cameraParams)
        }


        /**
         * Sends album_load at most once while permissionsGranted stays false: recordStart must
         * have set startTimeMillis, the state must equal savedTabIndex, and savedTabIndex must be
         * non-zero. Example: started at 10000 ms and matched at 10450 ms, time is "450". Nothing
         * in this class resets the flag.
         */
        fun reportAlbumLoad(state: Int) {
            if (!permissionsGranted) {
                if (startTimeMillis != 0L) {
                    if (state == savedTabIndex) {
                        if (savedTabIndex == 0) {
                            return
                        }
                        Analytics.track("album_load", mapOf(
                                "source" to currentSource,
                                "time" to (System.currentTimeMillis() - startTimeMillis).toString(),
                                "value" to savedTabIndex.toString()
                        ))
                        permissionsGranted = true
                    }
                }
            }
        }

        /**
         * Builds the shared base intent; a transcode list that is not a java.util.ArrayList fails
         * the safe cast and is left out, as is null.
         */
        fun createIntent(activity: Activity?, isAppendMode: Boolean, currentDuration: Int,
                         source: String, videoEditMode: Int,
                         transCodePathList: List<String>? = null): Intent {
            val intent = Intent(activity, StartCreateActivity::class.java)
            intent.putExtra("isAppendMode", isAppendMode)
            intent.putExtra("currentDuration", currentDuration)
            intent.putExtra("source", source)
            intent.putExtra("videoEditMode", videoEditMode)
            val pathList = transCodePathList as? java.util.ArrayList<String>
            if (pathList != null) {
                intent.putStringArrayListExtra("transCodePathList", pathList)
            }
            return intent
        }

        fun reportPreview(flag: Int) {
            val value = flag.toString()
            Analytics.track("import_video_preview_click", mapOf("poi" to value))
        }

        /**
         * Plain launch with append off; it records the start time only when an activity was given.
         */
        fun launch(activity: Activity?, currentDuration: Int, source: String, videoEditMode: Int) {
            val intent = createIntent(activity, false, currentDuration, source, videoEditMode)
            if (activity != null) {
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top)
                recordStart()
            }
        }

        /**
         * Append mode on, with the size extras that initViews turns into expectSize; videoEditMode
         * 0 and no recordStart call.
         */
        fun launchForResult(activity: Activity?, requestCode: Int, source: String, width: Int, height: Int) {
            if (activity != null) {
                val intent = createIntent(activity, true, 0, source, 0)
                intent.putExtra("data_expect_width", width)
                intent.putExtra("data_expect_height", height)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                activity.startActivityForResult(intent, requestCode)
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top)
            }
        }

        /**
         * Extra album settings travel as a nested bundle under album_params; the edit mode is
         * always Default.
         */
        fun launchWithParams(activity: Activity?, isAppend: Boolean, currentDuration: Int,
                             requestCode: Int, from: String, transCodePathList: List<String>? = null,
                             bundle: Bundle? = null) {
            val intent = createIntent(activity, isAppend, currentDuration, from, VideoEditMode.Default.value, transCodePathList)
            if (bundle != null) {
                intent.putExtra("album_params", bundle)
            }
            if (activity != null) {
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                activity.startActivityForResult(intent, requestCode)
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top)
                recordStart()
            }
        }

        /**
         * Builds the same intent as launchWithDuration.
         */
        fun startForReplace(activity: Activity?, expectDuration: Double, requestCode: Int, source: String) =
            launchWithDuration(activity, expectDuration, requestCode, source)

        /**
         * The duration extra is read by initViews only when source is "edit_replace".
         */
        fun launchWithDuration(activity: Activity?, expectDuration: Double, requestCode: Int, source: String) {
            val intent = createIntent(activity, true, 0, source, VideoEditMode.Default.value)
            intent.putExtra("data_expect_duration", expectDuration)
            if (activity != null) {
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                activity.startActivityForResult(intent, requestCode)
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top)
                recordStart()
            }
        }

        /**
         * isImage picks the picture or video event family and isSingle the cancel variant, giving
         * four event names that share the poi value.
         */
        fun reportImportPick(isImage: Boolean, isSingle: Boolean, flag: Int) {
            val eventName = if (isImage) {
                if (isSingle) {
                    "import_picture_cancel_pick_click"
                } else {
                    "import_picture_pick_click"
                }
            } else {
                if (isSingle) {
                    "import_video_cancel_pick_click"
                } else {
                    "import_video_pick_click"
                }
            }
            val value = flag.toString()
            Analytics.track(eventName, mapOf("poi" to value))
        }


        /**
         * Tags import clicks with the source of the most recently initialised screen.
         */
        fun reportImportClick(isImage: Boolean) {
            val source : String? = currentSource
            if (source != null) {
                if (isImage) {
                    Analytics.track("import_picture_click", mapOf("source" to source))
                } else {
                    Analytics.track("import_video_click", mapOf("source" to source))
                }
            }
        }

        /**
         * Stamps the start time for album_load timing; savedTabIndex is computed only while it is
         * still 0.
         */
        fun recordStart() {
            startTimeMillis = System.currentTimeMillis()
            if (savedTabIndex == 0) {
                // Derived from screen width and density: with width 1080 and density 3.0, 1080 *
                // 4.0 / 3.0 = 1440, minus 2 gives 1438, times 4 gives 5752. A result of 0 is
                // recomputed on the next call, and reportAlbumLoad skips reporting while it is 0.
                savedTabIndex = ((floor(DeviceIdProvider.getScreenWidth(AppContext.context) * 4.0 / DeviceIdProvider.getScreenDensity(AppContext.context)) - 2) * 4).toInt()
            }
        }
    }

    enum class PickMode {
        MULTI_PICK,
        SINGLE_PICK
    }
}
