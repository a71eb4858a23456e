/*
 * Builds the use-template button on a template page and runs what happens when it is tapped. A
 * Lottie animation, a title and a progress text share one inflated layout, and showIdleState and
 * showDownloadProgress switch which of them is visible. A tap records the template, may show a
 * cloud effect dialog, checks storage permission, then opens the template at once or downloads it
 * first, with progress shown from the download callback. The isPendingUse flag is set by
 * setVisibleToUser and cleared by pauseAnimation, and it gates openTemplate. PreferenceStore holds
 * a counter that limits how often the hint animation plays.
 */
package com.kwai.videoeditor.vega.slideplay

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.airbnb.lottie.LottieAnimationView
import com.kuaishou.proto.reco.`CommonRecoClientLog$ActionType` as ActionType
import com.kwai.videoeditor.R
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import com.kwai.videoeditor.vega.feeds.MvDatabaseOpenHelper
import com.kwai.videoeditor.vega.model.TemplateData
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ActionLogger
import unnamed.AppContext
import unnamed.CommonDialogFragment
import unnamed.DependencyInfo
import unnamed.DownloadRequest
import unnamed.ExposureReporter
import unnamed.FormatUtils
import unnamed.PermissionRequestListener
import unnamed.PreferenceStore
import unnamed.ResourceCallbackRequest
import unnamed.ResourceDownloader
import unnamed.ToastHelper
import unnamed.UserProfileRouter
import unnamed.ZipInfo

/**
 * 模板使用按钮
 */
class MvUseButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The Lottie height is this fraction of the screen width minus two dp_7 margins, as computed
     * in init.
     */
    private val lottieHeightRatio = 0.15f
    /**
     * The title and the progress text are this fraction of the Lottie height.
     */
    private val progressHeightRatio = 0.8f
    /**
     * Preference key for the time when the hint counter was last reset, which is written only by
     * canShowLottieHint.
     */
    private val LOTTIE_LAST_SHOW_TIME = "LOTTIE_LAST_SHOW_TIME"
    /**
     * Preference key for how many counted hint plays happened since that reset.
     */
    private val LOTTIE_SHOW_COUNT = "LOTTIE_SHOW_COUNT"
    /**
     * Fragment tag used when showing the cloud effect dialog.
     */
    private val CLOUD_EFFECT_DIALOG = "CLOUD_EFFECT_DIALOG"
    /**
     * Preference key that is set to true once the user agrees in the cloud effect dialog.
     */
    private val SHOW_CLOUD_EFFECT_DIALOG = "SHOW_CLOUD_EFFECT_DIALOG"

    /**
     * These views are looked up lazily, so they resolve only after init has inflated the layout
     * into this view.
     */
    private val lottieButton by lazy { findViewById<LottieAnimationView>(R.id.mv_use_lottie) }
    private val progressText by lazy { findViewById<TextView>(R.id.mv_download_progress) }
    private val title by lazy { findViewById<TextView>(R.id.mv_use_title) }

    /**
     * Records whether the animation was running at the last pauseAnimation, so that
     * setVisibleToUser(true) can resume it.
     */
    private var wasAnimating = false
    /**
     * True from setVisibleToUser until pauseAnimation. openTemplate does nothing while it is
     * false, so a download that finishes after a pause does not open the template.
     */
    private var isPendingUse = false
    /**
     * Optional listener that is told when a permission request starts, is granted or is denied.
     */
    private var permissionListener: PermissionRequestListener? = null

    init {
        // Inflates the layout into this FrameLayout, which the lazy lookups above depend on.
        View.inflate(context, R.layout.mv_use_button, this)
        lottieButton.setImageAssetsFolder("vega/lottie/templateuse/images")
        lottieButton.setAnimation("vega/lottie/templateuse/data.json")
        // A repeat count of ValueAnimator.INFINITE loops the animation until it is stopped.
        lottieButton.setRepeatCount(ValueAnimator.INFINITE)
        // Example: on a screen 1080 px wide with dp_7 at 21 px, (1080 - 42) * 0.15 gives 155 px
        // for the Lottie view, and 155 * 0.8 gives 124 px for the title and the progress text.
        val length = ((FormatUtils.getScreenWidth(context) - resources.getDimension(R.dimen.dp_7) * 2) * lottieHeightRatio).toInt()
        lottieButton.layoutParams.height = length
        progressText.layoutParams.height = (length * progressHeightRatio).toInt()
        title.layoutParams.height = (length * progressHeightRatio).toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any LottieAnimationView among the direct children, so the endlessly repeating
        // animation stops when the view is detached.
        children.forEach { child ->
            if (child is LottieAnimationView) {
                child.cancelAnimation()
            }
        }
    }

    fun setPermissionRequestListener(permissionListener: PermissionRequestListener) {
        this.permissionListener = permissionListener
    }

    /**
     * Compares FormatUtils.formatDate of the stored time with that of now. When they match, play
     * is allowed while the stored count is below 3, so a count of 2 gives true and 3 gives false.
     * When they differ, the count is reset to 0, now is stored and true is returned.
     */
    fun canShowLottieHint(): Boolean {
        val preferenceStore = PreferenceStore.getInstance()
        val lastShowTime = preferenceStore.getLong(LOTTIE_LAST_SHOW_TIME, 0)
        val lastShowDaySign = FormatUtils.formatDate(lastShowTime)
        val currentTime = System.currentTimeMillis()
        val currentDaySign = FormatUtils.formatDate(currentTime)
        if (lastShowDaySign == currentDaySign) {
            // 同一天
            val count = preferenceStore.getInt(LOTTIE_SHOW_COUNT, 0)
            return count < 3
        } else {
            // 不同天 重置计数
            preferenceStore.putInt(LOTTIE_SHOW_COUNT, 0)
            preferenceStore.putLong(LOTTIE_LAST_SHOW_TIME, currentTime)
            return true
        }
    }

    /**
     * Adds one to the stored count. playLottieAnimation calls it only for countable plays.
     */
    fun incrementShowCount() {
        val preferenceStore = PreferenceStore.getInstance()
        val count = preferenceStore.getInt(LOTTIE_SHOW_COUNT, 0)
        preferenceStore.putInt(LOTTIE_SHOW_COUNT, count + 1)
    }

    /**
     * Does nothing unless the button is pending use. Otherwise it restores the idle look and
     * passes the template and the optional downloaded file path to UserProfileRouter.
     */
    private fun openTemplate(data: TemplateData, filePath: String? = null) {
        if (!isPendingUse) return
        showIdleState()
        UserProfileRouter.open(context, data, filePath)
    }

    /**
     * Resets the look and marks the button pending use. firstEntry is true only when the button
     * was not already pending and the page is not visible, and only then may the hint play and
     * count toward the limit. On a visible call the animation resumes uncounted, and only if it
     * was running at the last pause.
     */
    fun setVisibleToUser(isVisibleToUser: Boolean) {
        showIdleState()
        val firstEntry = !isPendingUse && !isVisibleToUser
        isPendingUse = true
        if (isVisibleToUser) {
            if (wasAnimating) {
                playLottieAnimation(false)
            }
        } else {
            if (canShowLottieHint() && firstEntry) {
                playLottieAnimation(true)
            }
        }
    }

    /**
     * Saves the running state before pausing, and clears the pending flag so that later download
     * callbacks cannot open the template.
     */
    fun pauseAnimation(newItem: Boolean) {
        wasAnimating = lottieButton.isAnimating
        stopAnimation()
        isPendingUse = false
    }

    /**
     * Pauses only while the Lottie view is visible, because during a download it is GONE.
     */
    fun stopAnimation() {
        if (lottieButton.visibility == View.VISIBLE) {
            lottieButton.pauseAnimation()
        }
    }

    /**
     * Starts only when the view is visible and not already running, so a repeated call neither
     * restarts the animation nor counts twice.
     */
    fun playLottieAnimation(countable: Boolean) {
        if (lottieButton.visibility == View.VISIBLE && !lottieButton.isAnimating) {
            lottieButton.playAnimation()
            if (countable) {
                incrementShowCount()
            }
        }
    }

    /**
     * A null or empty materials list sends the template to download first. A template that has
     * materials opens at once with no file path.
     */
    private fun useTemplate(data: TemplateData) {
        val materialList = data.templateBean?.materials
        if (materialList == null || materialList.isEmpty()) {
            downloadTemplate(data)
        } else {
            openTemplate(data)
        }
    }

    /**
     * Shows the dialog only when the context is an AppCompatActivity with a fragment manager, and
     * otherwise confirmListener never runs. The positive button dismisses the dialog and then
     * forwards to confirmListener, while the negative button only dismisses it.
     */
    private fun showCloudEffectDialog(confirmListener: CommonDialogFragment.ConfirmListener) {
        val content = context
        if (content is AppCompatActivity) {
            val manager = content.fragmentManager ?: return
            val dialog = CommonDialogFragment()
            dialog.setTitleAndContent(context.getString(R.string.warm_hint),
                0, context.getString(R.string.cloud_effect_tips))
            dialog.addNegativeButton(context.getString(R.string.all_cancel), CancelDialogListener())
            dialog.addPositiveButton(context.getString(R.string.agree),
                DismissThenForwardListener(confirmListener),
                context.resources.getColor(R.color.white90))
            dialog.show(manager, CLOUD_EFFECT_DIALOG)
        }
    }

    /**
     * Hiding the Lottie view here also makes stopAnimation and playLottieAnimation skip it until
     * showIdleState runs.
     */
    private fun showDownloadProgress() {
        title.visibility = View.GONE
        lottieButton.visibility = View.GONE
        progressText.visibility = View.VISIBLE
        progressText.paint.isFakeBoldText = true
    }

    private fun showIdleState() {
        title.visibility = View.VISIBLE
        lottieButton.visibility = View.VISIBLE
        progressText.visibility = View.GONE
    }

    /**
     * Builds a DownloadRequest from the template zip, any dependencies and any magic model names,
     * then starts it with this view's context cast to Activity.
     */
    private fun downloadTemplate(data: TemplateData) {
        val download = DownloadRequest.newBuilder()
        val zipInfo = ZipInfo.newBuilder()
        zipInfo.hash = data.templateZip?.hash
        zipInfo.ext = data.templateZip?.ext
        zipInfo.url = data.templateZip?.url
        download.zipInfo = zipInfo.build()

        // dependencyList stays null when the template extra has no dependency list, and in that
        // case no dependencies are added.
        val dependencyProtoList = data.extra?.dependencies
        var dependencyList: ArrayList<DependencyInfo>? = null
        if (dependencyProtoList != null) {
            dependencyList = ArrayList()
            for (dependencyProto in dependencyProtoList) {
                val dependencyInfo = DependencyInfo.newBuilder()
                dependencyInfo.id = dependencyProto.id
                dependencyInfo.type = dependencyProto.type
                dependencyInfo.hash = dependencyProto.dependencyInfo?.hash
                dependencyInfo.ext = dependencyProto.dependencyInfo?.ext
                dependencyInfo.url = dependencyProto.dependencyInfo?.url
                dependencyList.addAll(listOf(dependencyInfo.build() as DependencyInfo))
            }
        }
        val magicModelList: List<String>? = data.extra?.magicModelNameList
        if (dependencyList != null) {
            download.addAllDependencies(dependencyList)
        }
        if (magicModelList != null) {
            download.addAllMagicModelNames(magicModelList)
        }

        ResourceDownloader.download(download.build() as DownloadRequest, object : ResourceDownloader.Callback {
            // Each status update either reports an error, delivers the finished file path, or
            // reports progress.
            override fun onStatusChange(onStatusChange: ResourceCallbackRequest) {
                val error = onStatusChange.status.error
                // A non-empty error string shows a network toast and returns the button to its
                // idle look.
                if (error != null && error.length > 0) {
                    // download error happened
                    ToastHelper.makeText(AppContext.getAppContext(), R.string.all_network_unavailable, Toast.LENGTH_SHORT).show()
                    showIdleState()
                } else {
                    // A non-empty file path means the download is done. openTemplate then opens it
                    // only if the button is still pending use.
                    if (onStatusChange.status.filePath != null && onStatusChange.status.filePath.length != 0) {
                        openTemplate(data, onStatusChange.status.filePath)
                    } else {
                        showDownloadProgress()
                        // Downloaded bytes as a percentage of the total, for example 3,000,000 of
                        // 12,000,000 bytes gives 25.
                        val progress = (onStatusChange.status.downloadedSize * 100 / onStatusChange.status.totalSize).toInt()
                        progressText.text = String.format(resources.getString(R.string.downloading_progress), progress)
                    }
                }
            }
        }, context as Activity)
    }

    /**
     * Stays true until the user agrees in the dialog. Cancelling leaves it true, so the dialog
     * shows again on the next tap.
     */
    private fun shouldShowCloudEffect(): Boolean {
        return !PreferenceStore.getInstance().getBoolean(SHOW_CLOUD_EFFECT_DIALOG, false)
    }

    private fun markCloudEffectShown() {
        PreferenceStore.getInstance().putBoolean(SHOW_CLOUD_EFFECT_DIALOG, true)
    }

    /**
     * When both storage permissions are already held, the template is used at once. Otherwise the
     * listener is told that a request started, and useTemplate runs only from onGranted.
     */
    private fun requestPermissionAndUse(data: TemplateData) {
        if (EasyPermissions.hasPermissions(AppContext.getAppContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            useTemplate(data)
        } else {
            permissionListener?.onRequestStart()
            PermissionHelper.requestPermission(context as Activity, object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    permissionListener?.onGranted()
                    useTemplate(data)
                }

                override fun onDenied(deniedPerms: List<String>) {
                    permissionListener?.onDenied()
                }
            }, 124)
        }
    }

    /**
     * Each tap on the Lottie view stores a local record of the id, name and time (with a null id
     * or name stored as an empty string), reports exposure and logs a download action. It then
     * goes to the permission step, first through the cloud effect dialog when the template has
     * that feature and the user has not agreed yet.
     */
    fun bindUseClick(data: TemplateData, position: Int) {
        lottieButton.setOnClickListener {
            // 按钮点击 记录为下载
            val mvId = data.id ?: ""
            val templateName = data.name ?: ""
            val modelData = MvDatabaseOpenHelper.MvDbModel(mvId, templateName, System.currentTimeMillis())
            MvDatabaseOpenHelper.helper.insertModel(modelData)
            ExposureReporter.report(data)
            ActionLogger.log(data, ActionType.ACT_DOWNLOAD)
            if (data.hasCloudEffectFeature() && shouldShowCloudEffect()) {
                showCloudEffectDialog(object : CommonDialogFragment.ConfirmListener {
                    override fun onClick(fragment: CommonDialogFragment, v: View) {
                        markCloudEffectShown()
                        requestPermissionAndUse(data)
                    }
                })
            } else {
                requestPermissionAndUse(data)
            }
        }
    }

    /**
     * Handles the negative button, which only dismisses the dialog.
     */
    class CancelDialogListener : CommonDialogFragment.CancelListener {
        override fun onClick(fragment: CommonDialogFragment, v: View) {
            fragment.dismissDialog()
        }

    }

    /**
     * Handles the positive button: it dismisses the dialog, then passes the same fragment and view
     * to the wrapped listener.
     */
    class DismissThenForwardListener(private val confirmListener: CommonDialogFragment.ConfirmListener)
        : CommonDialogFragment.ConfirmListener {
        override fun onClick(fragment: CommonDialogFragment, v: View) {
            fragment.dismissDialog()
            confirmListener.onClick(fragment, v)
        }
    }
}
