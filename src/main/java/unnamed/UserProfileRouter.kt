package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.kwai.videoeditor.vega.model.TemplateData

/**
 * Opens the pages a template card leads to: an author's profile, a collection or post page (router
 * links), the template itself in the MV editor, and the Kwai app.
 */
object UserProfileRouter {
    val instance: UserProfileRouter
        get() = this

    private const val PROFILE_ACTIVITY = "com.kwai.videoeditor.vega.profile.ProfileActivity"
    private const val KWAI_PACKAGE = "com.smile.gifmaker"

    fun openProfile(context: Context, userId: String) {
        val intent = Intent().setClassName(context, PROFILE_ACTIVITY).putExtra("uid", userId)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openUserProfile(context: Context, userId: String) = openProfile(context, userId)

    /**
     * A JSON parameter set opens the post page it describes; anything else is a collection id.
     */
    fun open(context: Context, param: String) {
        val uri = if (param.trim().startsWith("{")) {
            Uri.Builder().scheme(RouterConstants.SCHEME).authority("discovery").path("post")
                .appendQueryParameter("params", param).build()
        } else {
            Uri.Builder().scheme(RouterConstants.SCHEME).authority("collection")
                .appendQueryParameter("id", param).build()
        }
        openLink(context, uri)
    }

    /** Opens the template in the MV editor; filePath is its downloaded zip, when there is one. */
    fun open(context: Context, data: TemplateData, filePath: String?) {
        val builder = Uri.Builder().scheme(RouterConstants.SCHEME).authority("mv")
            .appendQueryParameter("id", data.id ?: "")
            .appendQueryParameter("from", "slide_play")
        if (!filePath.isNullOrEmpty()) builder.appendQueryParameter("mvZipPath", filePath)
        openLink(context, builder.build())
    }

    fun openJumpPage(activity: Activity, url: String, tag: String) {
        Analytics.logEvent("profile_jump_click", mapOf("from" to tag, "url" to url))
        WebNavigator.openUrl(url, activity)
    }

    /** Opens the Kwai app when it is installed; otherwise nothing happens. */
    fun openKwaiApp(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(KWAI_PACKAGE) ?: return
        activity.startActivity(intent)
    }

    private fun openLink(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
