package com.kwai.videoeditor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.service.TransCodeService
import com.kwai.videoeditor.activity.SplashActivity
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import unnamed.Clip
import unnamed.PrivacyDialog
import unnamed.ProjectEditLauncher
import unnamed.TimeRange
import unnamed.VideoProject

/** The next screen [activity] starts, waiting up to 10 s for work it hands to other threads. */
fun nextStarted(activity: Activity): Intent? {
    shadowOf(Looper.getMainLooper()).idle()
    val deadline = System.currentTimeMillis() + 10_000
    var started = shadowOf(activity).nextStartedActivity
    while (started == null && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        started = shadowOf(activity).nextStartedActivity
    }
    return started
}

fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)

/** A first run: [intent]'s screen sends the user to the splash, who agrees to the privacy terms there. */
fun throughSplash(intent: Intent): Intent {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(*app.packageManager
        .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
    val first = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    assertTrue(first.isFinishing)
    val splashIntent = shadowOf(first).nextStartedActivity
    assertEquals(SplashActivity::class.java.name, splashIntent.component!!.className)
    val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    val dialog = splash.fragmentManager.findFragmentByTag("ADD_FG_PRIVACY") as PrivacyDialog
    dialog.view!!.findViewById<View>(R.id.privacy_dialog_enter).performClick()
    return nextStarted(splash)!!
}

/** The home as a first-run user reaches it. */
fun startHome(): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, throughSplash(launcherIntent())).setup().get()

/** Clicks the view and runs the main thread's work it leaves (click debouncing included). */
fun View.tap() {
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits up to 10 s, running the main thread's work, for [condition]; fails if it never holds. */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue(condition())
}

/** The view under [root] that shows [text]. */
fun findText(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findText(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** Lets the editor's sticker presenter bind the real transcode service, as the system would hand it. */
fun bindTransCodeService() {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.setupService(TransCodeService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, TransCodeService::class.java), service.onBind(Intent(app, TransCodeService::class.java)))
}

/** The editor on a draft of one 4 s clip (a file in [folder]), as a draft's tap opens it. */
fun openEditor(folder: TemporaryFolder): EditorActivity {
    val media = folder.newFile("clip.mp4")
    val project = VideoEditor(VideoProject()).apply {
        addTrack(Clip.create().apply { setPath(media.path); setClipRange(TimeRange(0.0, 4.0)) })
    }.project
    val intent = ProjectEditLauncher.buildEditorIntent(RuntimeEnvironment.getApplication(), project, true, 0, "draft")
    bindTransCodeService()
    return Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
}
