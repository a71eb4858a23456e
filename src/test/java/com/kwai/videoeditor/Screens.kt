package com.kwai.videoeditor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.SettingActivity
import com.kwai.videoeditor.activity.SplashActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.service.ExportService
import com.kwai.videoeditor.service.TransCodeService
import com.kwai.videoeditor.ui.adapter.ShortcutMenuAdapter
import com.kwai.videoeditor.ui.fragment.MainCreateFragment
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.axis.refactor.ThumbnailTagButton
import com.zone.max.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowUiAutomation
import unnamed.AbConfigStore
import unnamed.ClickFilter
import unnamed.Clip
import unnamed.FadeCalculator
import unnamed.PrivacyDialog
import unnamed.TextTrackItem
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
    bindExportService()
    val first = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    assertTrue(first.isFinishing)
    val splashIntent = shadowOf(first).nextStartedActivity
    assertEquals(SplashActivity::class.java.name, splashIntent.component!!.className)
    val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    val dialog = splash.fragmentManager.findFragmentByTag("ADD_FG_PRIVACY") as PrivacyDialog
    dialog.view!!.findViewById<View>(R.id.privacy_dialog_enter).tap()
    return nextStarted(splash)!!
}


/** The settings as a user opens them from [home]: the "Me" tab, then the settings on its login page. */
fun openSettings(home: MainActivity): SettingActivity {
    (findText(home.window.decorView, "Me")!!.parent as View).tap()
    waitFor { home.supportFragmentManager.findFragmentByTag("login_tag")?.isVisible == true }
    findText(home.supportFragmentManager.findFragmentByTag("login_tag")!!.requireView(), home.getString(R.string.login_page_settings))!!.tap()
    val opened = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == SettingActivity::class.java.name }
    return Robolectric.buildActivity(SettingActivity::class.java, opened).setup().get()
}

/**
 * Sends a finger's [action] through the window at ([x], [y]) of [view] (its centre unless given), as the screen gets it:
 * the top window that takes touches at that place gets it, so a hidden, zero-size or covered view gets none.
 */
fun touch(view: View, action: Int, x: Float = view.width / 2f, y: Float = view.height / 2f, down: Long = SystemClock.uptimeMillis()) {
    val at = IntArray(2).also { view.getLocationOnScreen(it) }
    ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0))
}

/** Taps the view's centre with a finger through the window and runs the main thread's work it leaves (click debouncing included). */
fun View.tap() {
    repeat(10) { if (!isShown || width == 0 || height == 0 || isLayoutRequested) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)) } // frames to lay it out
    assertTrue("$this is not shown", isShown && width > 0 && height > 0)
    val down = SystemClock.uptimeMillis()
    touch(this, MotionEvent.ACTION_DOWN, down = down)
    touch(this, MotionEvent.ACTION_UP, down = down)
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Waits up to 10 s, running the main thread's work, for [condition]; fails if it never holds. Each round lets the main
 * thread's clock run on by [step], for work the app schedules ahead (frames, delays).
 */
fun waitFor(step: Duration = Duration.ZERO, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(step)
    }
    assertTrue(condition())
}

/** The view under [root] that shows [text]. */
fun findText(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findText(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** The row [list] shows for [position], the list scrolled to it first. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    waitFor { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Lets [view]'s window show its next 0.6 s frame by frame, as a display draws it (Robolectric draws none itself), so
 * a smooth scroll the app started, such as a pager turned by its tab, runs to its end.
 */
fun showFrames(view: View) {
    val root = view.rootView
    val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
    repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        root.draw(canvas)
    }
}

/** Lets the home's draft list bind the real export service, as the system would hand it. */
fun bindExportService() {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, ExportService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component,
        Robolectric.setupService(ExportService::class.java).onBind(intent))
}

/** Lets the editor's sticker presenter bind the real transcode service, as the system would hand it. */
fun bindTransCodeService() {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.setupService(TransCodeService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, TransCodeService::class.java), service.onBind(Intent(app, TransCodeService::class.java)))
}

/** A draft of one 4 s clip (a file in [folder]); it has [width] x [height] when given. */
fun oneClipDraft(folder: TemporaryFolder, width: Int = 0, height: Int = 0): VideoProject {
    val media = folder.newFile("clip.mp4")
    return VideoEditor(VideoProject().apply { setWidth(width); setHeight(height) }).apply {
        addTrack(Clip.create().apply { setPath(media.path); setClipRange(TimeRange(0.0, 4.0)) })
    }.project
}

