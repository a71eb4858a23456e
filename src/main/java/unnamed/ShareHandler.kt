/*
 * Shares exported files from an Activity. share first checks that every path in targetFileList
 * exists, then dispatches on platformName to one app-specific method or to the system chooser. The
 * app-specific methods choose a MIME type by comparing share.type with ShareType ordinals, then
 * pass the first file to shareToApp. shareToApp sends ACTION_SEND to activities in the given
 * package and opens an install page or shows a toast when none resolve. The companion holds static
 * helpers for a remote config request and for opening another app by package.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.widget.Toast
import com.google.gson.JsonObject
import com.kwai.videoeditor.base.flavorinterface.ShareType
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare
import com.zone.max.R
import io.reactivex.Observable
import java.io.File

class ShareHandler (val activity: Activity, shareConfig: ShareConfig?) {
    companion object {
        fun getRetrofitData(key: String): Observable<JsonObject> {
            // The request is subscribed on IoScheduler.io(); the caller chooses the thread that
            // observes results.
            return RetrofitManager.getTemplateService().getConfig(key).subscribeOn(
                IoScheduler.io()
            )
        }

        fun onShareResult(platform: String?, result: String?, activity: Activity) {
            // Share results are not handled.
        }

        /**
         * Opens WeChat for the mini program [appId] at [path]. The WeChat SDK that jumps straight
         * into a mini program is not part of this build, so WeChat itself is opened.
         */
        fun openMiniProgram(appId: String?, path: String?, activity: Activity?) {
            // getLaunchIntentForPackage returns null when the package has no launch activity, and
            // the elvis return then skips startActivity.
            val intent = activity?.packageManager?.getLaunchIntentForPackage("com.tencent.mm") ?: return
            activity.startActivity(intent)
        }

    }


    fun share(entity: ShareEntity, data: ShareData?) {
        // A null file list makes share do nothing at all, not even the system share.
        entity.sharePlatformInfo.targetFileList?.let { 
            for (it in it) {
                val target = File(it)
                if (!target.exists()) {
                    ToastBuilder.makeText(
                        activity,
                        activity.getString(R.string.export_work_was_delete_pls_edit_again),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Non-local return out of share, so no platform method runs once any listed
                    // file is missing.
                    return
                }
            }
            // Matching is exact and case-sensitive; any other name, including null, goes to the
            // system chooser.
            when(entity.sharePlatformInfo.platformName){
                "Snack"->{
                    shareSnack( entity.sharePlatformInfo)
                }
                "whatsApp"->{
                    shareWhatsApp(entity.sharePlatformInfo)
                }
                "Instagram"->{
                    shareInstagram(entity.sharePlatformInfo)
                }else ->{
                    shareWithSystem(entity.sharePlatformInfo)
                }
            }
        }
    }

    private fun shareWithSystem(share: EntityPlatformShare) {
        share.targetFileList?.apply {
            if (isEmpty()){
                return
            }
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/*"
            val file = File(this[0])
            intent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.getUri(activity, "video/*", file))
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(com.kwai.R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_my_video))
            activity.startActivity(
                Intent.createChooser(
                    intent, activity.getString(
                        R.string.from_kwaivideo
                    )
                )
            )
        }

    }

    private fun shareSnack(share: EntityPlatformShare){
        share.targetFileList?.apply {
            if(isEmpty()){
                return
            }
            // checkInstalled is true only for this target, so a missing app opens an install page
            // instead of a toast.
            val packageName = if (ServerBucketHelper.isBrazilBucket()) "com.kwai.video" else "com.kwai.bulldog"
            // Types other than IMAGE or VIDEO send nothing.
            if (share.type == ShareType.IMAGE.ordinal) {
                shareToApp("image/*", packageName, this[0], true)
            } else if (share.type == ShareType.VIDEO.ordinal) {
                shareToApp("video/*", packageName, this[0], true)
            }
        }
    }

    private fun shareWhatsApp(share: EntityPlatformShare) {
        share.targetFileList?.apply {
            if(isEmpty()){
                return
            }
            if (share.type == ShareType.IMAGE.ordinal) {
                // Without checkInstalled, a missing app only produces a toast naming it.
                shareToApp("image/*", "com.whatsapp", this[0], appName = activity.getString(R.string.app_whats_name))
            } else if (share.type == ShareType.VIDEO.ordinal) {
                shareToApp("video/*", "com.whatsapp", this[0], appName = activity.getString(R.string.app_whats_name))
            }
        }
    }

    private fun shareInstagram(share: EntityPlatformShare) {
        share.targetFileList?.apply {
            if(isEmpty()){
                return
            }
            if (share.type == ShareType.IMAGE.ordinal) {
                shareToApp("image/*", "com.instagram.android", this[0], appName = activity.getString(R.string.app_instagram_name))
            } else if (share.type == ShareType.VIDEO.ordinal) {
                shareToApp("video/*", "com.instagram.android", this[0], appName = activity.getString(R.string.app_instagram_name))
            }
        }
    }


    /**
     * setPackage limits queryIntentActivities to activities in packageName. If none resolve,
     * checkInstalled chooses the install page; otherwise a toast appears only when appName is
     * non-null, and the call is silent when it is null. A single match is started directly, and
     * several matches go through a chooser with an empty title.
     */
    private fun shareToApp(mimeType: String, packageName: String, filePath: String?, checkInstalled: Boolean = false,appName:String?=null) {
        val aboveIntent = Intent("android.intent.action.SEND")
        aboveIntent.type = mimeType
        aboveIntent.setPackage(packageName)
        val resInfoList = ArrayList<ResolveInfo>()
        for (info in activity.packageManager.queryIntentActivities(aboveIntent, 0)) {
            resInfoList.add(info)
        }
        if (resInfoList.isEmpty()) {
            if (checkInstalled) {
                DeviceIdProvider.openInstallPage(packageName)
            } else {
                appName?.let {
                    ToastBuilder.makeText(activity, activity.getString(R.string.not_install_app_tips, it), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            aboveIntent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.getUri(activity, mimeType, File(filePath)))
            // Lets the receiving app read the content URI from getUri without holding storage
            // permission itself.
            aboveIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            aboveIntent.setPackage(resInfoList[0].activityInfo.packageName)
            val intent = if (resInfoList.size != 1) Intent.createChooser(aboveIntent, "") else aboveIntent
            activity.startActivity(intent)
        }
    }
}
