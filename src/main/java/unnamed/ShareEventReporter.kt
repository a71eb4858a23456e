package unnamed

import android.app.Activity
import android.content.Context
import com.kwai.videoeditor.base.flavorinterface.ShareType
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare

object ShareEventReporter {

    @JvmStatic
    fun report(event: String) = Analytics.logEvent(event)

    @JvmStatic
    fun shareText(activity: Activity?, text: String?) = ShareHelper.shareText(activity, text)

    /**
     * Shares the page link from [context] when it is an activity.
     */
    @JvmStatic
    fun reportShare(context: Context?, url: String?) = shareText(context as? Activity, url)

    /**
     * The app share used by the trailer unlock: a link share to WeChat carrying the app's name.
     */
    @JvmStatic
    fun getSharePlatformInfo(): EntityPlatformShare =
        EntityPlatformShare.Builder("Wechat", ShareType.WEB.ordinal)
            .setShareTitle(AppContext.getContext().getString(com.zone.max.R.string.app_name))
            .build()

    /**
     * The platforms a page's share can go to, for the share panel in the look [style]: the chat
     * and social apps that are installed, then the system share sheet ("other_share"). Each
     * entry carries the share's type.
     */
    @JvmStatic
    fun buildShareList(style: String, context: Context?, data: ShareData): ArrayList<ShareEntity> {
        val type = data.shareDataEntity?.shareType ?: ShareType.WEB.ordinal
        val apps = listOf(
            "Wechat" to "com.tencent.mm",
            "WechatMoments" to "com.tencent.mm",
            "QQ" to "com.tencent.mobileqq",
            "QZone" to "com.qzone",
            "SinaWeibo" to "com.sina.weibo"
        )
        val names = apps.filter { DeviceIdProvider.isPackageInstalled(context, it.second) }.map { it.first } + "other_share"
        return names.mapTo(ArrayList()) { name ->
            ShareEntity().apply { sharePlatformInfo = EntityPlatformShare.Builder(name, type).build() }
        }
    }
}
