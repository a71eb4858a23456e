package com.kwai.videoeditor

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.proto.kn.PaddingAreaOptionsType
import com.kwai.videoeditor.widget.customView.axis.refactor.TransitionTrackView
import com.kwai.videoeditor.widget.customView.seekbar.AbstractSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import unnamed.Clip
import unnamed.FadeCalculator
import unnamed.TimelineUtils
import unnamed.VideoProject
import java.io.File
import java.time.Duration
import com.kwai.videoeditor.ui.adapter.ShortcutMenuAdapter

/** Effects on the editor's clip: picture adjustment, transitions, canvas background, opacity, video effects, filters, beauty. */
@RunWith(RobolectricTestRunner::class)
class EffectJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = File(System.getProperty("videoeditor.server.data"))

    @After
    fun noServerLists() {
        File(server, "rest/n/snapcut/app/videoBackground").deleteRecursively()
        File(server, "beauty").deleteRecursively()
        File(server, "rest/n/snapcut/app/videoEffect").deleteRecursively()
        File(server, "filter").deleteRecursively()
        File(server, "pick").deleteRecursively()
    }

    // The clip menu's picture adjustment opens its dialog; dragging the brightness bar brightens the clip. The
    // dialog opened on the second clip and closed unchanged, the first one's brightness is kept in the draft.
    @Test
    fun pictureAdjustmentBrightensTheClip() {
        val editor = openEditorOnTwoClips(folder)
        tapClipMenu(editor, R.string.picture_adjust)
        drag(editor.findViewById(R.id.pic_adjust_seek_bar), 0.9f)
        assertTrue(editor.videoEditor.project.getTrackAssets()[0].adjustValues!!.brightness > 0f)
        editor.findViewById<View>(R.id.confirm).tap()
        waitASecond()
        tapClip(editor, 1)
        tapMenu(editor, R.string.picture_adjust)
        editor.findViewById<View>(R.id.confirm).tap()
        leaveAndCheckDraft(editor) { draft -> draft.getTrackAssets().map { (it.adjustValues?.brightness ?: 0f) > 0f } == listOf(true, false) }
    }

    // Tapping the join of two clips opens the transitions; picking one sets it on the first clip.
    @Test
    fun transitionIsSetBetweenTwoClips() {
        val editor = openEditor(folder)
        scrubTo(editor, 2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        closeTips(editor) // the split brings up a tip on the join
        showFrames(editor.findViewById(R.id.axis_time_view)) // the timeline's scroll settles, else it takes the tap as its stop
        val join = editor.findViewById<View>(R.id.axis_time_view).allViews()
            .filterIsInstance<TransitionTrackView>().first()
        join.tap()
        waitFor { editor.findViewById<View>(R.id.coordinator_list_view) != null }
        val item = editor.findViewById<View>(R.id.coordinator_list_view).allViews()
            .first { it.getTag(R.id.transition_view_tag) as Int? ?: 0 > 0 && it.isEnabled }
        val type = item.getTag(R.id.transition_view_tag)
        item.tap()
        editor.findViewById<View>(R.id.confirm).tap()
        assertEquals(type, editor.videoEditor.project.getTrackAssets()[0].transitionParam!!.type)
    }

    // The ratio entry opens the canvas dialog; a ratio picked there resizes the project, a colour from its list fills the background.
    @Test
    fun ratioResizesAndColourFillsTheCanvas() {
        val editor = openCanvasRatios()
        editor.findViewById<View>(R.id.editor_ac_pop_scale_tv_11).tap()
        assertTrue(editor.videoEditor.project.getWidth() > 0)
        assertEquals(editor.videoEditor.project.getWidth(), editor.videoEditor.project.getHeight())
        editor.findViewById<View>(R.id.video_background_view_title).tap() // and the colours under theirs
        editor.findViewById<View>(R.id.tab_default).tap()
        waitFor { editor.findViewById<RecyclerView>(R.id.video_background_pure_colors)?.adapter != null }
        val colours = editor.findViewById<RecyclerView>(R.id.video_background_pure_colors)
        shadowOf(Looper.getMainLooper()).idle()
        colours.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        assertEquals(PaddingAreaOptionsType.PURE_COLOR, editor.videoEditor.project.getTrackAssets()[0].paddingAreaOptions!!.type)
    }

    // In the canvas dialog the user taps 21:9 and the project takes that ratio; tapping 1:1 after it leaves only
    // 1:1 lit (21:9's highlight is cleared).
    @Test
    fun ratio21To9IsPickedAndLitAlone() {
        val editor = openCanvasRatios()
        val buttons = editor.findViewById<View>(R.id.editor_ac_pop_scale_tv_219).parent as ViewGroup
        editor.findViewById<View>(R.id.editor_ac_pop_scale_tv_219).tap()
        val project = editor.videoEditor.project
        assertEquals(Clip.PlayerTrackType.ratio21To9, project.scaleType)
        assertEquals(21.0 / 9, project.getWidth().toDouble() / project.getHeight(), 0.01)
        editor.findViewById<View>(R.id.editor_ac_pop_scale_tv_11).tap()
        assertEquals(listOf(R.id.editor_ac_pop_scale_tv_11), buttons.allViews().filter { it.isSelected }.map { it.id })
    }

    // A ratio picked in the canvas dialog and then dropped (its cancel, and the don't-save answer) leaves the project's
    // ratio as it was.
    @Test
    fun droppedRatioLeavesTheProjectAsItWas() {
        val editor = openCanvasRatios()
        val before = editor.videoEditor.project.scaleType
        editor.findViewById<View>(R.id.editor_ac_pop_scale_tv_219).tap()
        assertEquals(Clip.PlayerTrackType.ratio21To9, editor.videoEditor.project.scaleType)
        editor.findViewById<View>(R.id.cancel_button).tap()
        val ask = editor.fragmentManager.findFragmentByTag("save_picture_background_confirm_tag")!!.view!!
        findText(ask, editor.getString(R.string.picture_background_not_save))!!.tap()
        assertEquals(before, editor.videoEditor.project.scaleType)
    }

    // The canvas dialog with a changed ratio closed by a tap beside it, the back key asks nothing about its changes.
    @Test
    fun canvasClosedByATapBesideItLeavesTheBackKey() {
        val editor = openCanvasRatios()
        editor.findViewById<View>(R.id.editor_ac_pop_scale_tv_11).tap()
        val content = editor.findViewById<ViewGroup>(android.R.id.content)
        val mask = content.getChildAt(content.childCount - 1) as ViewGroup
        val above = mask.getChildAt(0).top - 10f // just above the dialog's panel, below the preview
        val down = SystemClock.uptimeMillis()
        touch(mask, MotionEvent.ACTION_DOWN, mask.width / 2f, above, down)
        touch(mask, MotionEvent.ACTION_UP, mask.width / 2f, above, down)
        waitFor { editor.findViewById<View>(R.id.cancel_button) == null }
        pressBackKey()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.fragmentManager.findFragmentByTag("save_picture_background_confirm_tag") == null)
    }

    /** Opens the canvas dialog from the menu's ratio entry on two clips, its ratios' tab shown. */
    private fun openCanvasRatios(): EditorActivity {
        val api = File(server, "rest/n/snapcut/app/videoBackground").apply { mkdirs() }
        File(api, "getVideoBackgroundPictures.json").writeText("""{"result":1,"data":{"pictures":[]}}""")
        File(api, "getVideoBackgroundColors.json").writeText("""{"result":1,"data":{"colors":[{"value":"#ff0000"}]}}""")
        val editor = openEditorOnTwoClips(folder)
        val entry = editor.findViewById<View>(R.id.editor_menu_background)
        swipeTo(editor.findViewById(R.id.activity_editor_child_editmenu_top_originmenu), entry.left) // the entry lies past the screen's edge
        showFrames(entry) // the scroll the lift leaves running settles, else it takes the tap as its stop
        entry.tap()
        waitFor { editor.videoEditor.project.getTrackAssets()[0].paddingAreaOptions != null }
        editor.findViewById<View>(R.id.scale_ratio_view).tap() // the ratios show under their tab
        return editor
    }

    // The clip menu's opacity entry opens its seek bar; sliding it makes the clip see-through, which the draft keeps
    // when the seek bar was opened again and closed unchanged.
    @Test
    fun opacitySeekBarMakesTheClipSeeThrough() {
        // A clip as VideoProjectBuilder makes it: with its first key frame.
        val editor = openFromHome(oneClipDraft(folder).apply { getTrackAssets()[0].keyFrames = arrayOf(FadeCalculator.defaultKeyFrame()) })
        tapClipMenu(editor, R.string.material_opaque_rate)
        val bar = editor.findViewById<ViewGroup>(R.id.float_tips_seekbar).allViews().filterIsInstance<SeekBar>().first()
        drag(bar, 0.5f)
        val opacity = { project: VideoProject -> TimelineUtils.findKeyFrame(project, 0.0, project.getTrackAssets()[0]).assetTransform!!.opacity }
        assertTrue(opacity(editor.videoEditor.project) < 90.0)
        editor.findViewById<View>(R.id.confirm).tap()
        waitASecond()
        tapClipMenu(editor, R.string.material_opaque_rate)
        editor.findViewById<View>(R.id.confirm).tap()
        leaveAndCheckDraft(editor) { opacity(it) < 90.0 }
    }

    // Two VIDEO_EFFECT dialogs in a row (the first one's downloads cancelled as it closes): each lists the
    // server's two effects and adds the one picked, downloaded in that dialog; both are kept in the draft, also when a
    // third dialog is opened and closed with nothing changed before leaving.
    @Test
    fun twoEffectDialogsInARowEachAddTheirEffect() {
        serveEffects("glow", "blur")
        val editor = openFromHome(oneClipDraft(folder))
        pickEffect(editor, 0)
        waitFor { editor.videoEditor.project.getEffects().size == 1 }
        editor.findViewById<View>(R.id.confirm_btn).tap()
        waitFor { editor.findViewById<View>(R.id.list_pick_widget) == null }
        pickEffect(editor, 1)
        waitFor { editor.videoEditor.project.getEffects().size == 2 }
        editor.findViewById<View>(R.id.confirm_btn).tap()
        waitFor { editor.findViewById<View>(R.id.list_pick_widget) == null }
        assertEquals(listOf("glow", "blur"), editor.videoEditor.project.getEffects().map { it.name })
        editor.findViewById<View>(R.id.editor_custom_view_filter).tap()
        editor.findViewById<View>(R.id.add_video_effect_btn).tap()
        editor.findViewById<View>(R.id.confirm_btn).tap()
        waitFor { editor.findViewById<View>(R.id.list_pick_widget) == null }
        leaveAndCheckDraft(editor) { draft -> draft.getEffects().map { it.resourceId } == listOf("1", "2") }
    }

    // The filter dialog lists the server's two filters; the one picked is downloaded, set on the clip and kept in the draft.
    @Test
    fun pickedFilterIsSetOnTheClip() {
        serveFilters("sun", "rose")
        val editor = openEditor(folder)
        val filters = openFilters(editor)
        filters.getChildAt(1).tap()
        waitFor { editor.videoEditor.project.getTrackAssets()[0].categorySetSegmentParams?.id() == "rose" }
        editor.findViewById<View>(R.id.confirm).tap()
        leaveAndCheckDraft(editor) { it.getTrackAssets()[0].categorySetSegmentParams?.id() == "rose" }
    }

    // A listed filter or effect whose file the server doesn't have is not applied (the effect's pick says the
    // network failed); the other item of the list still is.
    @Test
    fun anItemWhoseFileIsMissingIsNotApplied() {
        serveFilters("sun", "rose")
        serveEffects("glow", "blur")
        File(server, "pick/sun.zip").delete()
        File(server, "pick/glow.zip").delete()
        val editor = openEditor(folder)
        val filters = openFilters(editor)
        filters.getChildAt(0).tap()
        filters.getChildAt(1).tap()
        waitFor { editor.videoEditor.project.getTrackAssets()[0].categorySetSegmentParams?.id() == "rose" }
        editor.findViewById<View>(R.id.confirm).tap()
        pickEffect(editor, 0)
        waitFor { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.network_failed_toast) }
        assertTrue(editor.videoEditor.project.getEffects().isEmpty())
    }

    // The clip menu's animation entry, whose list the server can't give, stops its spinner and says the network failed.
    @Test
    fun animationListThatFailsToLoadStopsTheSpinner() {
        val editor = openEditor(folder)
        tapClipMenu(editor, R.string.animation)
        val frame = editor.findViewById<View>(R.id.track_effect_pick_widget).parent as ViewGroup
        waitFor {
            ShadowToast.getTextOfLatestToast() == editor.getString(R.string.network_failed_toast)
                && frame.allViews().none { it.id == R.id.loading_icon_view && it.visibility == View.VISIBLE }
        }
    }

    /** A zip with one file that the server serves as pick/[name].zip, and its list entry's resource. */
    private fun served(name: String): String {
        ZipOutputStream(File(server, "pick/$name.zip").apply { parentFile!!.mkdirs() }.outputStream()).use {
            it.putNextEntry(ZipEntry("index.json")); it.write("{}".toByteArray()); it.closeEntry()
        }
        return """"resInfo":{"hash":"$name${System.nanoTime()}","url":"{base}pick/$name.zip","ext":"zip"}"""
    }

    private fun serveFilters(vararg names: String) {
        File(server, "filter").mkdirs()
        File(server, "filter/categories.json").writeText("""{"data":[{"id":"1","name":"Warm","effectEntities":[""" +
            names.joinToString(",") { """{"id":"$it","name":"$it",${served(it)}}""" } + "]}]}")
    }

    private fun serveEffects(vararg names: String) {
        File(server, "rest/n/snapcut/app/videoEffect").mkdirs()
        File(server, "rest/n/snapcut/app/videoEffect/getVideoEffects.json").writeText("""{"result":1,"resourceList":[{"categoryId":1,"categoryName":"Light","effects":[""" +
            names.mapIndexed { i, name -> """{"id":${i + 1},"name":"$name",${served(name)}}""" }.joinToString(",") + "]}]}")
    }

    /** Opens the FILTER dialog; its list once both filters show. */
    private fun openFilters(editor: EditorActivity): RecyclerView {
        editor.findViewById<View>(R.id.editor_custom_view_filter).tap()
        editor.findViewById<View>(R.id.add_filter).tap()
        val filters = editor.findViewById<RecyclerView>(R.id.rv_data_list)
        waitFor { filters.adapter?.itemCount == 2 && filters.childCount == 2 }
        return filters
    }

    /** Opens a VIDEO_EFFECT dialog and taps the server's effect at [index]. */
    private fun pickEffect(editor: EditorActivity, index: Int) {
        editor.findViewById<View>(R.id.editor_custom_view_filter).tap()
        editor.findViewById<View>(R.id.add_video_effect_btn).tap()
        val panel = editor.findViewById<View>(R.id.list_pick_widget)
        val list = { panel.allViews().filterIsInstance<RecyclerView>().firstOrNull { it.adapter?.itemCount == 2 && it.childCount == 2 } }
        // The dialog shows its list 250 ms after the list arrives.
        waitFor(Duration.ofMillis(300)) { list() != null }
        list()!!.getChildAt(index).findViewById<View>(R.id.img_sticker).tap()
    }

    // On a fresh install (its face model shipped) the beauty entry lists the server's beauty levels; one-tap
    // beauty sets its level on the clip, and a manual item the manual category; each clip's beauty is kept in the draft.
    @Test
    fun oneTapBeautyIsSetOnTheClip() {
        serveBeautyLevels()
        val editor = openEditorOnTwoClips(folder)
        for ((clip, position) in listOf(0 to 1, 1 to 2)) {
            scrubTo(editor, clip * 5.0)
            editor.findViewById<View>(R.id.editor_custom_view_filter).tap()
            editor.findViewById<View>(R.id.add_video_beauty).tap()
            val levels = editor.findViewById<RecyclerView>(R.id.rv_beauty_level)
            waitFor { (levels.adapter?.itemCount ?: 0) > 2 }
            shadowOf(Looper.getMainLooper()).idle()
            if (clip == 1) editor.findViewById<View>(R.id.cb_beauty_apply_all).tap() // on this clip only
            levels.findViewHolderForAdapterPosition(position)!!.itemView.tap()
            editor.findViewById<View>(R.id.confirm).tap()
            waitASecond()
        }
        leaveAndCheckDraft(editor) { draft -> draft.getTrackAssets().map { it.getBeautyParams()?.getCategoryId() } == listOf("5", "-1") }
    }

    // One-tap beauty picked and then dropped (the back key, and the don't-save answer) leaves the clip without beauty.
    @Test
    fun droppedBeautyLeavesTheClipWithout() {
        serveBeautyLevels()
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_custom_view_filter).tap()
        editor.findViewById<View>(R.id.add_video_beauty).tap()
        val levels = editor.findViewById<RecyclerView>(R.id.rv_beauty_level)
        waitFor { (levels.adapter?.itemCount ?: 0) > 2 }
        shadowOf(Looper.getMainLooper()).idle()
        levels.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        assertEquals("5", editor.videoEditor.project.getTrackAssets()[0].getBeautyParams()?.getCategoryId())
        pressBackKey()
        shadowOf(Looper.getMainLooper()).idle()
        val ask = editor.fragmentManager.findFragmentByTag("EffectBeautyEditorDialogPresenter")!!.view!!
        findText(ask, editor.getString(R.string.picture_background_not_save))!!.tap()
        waitFor { editor.videoEditor.project.getTrackAssets()[0].getBeautyParams() == null }
    }

    /** The server's beauty levels: manual (-1) and one-tap level 5. */
    private fun serveBeautyLevels() {
        File(server, "beauty").mkdirs()
        File(server, "beauty/categories.json").writeText("""{"data":[
            {"id":"-1","effectEntities":[{"id":"11","effectType":"EFFECT_TYPE_SOFTEN","intensity":0.5,"defaultIntensity":0.5}]},
            {"id":"5","effectEntities":[{"id":"12","effectType":"EFFECT_TYPE_SOFTEN","intensity":0.6,"defaultIntensity":0.6}]}]}""")
    }

    private fun View.allViews(): List<View> =
        if (this is android.view.ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)
}
