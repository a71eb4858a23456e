/*
 * Wires the Instagram, WhatsApp, system and snack-bar buttons to one share routine. That routine
 * finds the video file, builds an ACTION_SEND intent, starts the target app or a chooser, and
 * reports the attempt. The static reportShareEvent assembles the analytics event from its
 * arguments, and report forwards to it unchanged. Listeners are set in onBind and removed in
 * onUnbind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.MediaFileUtils
import java.io.File

/**
 * The share buttons under an exported video or a draft: Instagram, WhatsApp and the system
 * share sheet send the video file of [shareData]; every share is reported with [from].
 */
open class SharePresenter(
    private val fragment: Fragment,
    private val from: String,
    var shareData: ShareData?,
    private val tags: String?,
    private val topic: String?
) : BasePresenter() {

    @JvmField
    var miniIconShareRv: RecyclerView? = null
    @JvmField
    var defaultShareRv: RecyclerView? = null
    @JvmField
    var snackShareBtn: View? = null
    @JvmField
    var mainShareTextView: TextView? = null
    @JvmField
    var mainShareImageView: ImageView? = null
    @JvmField
    var insShareBtn: View? = null
    @JvmField
    var whatsAppShareBtn: View? = null
    @JvmField
    var systemShareBtn: View? = null

    override fun onBind() {
        super.onBind()
        // The last argument is the reported position: 0 Instagram, 1 WhatsApp, 2 system. The
        // snack-bar button shares and reports exactly like the system button.
        insShareBtn?.setOnClickListener { share(PLATFORM_INSTAGRAM, INSTAGRAM_PACKAGE, 0) }
        whatsAppShareBtn?.setOnClickListener { share(PLATFORM_WHATSAPP, WHATSAPP_PACKAGE, 1) }
        systemShareBtn?.setOnClickListener { share(PLATFORM_SYSTEM, null, 2) }
        snackShareBtn?.setOnClickListener { share(PLATFORM_SYSTEM, null, 2) }
    }

    override fun onUnbind() {
        super.onUnbind()
        // Removing the listeners stops the buttons from calling into this presenter after unbind.
        listOf(insShareBtn, whatsAppShareBtn, systemShareBtn, snackShareBtn).forEach { it?.setOnClickListener(null) }
    }

    private fun sharedFile(): File? {
        // The exported video path wins over filePath. With neither, or with a path whose file no
        // longer exists, nothing is attached.
        val path = shareData?.videoProject?.exportVideoPath ?: shareData?.filePath ?: return null
        return File(path).takeIf { it.exists() }
    }

    private fun share(platform: String, packageName: String?, position: Int) {
        val activity = fragment.activity ?: return
        val file = sharedFile()
        val intent = Intent(Intent.ACTION_SEND)
        // With a file, the intent carries it as a content URI with a read grant. Without one it
        // becomes a plain-text share that can only carry the tags.
        if (file != null) {
            intent.type = "video/*"
            intent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.getUri(activity, "video/*", file))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }
        // Null or empty tags add no text extra.
        tags?.takeIf { it.isNotEmpty() }?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        var result = 1
        try {
            if (packageName != null) {
                // Only a copy gets the package, so the unrestricted intent is still available to
                // the chooser fallback below.
                activity.startActivity(Intent(intent).setPackage(packageName))
            } else {
                activity.startActivity(Intent.createChooser(intent, ""))
            }
        } catch (e: ActivityNotFoundException) {
            result = 0
            activity.startActivity(Intent.createChooser(intent, ""))
        }
        // Reported after every attempt, with project type -1, no project or template id, and share
        // type "1".
        reportShareEvent(from, -1, platform, position, null, null, "1", result, tags, topic, null)
    }

    companion object {
        private const val PLATFORM_INSTAGRAM = "Instagram"
        private const val PLATFORM_WHATSAPP = "WhatsApp"
        private const val PLATFORM_SYSTEM = "System"
        private const val INSTAGRAM_PACKAGE = "com.instagram.android"
        private const val WHATSAPP_PACKAGE = "com.whatsapp"

        /** Reports one share: where from, to which platform, and whether it went out (result 1). */
        @JvmStatic
        fun reportShareEvent(
            from: String,
            projectType: Int,
            platform: String,
            position: Int,
            projectId: String?,
            templateId: String?,
            shareType: String,
            result: Int,
            tags: String?,
            topic: String?,
            params: Map<String, String>?
        ) {
            val event = HashMap<String, String>()
            // Caller params go in first, so the fixed keys below overwrite any param of the same
            // name. For example, a param from=x is replaced by the from argument.
            params?.let { event.putAll(it) }
            event["from"] = from
            event["project_type"] = projectType.toString()
            event["platform"] = platform
            event["position"] = position.toString()
            // A null optional value leaves its key out of the event instead of sending an empty
            // value.
            projectId?.let { event["project_id"] = it }
            templateId?.let { event["template_id"] = it }
            event["share_type"] = shareType
            event["result"] = result.toString()
            tags?.let { event["tags"] = it }
            topic?.let { event["topic"] = it }
            Analytics.logEvent("share_platform_click", event)
        }

        /**
         * Takes the same parameters in the same order and passes them straight to
         * reportShareEvent.
         */
        @JvmStatic
        fun report(
            from: String, projectType: Int, platform: String, position: Int, projectId: String?, templateId: String?,
            shareType: String, result: Int, tags: String?, topic: String?, params: Map<String, String>?
        ) = reportShareEvent(from, projectType, platform, position, projectId, templateId, shareType, result, tags, topic, params)
    }
}