/** The editor on a draft of one 4 s clip (a file in [folder]) opened from the home [start] gives; the draft has [width] x [height] when given. */
fun openEditor(folder: TemporaryFolder, width: Int = 0, height: Int = 0, start: () -> MainActivity = ::startHome): EditorActivity =
    openFromHome(oneClipDraft(folder, width, height), start)

/** The home's video draft list. */
fun draftList(home: MainActivity): RecyclerView {
    val main = home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
    val create = main.childFragmentManager.findFragmentByTag("create_fragment") as MainCreateFragment
    return create.view!!.findViewById<ViewPager>(R.id.tab_item_viewpager_layout).getChildAt(0) as RecyclerView
}

/** Taps the picture of the draft row titled [name] on the home's video draft list. */
fun tapDraft(home: MainActivity, name: String) {
    val list = draftList(home)
    fun row() = list.children.firstOrNull { it.findViewById<TextView>(R.id.main_video_title)?.text?.toString() == name }
    waitFor { row() != null }
    Thread.sleep(1_600) // the launcher drops an editor launch within 1.5 s of another one
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // and a list drops a second tap within 0.5 s
    ClickFilter.isFastClick(0L) // whose last tap, kept across tests while each test's clock starts again, is forgotten
    while (shadowOf(home).nextStartedActivity != null) Unit // launches from before the tap, so the next one is the tap's
    row()!!.findViewById<View>(R.id.main_image_item).tap()
}

/** The home [editor] went back to once left, and on its draft list the draft tapped again: the editor that opens. */
fun reopen(editor: EditorActivity): EditorActivity {
    val home = Robolectric.buildActivity(MainActivity::class.java, nextStarted(editor)).setup().get()
    tapDraft(home, editor.videoEditor.project.name!!)
    return Robolectric.buildActivity(EditorActivity::class.java, nextStarted(home)).setup().get().also(::closeTips)
}

/** [draft] saved in the home's list and tapped there, in the home [start] gives: the intent of the editor it starts. */
fun tapFromHome(draft: VideoProject, start: () -> MainActivity = ::startHome): Intent {
    val name = "draft ${draft.id}"
    draft.setName(name)
    DraftDataManager.save(draft, VideoProjectState.STATE_DRAFT)
    val home = start()
    ShadowStatFs.registerStats(home.filesDir, 100_000, 100_000, 100_000) // 390 MB free: the editor needs 100 MB
    tapDraft(home, name)
    return nextStarted(home)!!
}

/** The editor on [draft] as a user reaches it: the app started, the draft saved in its home list and tapped there, the tips it brings up closed. */
fun openFromHome(draft: VideoProject, start: () -> MainActivity = ::startHome): EditorActivity {
    val intent = tapFromHome(draft, start)
    bindTransCodeService()
    return Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get().also(::closeTips)
}

/** Presses the system's back key: its down and up sent through the window that has the focus. */
fun pressBackKey() {
    for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
        ShadowUiAutomation.injectInputEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    }
}

/**
 * Has the system close [screen] once the app has finished it, as a device does when a user leaves a screen, so the
 * screen under it takes the touches again (Robolectric leaves a finished screen over the others).
 */
fun closeFinished(screen: ActivityController<out Activity>) {
    waitFor { screen.get().isFinishing }
    screen.pause().stop().destroy()
}

/** A video file in [folder] whose length the platform reports as [seconds]. */
fun videoFile(folder: TemporaryFolder, name: String, seconds: Double): java.io.File =
    folder.newFile(name).apply {
        writeBytes(ByteArray(16))
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, (seconds * 1000).toLong().toString())
    }

/** The editor on a draft of two clips, a 4 s and a 3 s video, opened from the home's draft list. */
fun openEditorOnTwoClips(folder: TemporaryFolder): EditorActivity = openFromHome(twoClipsDraft(folder))

/** A text of [words] over 0-3 s, scaled by [scale] per cent, as an earlier session left it in [draft]. */
fun addText(draft: VideoProject, words: String, scale: Double = 100.0): TextTrackItem = TextTrackItem.create().apply {
    setStickerType(TextTrackItem.STICKER_TYPE_TEXT)
    setDisplayRange(TimeRange(0.0, 3.0))
    textModel.text = words
    textModel.transform = FadeCalculator.defaultTransform().also { it.scale = scale }
    keyFrames = mutableListOf(FadeCalculator.defaultKeyFrame())
}.also { draft.addSubtitleSticker(it) }

