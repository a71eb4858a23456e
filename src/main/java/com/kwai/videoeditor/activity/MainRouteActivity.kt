/*
 * Receives deep links on the app's router scheme and dispatches them by host: share, photo crop, a
 * wrapped common uri, or a text-video project. Companion start and startWithProject rebuild an
 * intent from a uri and aim it explicitly at this activity. startWithProject also packs a project
 * as protobuf bytes, which the text-video branch unpacks. Most branches finish the activity once
 * they hand off. The crop branch keeps it open so onActivityResult can forward an OK result to the
 * caller.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.kwai.flutter.channel.proto.CropFrom
import com.kwai.video.share.MobShareEntity
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import java.net.URLDecoder
import unnamed.Logger2
import unnamed.PhotoCropLauncher
import unnamed.RouterConstants
import unnamed.ShareHelper
import unnamed.VideoEditorApplication
import unnamed.VideoProject

class MainRouteActivity: FragmentActivity() {

    companion object {

        /**
         * The result_code query parameter becomes the request code, or -1 when it is absent;
         * Android delivers no result for a negative request code.
         */
        fun start(activity: Activity?, uri: Uri) {
            activity?.let {
                val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                intent.setClassName(VideoEditorApplication.getContext().packageName, MainRouteActivity::class.java.name)
                it.startActivityForResult(intent, (uri.getQueryParameter("result_code") ?: "-1").toInt())
            }
        }

        fun startWithProject(activity: Activity?, uri: Uri, videoProject: VideoProject?) {
            activity?.let {
                val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                intent.setClassName(VideoEditorApplication.getContext().packageName, MainRouteActivity::class.java.name)
                // Inside also, it is the project, while the it on the startActivity line is still
                // the launching activity. handleTextVideo reads the bytes back under the same key.
                videoProject?.also {
                    intent.putExtra("project_data", VideoProject.CONVERTER.toProtoBuffer(it).toByteArray())
                }
                it.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Force the extras to unparcel, ignoring any failure
        try {
            intent?.extras?.get("")
        } catch (e: Throwable) {

        }
        super.onCreate(savedInstanceState)
        Logger2.info("MainRouteActivity", "MainRouteActivity onCreate")
        handleDeepLink()
    }

    private fun handleDeepLink() {
        // Only the app scheme with a host is handled. Any other scheme or host leaves the activity
        // open without doing anything.
        if (intent.data != null && RouterConstants.SCHEME == intent.data!!.scheme && intent.data!!.host != null) {
            when (intent.data!!.host) {
                "mainshare" -> {
                    handleShare(intent)
                }
                "maincrop" -> {
                    handleCrop()
                }
                "maincommon" -> {
                    handleCommonUri(intent)
                }
                "maintextvideo" -> {
                    handleTextVideo(intent)
                }
            }
        }
    }

    private fun handleCrop() {
        val deepLinkUri = intent.data!!.toString()
        val uri = Uri.parse(deepLinkUri)
        var photoPath: String? = null
        var width: Int? = null
        var height: Int? = null
        var resultCode: Int? = null
        var from: CropFrom? = null

        // Missing width and height default to 0, and a missing request code to -1. A missing path
        // or from returns before anything opens. A non-numeric value such as width=abc is
        // swallowed here and leaves that field and the later ones null, so the null check below
        // skips the crop.
        try {
            width = (uri.getQueryParameter("width") ?: "0").toInt()
            height = (uri.getQueryParameter("height") ?: "0").toInt()
            resultCode = (uri.getQueryParameter("result_code") ?: "-1").toInt()
            photoPath = uri.getQueryParameter("path") ?: return
            val fromParam = uri.getQueryParameter("from") ?: return
            // Any from value other than the Native_Cover name, including an empty one, maps to
            // Other.
            from = if (fromParam == CropFrom.Native_Cover.toString()) {
                CropFrom.Native_Cover
            } else {
                CropFrom.Other
            }
        } catch (e: NumberFormatException) {

        }
        PhotoCropActivity.apply {
            if (photoPath != null && width != null && height != null && resultCode != null && from != null) {
                open(PhotoCropLauncher(
                        activity = this@MainRouteActivity,
                        photoPath = photoPath,
                        projectWidth = width,
                        projectHeight = height,
                        requestCode = resultCode,
                        cropFrom = from
                ))
            }
        }
    }

    /**
     * Each of the three outcomes finishes the activity: no bytes, an unparseable protobuf, or a
     * successful hand-off to the text-video screen.
     */
    private fun handleTextVideo(intent: Intent?) {
        val projectData = intent?.getByteArrayExtra("project_data")
        if (projectData == null) {
            finish()
            Logger2.info("MainRouteActivity", "parse textVideo videoProject failed , data is null")
        } else {
            try {
                val vProject = VideoProject.CONVERTER.fromProtoBuffer(VideoProjectPB.parseFrom(projectData))
                TextVideoActivity.showActivity(vProject, this)
                finish()
                Logger2.info("MainRouteActivity", "parse textVideo videoProject success")
            } catch (e: InvalidProtocolBufferNanoException) {
                finish()
                Logger2.info("MainRouteActivity", "parse textVideo videoProject error")
            }
        }
    }

    private fun handleShare(intent: Intent) {
        Logger2.info("MainRouteActivity", "MainRouteActivity startShare")
        // The cast needs a MobShareEntity under share; a missing or differently typed extra throws
        // here.
        val entity = intent.getSerializableExtra("share") as MobShareEntity

        with(ShareHelper) {
            // The activity finishes only when ShareHelper runs this callback.
            handleShareResult(entity, Runnable {
                finish()

            })

        }

    }

    private fun handleCommonUri(intent: Intent?) {
        intent ?: return
        val uri = intent.data ?: return
        // getQueryParameter has already decoded the value once, so this second decode expects the
        // carried uri to be encoded twice in the deep link.
        val targetUriStr = URLDecoder.decode(uri.getQueryParameter("common_uri"))
        Logger2.debug("MainRouteActivity", "startCommonUri uri = $targetUriStr")
        val targetIntent = Intent.parseUri(targetUriStr, Intent.URI_INTENT_SCHEME)
        // The carried uri goes to whatever handles it, never straight to a component it names
        targetIntent.component = null
        targetIntent.selector = null
        intent.action = Intent.ACTION_VIEW
        startActivity(targetIntent)
        finish()
    }

    /**
     * Only an OK result is passed back, together with its data. Any other result finishes without
     * setResult, so the caller sees the default cancelled result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }
}
