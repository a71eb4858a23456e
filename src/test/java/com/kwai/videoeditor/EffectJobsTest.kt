package com.kwai.videoeditor

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.models.project.TrackType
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
import com.kwai.videoeditor.models.project.videoeffect.VideoEffect
import unnamed.EditorResManager
import unnamed.FadeCalculator
import unnamed.TimeRange
import unnamed.TimelineUtils
import java.io.File
import com.kwai.videoeditor.ui.adapter.ShortcutMenuAdapter

/** Effects on the editor's clip: picture adjustment (J064), transitions (J068), canvas background (J073), opacity (J072), video effects (J065), beauty (J067). */
@RunWith(RobolectricTestRunner::class)
class EffectJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = File(System.getProperty("videoeditor.server.data"))

    @After
    fun noServerLists() {
        File(server, "rest/n/snapcut/app/videoBackground").deleteRecursively()
        File(server, "beauty").deleteRecursively()
    }

    // J064: the clip menu's picture adjustment opens its dialog; dragging the brightness bar brightens the clip.
    @Test
    fun pictureAdjustmentBrightensTheClip() {
        val editor = openEditor(folder)
        tapClipMenu(editor, R.string.picture_adjust)
        drag(editor.findViewById(R.id.pic_adjust_seek_bar), 0.9f)
        assertTrue(editor.videoEditor.project.getTrackAssets()[0].adjustValues!!.brightness > 0f)
    }

    // J068: tapping the join of two clips opens the transitions; picking one sets it on the first clip.
    @Test
    fun transitionIsSetBetweenTwoClips() {
        val editor = openEditor(folder)
        editor.videoPlayer.seekTo(2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        val join = editor.findViewById<View>(R.id.axis_time_view).allViews()
            .filterIsInstance<TransitionTrackView>().first()
        join.tap()
        waitFor { editor.findViewById<View>(R.id.coordinator_list_view) != null }
        val item = editor.findViewById<View>(R.id.coordinator_list_view).allViews()
            .first { it.getTag(R.id.transition_view_tag) as Int? ?: 0 > 0 && it.isEnabled }
        item.tap()
        editor.findViewById<View>(R.id.confirm).tap()
        assertEquals(item.getTag(R.id.transition_view_tag), editor.videoEditor.project.getTrackAssets()[0].transitionParam!!.type)
    }

    // J073: the ratio entry opens the canvas dialog; a ratio picked there resizes the project, a colour from its list fills the background.
    @Test
    fun ratioResizesAndColourFillsTheCanvas() {
        val api = File(server, "rest/n/snapcut/app/videoBackground").apply { mkdirs() }
        File(api, "getVideoBackgroundPictures.json").writeText("""{"result":1,"data":{"pictures":[]}}""")
        File(api, "getVideoBackgroundColors.json").writeText("""{"result":1,"data":{"colors":[{"value":"#ff0000"}]}}""")
        val editor = openEditorOnTwoClips(folder)
        editor.findViewById<View>(R.id.editor_menu_background).tap()
        waitFor { editor.videoEditor.project.getTrackAssets()[0].paddingAreaOptions != null }
        editor.findViewById<View>(R.id.editor_ac_pop_scale_tv_11).tap()
        assertTrue(editor.videoEditor.project.getWidth() > 0)
        assertEquals(editor.videoEditor.project.getWidth(), editor.videoEditor.project.getHeight())
        editor.findViewById<View>(R.id.tab_default).tap()
        waitFor { editor.findViewById<RecyclerView>(R.id.video_background_pure_colors)?.adapter != null }
        val colours = editor.findViewById<RecyclerView>(R.id.video_background_pure_colors)
        shadowOf(Looper.getMainLooper()).idle()
        colours.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        assertEquals(PaddingAreaOptionsType.PURE_COLOR, editor.videoEditor.project.getTrackAssets()[0].paddingAreaOptions!!.type)
    }

    // J072: the clip menu's opacity entry opens its seek bar; sliding it makes the clip see-through.
    @Test
    fun opacitySeekBarMakesTheClipSeeThrough() {
        val editor = openEditor(folder)
        // A clip as VideoProjectBuilder makes it: with its first key frame.
        editor.videoEditor.project.getTrackAssets()[0].keyFrames = arrayOf(FadeCalculator.defaultKeyFrame())
        tapClipMenu(editor, R.string.material_opaque_rate)
        val bar = editor.findViewById<ViewGroup>(R.id.float_tips_seekbar).allViews().filterIsInstance<SeekBar>().first()
        drag(bar, 0.5f)
        val clip = editor.videoEditor.project.getTrackAssets()[0]
        assertTrue(TimelineUtils.findKeyFrame(editor.videoEditor.project, 0.0, clip).assetTransform!!.opacity < 90.0)
    }

    // J065: a video effect segment selected on the timeline is copied from its shortcut menu.
    @Test
    fun videoEffectSegmentIsCopiedFromItsMenu() {
        val editor = openEditor(folder)
        val effect = VideoEffect.create().apply {
            resourceId = "7"
            name = "Glow"
            resourcePath = folder.newFolder("glow").path
            timeRange = TimeRange(0.0, 1.0)
            trackId = editor.videoEditor.project.getTrackAssets()[0].id
        }
        editor.videoEditor.addVideoEffect(effect)
        editor.editorActivityViewModel.setSelectTrackData(effect.id, TrackType.VIDEO_EFFECT)
        tapMenu(editor, R.string.editor_copy)
        waitFor { editor.videoEditor.project.getEffects().size == 2 }
    }

    // J067: the beauty entry lists the server's beauty levels; picking one-tap beauty sets it on the clip.
    @Test
    fun oneTapBeautyIsSetOnTheClip() {
        File(server, "beauty").mkdirs()
        File(server, "beauty/categories.json").writeText("""{"data":[
            {"id":"-1","effectEntities":[{"id":"11","effectType":"EFFECT_TYPE_SOFTEN","intensity":0.5,"defaultIntensity":0.5}]},
            {"id":"5","effectEntities":[{"id":"12","effectType":"EFFECT_TYPE_SOFTEN","intensity":0.6,"defaultIntensity":0.6}]}]}""")
        val editor = openEditor(folder)
        File(EditorResManager.getYlabDirPath(), "magic_ycnn_model_landmark").apply { parentFile!!.mkdirs(); createNewFile() }
        editor.findViewById<View>(R.id.add_video_beauty).tap()
        val levels = editor.findViewById<RecyclerView>(R.id.rv_beauty_level)
        waitFor { (levels.adapter?.itemCount ?: 0) > 1 }
        shadowOf(Looper.getMainLooper()).idle()
        levels.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        assertEquals("5", editor.videoEditor.project.getTrackAssets()[0].getBeautyParams()!!.getCategoryId())
    }

    private fun View.allViews(): List<View> =
        if (this is android.view.ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)
}