/**
 * Scrolls [scroll] with a finger to [x]: the finger goes past the touch slop, which starts the drag, then on by what is
 * left, and rests before each next event, so it is lifted without a fling.
 */
fun swipeTo(scroll: HorizontalScrollView, x: Int) {
    val down = SystemClock.uptimeMillis()
    var at = scroll.width / 2f
    fun touch(action: Int, by: Float) {
        at += by
        touch(scroll, action, at, scroll.height / 2f, down)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }
    touch(MotionEvent.ACTION_DOWN, 0f)
    touch(MotionEvent.ACTION_MOVE, Math.signum((scroll.scrollX - x).toFloat()) * (ViewConfiguration.get(scroll.context).scaledTouchSlop + 1))
    touch(MotionEvent.ACTION_MOVE, (scroll.scrollX - x).toFloat())
    touch(MotionEvent.ACTION_MOVE, 0f) // held still, so the scroll reads no speed when the finger lifts
    touch(MotionEvent.ACTION_UP, 0f)
}

/** Scrolls the editor's timeline with a finger until the playhead stands at [seconds], as near as a pixel lets it: gives where it stands. */
fun scrubTo(editor: EditorActivity, seconds: Double): Double {
    val axis = editor.findViewById<NewTimeAxisView>(R.id.axis_time_view)
    waitFor { axis.trackManager.trackViews.size == editor.videoEditor.project.getTrackAssets().size }
    swipeTo(axis.scrollView, axis.timeToPosition(seconds * 1000))
    return editor.videoPlayer.currentTime
}

/** Selects [text] by its marker on the text tab's timeline and taps its menu item called [title]. */
fun tapMenuItem(editor: EditorActivity, text: TextTrackItem, title: String) {
    tapMarker(editor, R.id.editor_custom_view_subtitle, text.id)
    closeTips(editor) // a first selection's tip covers the screen
    val menu = editor.findViewById<RecyclerView>(R.id.menu_view)
    waitFor { editor.findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
    val items = ViewModelProviders.of(editor).get(ShortcutMenuViewModel::class.java).getShortcutMenuItems().value!!
    menu.scrollToPosition(items.getItemList().indexOfFirst { it.title == title })
    showFrames(menu) // the menu slides up and scrolls to the item
    waitFor { findText(menu, title) != null }
    findText(menu, title)!!.tap()
}

/** Taps the editor's first clip on the timeline and the entry [title] of its shortcut menu. */
fun tapClipMenu(editor: EditorActivity, title: Int) {
    tapClip(editor, 0)
    tapMenu(editor, title)
}

/**
 * Taps the main track's clip [index] on the editor's timeline, closes the tips a first selection brings up and lets the
 * timeline finish scrolling the playhead into the clip.
 */
fun tapClip(editor: EditorActivity, index: Int) {
    val axis = editor.findViewById<NewTimeAxisView>(R.id.axis_time_view)
    waitFor { axis.trackManager.trackViews.size == editor.videoEditor.project.getTrackAssets().size }
    axis.trackManager.trackViews[index].tap()
    closeTips(editor)
    showFrames(axis)
}

/**
 * Opens the bottom menu's [tab], whose items the timeline then shows as markers, and taps with a finger the marker of
 * item [id] (on its thumbnail tag where it has one).
 */
fun tapMarker(editor: EditorActivity, tab: Int, id: Long) {
    editor.findViewById<View>(tab).tap()
    val markers = editor.findViewById<NewTimeAxisView>(R.id.axis_time_view).markerController.markerViews
    val marker = { markers.firstOrNull { it.data.id == id && it.visibility == View.VISIBLE } }
    waitFor { marker() != null }
    fun tag(view: View): View? = view as? ThumbnailTagButton
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { tag(group.getChildAt(it)) } }
    (tag(marker()!!) ?: marker()!!).tap()
}

/** Taps the entry [title] of the shortcut menu the selection shows. */
fun tapMenu(editor: EditorActivity, title: Int) {
    val menu = editor.findViewById<RecyclerView>(R.id.menu_view)
    waitFor { menu.adapter!!.itemCount > 0 }
    val text = editor.getString(title)
    menu.scrollToPosition((menu.adapter as ShortcutMenuAdapter).dataList!!.indexOfFirst { it.title == text })
    shadowOf(Looper.getMainLooper()).idle()
    findText(menu, text)!!.tap()
}

