package com.kwai.video.share

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import com.kwai.videoeditor.base.flavorinterface.ShareType
import com.zone.max.R
import unnamed.DeviceIdProvider
import unnamed.Logger2
import unnamed.MediaFileUtils
import java.io.File
import java.util.ArrayList

object ShareNativeHelper {

    enum class Platform {
        OTHER,
        WECAHT_FRIEND,
        WECHAT_TIMELINE,
        QQ,
        QZONE,
        WEIBO
    }

    /**
     * Result of shareToApp; exceptions inside its try block are turned into ERROR rather than
     * thrown to the caller.
     */
    enum class ShareResult {
        ERROR,
        NOT_INSTALLED,
        FILE_NOT_EXIST,
        SUCCESS
    }

    /**
     *
     * @param context context used to start the share activity
     * @param pathList list of media files to be shared
     * @param shareType share type of the file
     * @param platform target platform
     */
    // TODO: support more platform
    fun shareFiles(
        context: Context,
        pathList: List<String> = listOf(),
        shareType: ShareType,
        platform: Platform
    ): ShareResult {
        // A null package and class leave the intent untargeted, so shareToApp skips the install
        // check and opens the system chooser.
        return shareToApp(context, pathList, null, null, shareType)
    }

    @SuppressLint("ObsoleteSdkInt")
    fun disableFileUriExposureCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
    }

    fun shareToApp(
        context: Context,
        pathList: List<String>,
        pkgName: String?,
        clsName: String?,
        shareType: ShareType
    ): ShareResult {
        // disable if the app is not installed
        if (pkgName != null && !DeviceIdProvider.isAppInstalled(context, pkgName)) {
            Logger2.e(LOG_TAG, "shareFile failed. $pkgName not installed")
            return ShareResult.NOT_INSTALLED
        }

        // disable this check, otherwise will get exception
        disableFileUriExposureCheck()

        // Any exception while building or starting the intent, such as no activity matching it,
        // yields ERROR.
        try {
            // check file exist, and get file uri
            val list = ArrayList<Uri>()
            // The return inside the inline forEach exits shareToApp itself at the first missing
            // file; for example, ["a.mp4", "gone.mp4"] returns FILE_NOT_EXIST and starts nothing.
            pathList.forEach { path ->
                when (MediaFileUtils.fileExists(path)) {
                    true -> list.add(Uri.fromFile(File(path)))
                    else -> {
                        Logger2.e(LOG_TAG, "shareFile failed. $path not exist")
                        return ShareResult.FILE_NOT_EXIST
                    }
                }
            }

            // build send intent
            val shareIntent = Intent()
            // A component is set only when both names are given; Weibo gets only a package, so the
            // chooser can list its activities.
            if (pkgName != null && clsName != null) {
                if (pkgName == "com.sina.weibo") {
                    shareIntent.setPackage(pkgName)
                } else {
                    shareIntent.component = ComponentName(pkgName, clsName)
                }
            }
            // Exactly one URI uses ACTION_SEND; zero or several use ACTION_SEND_MULTIPLE, so three
            // paths send a list of three and an empty pathList sends an empty list.
            if (list.size == 1) {
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_STREAM, list[0])
            } else {
                shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
            }
            // NEW_TASK lets a non-Activity context start the activity; the assignment replaces any
            // earlier flags.
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // set mime-type according to media type
            when (shareType) {
                ShareType.IMAGE -> shareIntent.type = "image/*"
                ShareType.VIDEO -> shareIntent.type = "video/*"
                else -> shareIntent.type = "*/*"
            }

            // Untargeted and Weibo intents go through the chooser; any other named component is
            // started directly.
            if (pkgName == "com.sina.weibo" || pkgName == null) {
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.all_share)))
            } else {
                context.startActivity(shareIntent)
            }
        } catch (e: Exception) {
            Logger2.e(LOG_TAG, "shareFile failed. ", e)
            return ShareResult.ERROR
        }
        // SUCCESS only means startActivity returned without throwing.
        return ShareResult.SUCCESS
    }

    private const val LOG_TAG = "ShareNativeHelper"
}
