package com.kwai.videoeditor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.SparkEditActivity
import com.kwai.videoeditor.activity.SparkListActivity
import com.kwai.videoeditor.ui.fragment.SparkListFragment
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Spark template authoring: the local template list, choosing replaceable assets and tags (P11). */
@RunWith(RobolectricTestRunner::class)
class SparkAuthoringTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val api = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/template/photo")

    @After
    fun noServerAnswers() {
        File(api, "upload").deleteRecursively()
        File(api, "getUserTag.json").delete()
    }

    private fun RecyclerView.tapRow(position: Int, id: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 600)
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).tap()
    }

    // J090: a template exported on this device is listed in "my spark"; submitting it uploads its zip to the server.
    @Test
    fun exportedTemplateIsSubmitted() {
        val zip = folder.newFile("party_1.zip").apply { writeText("template zip") }
        val uploads = File(api, "upload").apply { mkdirs() }
        val home = startHome()
        File(RuntimeEnvironment.getApplication().filesDir, "spark_templates.json").writeText(
            """[{"id":7,"name":"Party","userId":"","path":"${zip.path}","coverPath":"","status":0,"uploadProgress":0,""" +
                """"duration":3.0,"sparkFileSize":2048,"width":720,"height":1280}]""")
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.my_spark_template).tap()
        val spark = Robolectric.buildActivity(SparkListActivity::class.java, nextStarted(home)).setup().get()
        val exported = spark.supportFragmentManager.fragments
            .single { (it as SparkListFragment).sparkType == SparkListFragment.SparkType.EXPORTED }
        val list = exported.requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor { list.adapter?.itemCount == 1 }
        list.tapRow(0, android.R.id.text1)
        findText(spark.fragmentManager.findFragmentByTag("ky_template_click_fragment").view!!, spark.getString(R.string.spark_submit_confirm))!!.tap()
        findText(spark.fragmentManager.findFragmentByTag("tag_submit_verify").view!!, spark.getString(R.string.spark_submit_confirm))!!.tap()
        waitFor { spark.fragmentManager.findFragmentByTag("tag_upload_success") != null }
        assertTrue(uploads.listFiles()!!.single().readText().contains("party_1.zip"))
    }

    /** The server's tag classifications; the editor's two-clip project published, through its final-cover step, into authoring. */
    private fun publishTwoClips(): SparkEditActivity {
        api.mkdirs()
        File(api, "getUserTag.json").writeText("""{"result":1,"data":[{"classificationName":"Style","description":"mood",""" +
            """"tags":["Fun","Calm"],"minCount":1,"maxCount":1}]}""")
        val editor = openEditor(folder)
        editor.videoPlayer.seekTo(1.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        editor.editorActivityViewModel.createFinalCoverBeforePublish.value = true
        return Robolectric.buildActivity(SparkEditActivity::class.java, nextStarted(editor)).setup().get()
    }

    // J092: publishing a two-clip project opens template authoring; the author locks one clip and picks a tag.
    @Test
    fun authorLocksAClipAndTagsTheTemplate() {
        val spark = publishTwoClips()
        val assets = spark.findViewById<RecyclerView>(R.id.asset_list)
        assertEquals(2, assets.adapter!!.itemCount)
        assertTrue(!spark.findViewById<View>(R.id.lock_layout).isEnabled)
        assets.tapRow(0, R.id.lock_view)
        assertTrue(spark.findViewById<View>(R.id.lock_layout).isEnabled)

        spark.findViewById<View>(R.id.check_tv).tap()
        assertEquals(View.VISIBLE, spark.findViewById<View>(R.id.info_layout).visibility)
        spark.findViewById<View>(R.id.add_tag).tap()
        val classes = spark.findViewById<ViewGroup>(R.id.tag_container)
        waitFor { classes.childCount == 1 }
        classes.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view).tapRow(0, R.id.tag_name)
        spark.findViewById<View>(R.id.save_tag).tap()
        assertEquals(View.GONE, spark.findViewById<View>(R.id.root_view).visibility)
        assertNotNull(findText(spark.findViewById(R.id.flexboxLayout), "Fun"))
    }

    // J092: a classification that needs a tag refuses to save without one and keeps the tag page open.
    @Test
    fun requiredClassificationRefusesAnEmptyChoice() {
        val spark = publishTwoClips()
        spark.findViewById<View>(R.id.check_tv).tap()
        spark.findViewById<View>(R.id.add_tag).tap()
        waitFor { spark.findViewById<ViewGroup>(R.id.tag_container).childCount == 1 }
        spark.findViewById<View>(R.id.save_tag).tap()
        assertNotNull(spark.fragmentManager.findFragmentByTag("tag_select_tag"))
        assertEquals(View.VISIBLE, spark.findViewById<View>(R.id.root_view).visibility)
        assertEquals(View.GONE, spark.findViewById<View>(R.id.flexboxLayout).visibility)
    }
}
