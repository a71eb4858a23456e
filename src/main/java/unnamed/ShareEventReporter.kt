package unnamed

import android.app.Activity
import android.content.Context
import com.kwai.videoeditor.base.flavorinterface.ShareType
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
}