/** Drags [bar] to [fraction] of its length, as a finger would. */
fun drag(bar: View, fraction: Float) {
    val x = minOf(bar.width * fraction, bar.width - 1f) // at most its last pixel: a finger can't go past it
    val now = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
        touch(bar, action, x, bar.height / 2f, now)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Drags the seek bar [view] (or the one in it) to [progress], as a finger would. */
fun dragTo(view: View, progress: Int) {
    val bar = view as? SeekBar ?: (view as ViewGroup).children.filterIsInstance<SeekBar>().first()
    val track = bar.width - bar.paddingLeft - bar.paddingRight
    drag(bar, (bar.paddingLeft + track * (progress - bar.min) / (bar.max - bar.min).toFloat()) / bar.width)
}

/**
 * Drags [handle] sideways by [dx] pixels from [x] in [moves] finger moves, the finger first held still for [hold] (a long
 * press), letting the main looper run between touch events. The finger keeps to its own path on the screen while the
 * handle follows it.
 */
fun dragBy(handle: View, dx: Float, moves: Int = 1, x: Float = 0f, hold: Duration = Duration.ZERO) {
    val now = SystemClock.uptimeMillis()
    val start = IntArray(2).also { handle.getLocationOnScreen(it) }
    val events = listOf(MotionEvent.ACTION_DOWN to 0f) + (1..moves).map { MotionEvent.ACTION_MOVE to dx * it / moves } + (MotionEvent.ACTION_UP to dx)
    for ((action, offset) in events) {
        val at = IntArray(2).also { handle.getLocationOnScreen(it) }
        touch(handle, action, x + offset + start[0] - at[0], handle.height / 2f + start[1] - at[1], now)
        shadowOf(Looper.getMainLooper()).idleFor(if (action == MotionEvent.ACTION_DOWN) hold else Duration.ZERO)
    }
}

/**
 * Taps the editor's picture-in-picture entry and answers the album it opens with a photo, laid over the clip, and closes the tip
 * its selection brings up; returns the album's request code.
 */
fun addPictureInPicture(editor: EditorActivity, folder: TemporaryFolder): Int {
    val entry = editor.findViewById<View>(R.id.editor_menu_pic_in_pic)
    val menu = editor.findViewById<HorizontalScrollView>(R.id.activity_editor_child_editmenu_top_originmenu)
    swipeTo(menu, entry.right - menu.width) // the entry lies past the screen's edge: the menu is scrolled just until it shows
    showFrames(entry) // the scroll the lift leaves running settles, else it takes the tap as its stop
    entry.tap()
    val pick = shadowOf(editor).nextStartedActivityForResult
    val photo = folder.newFile("overlay.png")
    photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
        Intent().putExtra("all_media", arrayListOf(Media("p", photo.path, 0, 0, 0, 40, 40))))
    waitFor { editor.videoEditor.project.getOverlayTracks().size == 1 }
    closeTips(editor)
    return pick.requestCode
}

/**
 * Leaves the editor by its back button and waits for the saved draft to hold what [kept] asks; a selection's mask over the top
 * bar takes the first tap there, which ends the selection.
 */
fun leaveAndCheckDraft(editor: EditorActivity, kept: (VideoProject) -> Boolean) {
    val id = editor.videoEditor.project.id
    editor.findViewById<View>(R.id.preview_top_mask).takeIf { it.isShown }?.tap()
    editor.findViewById<View>(R.id.editor_activity_back).tap()
    waitFor { com.kwai.videoeditor.models.editors.DraftDataManager.getProject(id)?.let(kept) == true }
}

/**
 * Starts the app to its home with the stand-in server answering its A/B request with [abTest] and its switch request
 * with [switches] (the answers' "data" objects), waits until the app has stored every value, then takes the answers away.
 */
