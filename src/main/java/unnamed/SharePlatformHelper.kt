/*
 * Keeps a fixed list of five share platforms and two extra actions, filled once when the object is
 * initialized. getInstalledPlatforms filters the platforms by checking whether the app tied to
 * each display name is installed. share turns a display name into a platform key, fills in
 * defaults for missing fields, and builds the share entity with either an icon resource or an
 * image path. It then wraps that entity in a ShareEntity and passes it to ShareHandler.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import com.kwai.videoeditor.base.flavorinterface.ShareType
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity
import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare
import com.kwai.videoeditor.vega.utils.ShareContent
import com.kwai.videoeditor.vega.utils.SharePlatform
import com.zone.max.R

object SharePlatformHelper {

    /**
     * The order items are added here is the order getInstalledPlatforms returns them.
     */
    private val platforms = ArrayList<SharePlatform>()
    /**
     * Public and mutable; these actions are never checked against installed apps.
     */
    val extraActions = ArrayList<SharePlatform>()

    init {
        platforms.add(SharePlatform(R.drawable.mv_share_wechat, "微信"))
        platforms.add(SharePlatform(R.drawable.mv_share_moments, "朋友圈"))
        platforms.add(SharePlatform(R.drawable.mv_share_qq, "QQ"))
        platforms.add(SharePlatform(R.drawable.mv_share_qzone, "QQ空间"))
        platforms.add(SharePlatform(R.drawable.mv_share_weibo, "微博"))
        extraActions.add(SharePlatform(R.drawable.mv_share_copy_link, "复制链接"))
        extraActions.add(SharePlatform(R.drawable.mv_share_report, "举报"))
    }

    fun getInstalledPlatforms(): List<SharePlatform> {
        val installedPlatformList = mutableListOf<SharePlatform>()
        for (item in platforms) {
            if (isAppInstalled(item.platformName)) {
                installedPlatformList.add(item)
            }
        }
        return installedPlatformList
    }

    /**
     * The argument is a display name, not a package name. Two display names map to the same
     * package, so they are shown or hidden together, and any name without an entry gives false.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        return when (packageName) {
            "微信" -> DeviceIdProvider.isPackageInstalled(AppContext.getContext(), "com.tencent.mm")
            "QQ" -> DeviceIdProvider.isPackageInstalled(AppContext.getContext(), "com.tencent.mobileqq")
            "微博" -> DeviceIdProvider.isPackageInstalled(AppContext.getContext(), "com.sina.weibo")
            "朋友圈" -> DeviceIdProvider.isPackageInstalled(AppContext.getContext(), "com.tencent.mm")
            "QQ空间" -> DeviceIdProvider.isPackageInstalled(AppContext.getContext(), "com.qzone")
            "快手" -> DeviceIdProvider.isPackageInstalled(AppContext.getContext(), "com.smile.gifmaker")
            "A站" -> DeviceIdProvider.isPackageInstalled(AppContext.getContext(), "tv.acfundanmaku.video")
            "抖音" -> DeviceIdProvider.isPackageInstalled(AppContext.getContext(), "com.ss.android.ugc.aweme")
            else -> false
        }
    }

    fun share(activity: Activity, shareInfo: ShareContent) {

        // With no platform name, share returns without doing anything.
        if (shareInfo.platformName == null) {
            return
        }

        // Null URL, title or content is replaced with fixed defaults, so the builder never gets
        // null for these.
        val shareH5Url = shareInfo.shareUrl ?: "https://www.videoapp.example/share"
        val shareTitle = shareInfo.shareTitle ?: "VideoApp"
        val shareContent = shareInfo.shareContent ?: "VideoApp"
        // A display name outside these five still goes on, with an empty platform key.
        val shareWhichPlatform = when (shareInfo.platformName) {
            "微信" -> {
                "wechat"
            }
            "微博" -> {
                "sina_weibo"
            }
            "朋友圈" -> {
                "Wechat_Moments"
            }
            "QQ" -> {
                "qq"
            }
            "QQ空间" -> {
                "Qzone"
            }
            else -> {
                ""
            }
        }

        val shareIconResId = shareInfo.imageResId

        // A null or empty imagePath takes the icon branch. An imageResId of 0 or less falls back
        // to the launcher icon; for example, 0 gives R.mipmap.ic_launcher.
        val entityShare = if (TextUtils.isEmpty(shareInfo.imagePath)) {
            EntityPlatformShare.Builder(shareWhichPlatform, ShareType.WEB.ordinal)
                    .setShareUrl(shareH5Url)
                    .setShareTitle(shareTitle)
                    .setShareContent(shareContent)
                    .setShareImgResId(
                            if (shareIconResId > 0) {
                                shareIconResId
                            } else {
                                R.mipmap.ic_launcher
                            }
                    )
                    .build()
        } else {
            // With an image path, no icon resource is set and the path is used instead.
            EntityPlatformShare.Builder(shareWhichPlatform, ShareType.WEB.ordinal)
                    .setShareUrl(shareH5Url)
                    .setShareTitle(shareTitle)
                    .setShareContent(shareContent)
                    .setShareImgPath(shareInfo.imagePath)
                    .build()
        }

        val share = ShareEntity()
        share.sharePlatformInfo = entityShare

        // An anonymous ShareConfig with no overrides is passed, and the second share argument is
        // null.
        ShareHandler(activity, object : ShareConfig() {}).share(share, null)
    }
}