fun startHomeWithConfig(abTest: String, switches: String): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val data = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app")
    val answers = listOf(File(data, "abtest/get.json") to abTest, File(data, "config/getAppSwitch.json") to switches)
    try {
        answers.forEach { (file, values) -> file.parentFile.mkdirs(); file.writeText("""{"result":1,"data":$values}""") }
        val home = startHome()
        waitFor {
            AbConfigStore.getInstance().getAll().keys.containsAll(JsonParser().parse(abTest).asJsonObject.keySet()) &&
                app.getSharedPreferences("app_config", 0).all.keys.containsAll(JsonParser().parse(switches).asJsonObject.keySet())
        }
        return home
    } finally {
        answers.forEach { it.first.delete() }
    }
}

/** Lets a second pass on the main looper's clock, as a user pauses between gestures: work the app put off runs, and a control that drops a quick second tap takes one again. */
fun waitASecond() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Speaks [words] from the editor's speech button: types them, picks the first speaker the server offers and starts the speech. */
fun speak(editor: EditorActivity, words: String) {
    editor.findViewById<View>(R.id.editor_custom_view_music).tap()
    editor.findViewById<View>(R.id.editor_ac_menu_music_tts_layout).tap()
    waitFor { editor.findViewById<View>(R.id.buan) != null }
    editor.findViewById<EditText>(R.id.buan).setText(words)
    editor.findViewById<View>(R.id.bumv).tap()
    fun list(view: View?): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
    waitFor { (list(editor.findViewById(R.id.bunk))?.childCount ?: 0) > 0 }
    list(editor.findViewById(R.id.bunk))!!.getChildAt(0).tap()
    editor.findViewById<View>(R.id.bust).tap()
}

/** A draft of two clips, a 4 s and a 3 s video (files in [folder]); it has [width] x [height] when given. */
fun twoClipsDraft(folder: TemporaryFolder, width: Int = 0, height: Int = 0): VideoProject =
    VideoEditor(VideoProject().apply { setWidth(width); setHeight(height) }).apply {
        for ((name, seconds) in listOf("first.mp4" to 4.0, "second.mp4" to 3.0)) {
            addTrack(Clip.create().apply { setPath(videoFile(folder, name, seconds).path); setClipRange(TimeRange(0.0, seconds)) })
        }
    }.project

/** Where the editor's preview shows the point ([x], [y]) of the picture, in percent of it: the preview's pixel. */
fun pictureSpot(editor: EditorActivity, x: Double, y: Double): PointF {
    val preview = editor.findViewById<View>(R.id.preview_operation_view_container)
    val project = editor.videoEditor.project
    val scale = minOf(preview.width.toFloat() / project.getWidth(), preview.height.toFloat() / project.getHeight())
    return PointF(preview.width / 2f + (x.toFloat() / 100 - 0.5f) * project.getWidth() * scale,
        preview.height / 2f + (y.toFloat() / 100 - 0.5f) * project.getHeight() * scale)
}

/** Taps the editor's preview with a finger where it shows the point ([x], [y]) of the picture, in percent of it. */
fun tapPicture(editor: EditorActivity, x: Double, y: Double) {
    val spot = pictureSpot(editor, x, y)
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        touch(editor.findViewById(R.id.preview_operation_view_container), action, spot.x, spot.y)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The home as a first-run user reaches it and has it once they close the new-features guide it pops up over the home, by its confirm button. */
fun startHome(): MainActivity = startHomePage().get()

/** [startHome]'s screen, for a test that has the system pause and resume it. */
fun startHomePage(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, throughSplash(launcherIntent())).setup().also { closeGuide(it.get()) }

/** Closes the new-features guide that [home] pops up for a first-run user, by its confirm button. */
fun closeGuide(home: MainActivity) {
    val main = home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
    val dialogs = main.childFragmentManager.findFragmentByTag("create_fragment")!!.childFragmentManager
    waitFor { dialogs.findFragmentByTag("DIALOG_TAG_GUIDE")?.view != null }
    dialogs.findFragmentByTag("DIALOG_TAG_GUIDE")!!.requireView().findViewById<View>(R.id.guide_dialog_confirm).tap()
    waitFor { dialogs.findFragmentByTag("DIALOG_TAG_GUIDE") == null }
}

/** Waits a second for the tips the editor brings up over the screen (a first visit's, a first selection's) and closes each with a tap, as a user does. */
fun closeTips(editor: EditorActivity) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val decor = editor.window.decorView as ViewGroup
    for (tip in listOf(editor.findViewById<View>(R.id.ac_editor_guide)) + decor.children.drop(1)) {
        if (tip.isShown) {
            tip.tap()
        }
    }
}
