package com.kwai.videoeditor

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.SparkEditActivity
import com.kwai.videoeditor.activity.SparkListActivity
import com.kwai.videoeditor.activity.TemplateExportActivity
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.time.Duration
import java.util.zip.ZipFile

/** Spark template authoring: the local template list, choosing replaceable assets and tags. */
@RunWith(RobolectricTestRunner::class)
class SparkAuthoringTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val api = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/template/photo")

    private val resources = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app")

    @After
    fun noServerAnswers() {
        File(api, "upload").deleteRecursively()
        File(api, "getUserTag.json").delete()
        File(resources, "resource/getMagicFace.json").delete()
        File(resources, "font/getFonts.json").delete()
    }

    private fun RecyclerView.tapRow(position: Int, id: Int) {
        row(position).findViewById<View>(id).tap()
    }

    // A template exported on this device is listed in "my spark"; submitting it uploads its zip to the server.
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
    private fun publishTwoClips(): SparkEditActivity =
        Robolectric.buildActivity(SparkEditActivity::class.java, twoClipDraftPublished()).setup().get()

    private lateinit var editorPage: ActivityController<EditorActivity>
    private val editor: EditorActivity get() = editorPage.get()

    /** The editor opened on [intent] from the home, its tips closed. */
    private fun openEditorPage(intent: Intent) {
        bindTransCodeService()
        editorPage = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
        closeTips(editor)
    }

    private fun twoClipDraftPublished(start: () -> MainActivity = ::startHome): Intent {
        api.mkdirs()
        File(api, "getUserTag.json").writeText("""{"result":1,"data":[{"classificationName":"Style","description":"mood",""" +
            """"tags":["Fun","Calm"],"minCount":1,"maxCount":1}]}""")
        openEditorPage(tapFromHome(oneClipDraft(folder), start))
        scrubTo(editor, 1.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        closeTips(editor) // the guide a split brings up over the screen
        editor.findViewById<View>(R.id.editor_publish_template).tap()
        return nextStarted(editor)!!
    }

    /**
     * Names the authored template [name] and publishes it, which saves the draft and closes the editor and the authoring
     * page; gives its export page once the template is encoded.
     */
    private fun publish(screen: ActivityController<SparkEditActivity>, name: String): ActivityController<TemplateExportActivity> {
        val spark = screen.get()
        spark.findViewById<View>(R.id.check_tv).tap()
        spark.findViewById<EditText>(R.id.template_name).setText(name)
        spark.findViewById<View>(R.id.publish).tap()
        val page = Robolectric.buildActivity(TemplateExportActivity::class.java, nextStarted(spark)).setup()
        val export = page.get()
        waitFor(Duration.ofMillis(100)) { export.findViewById<View>(R.id.template_export_done_layout).visibility == View.VISIBLE }
        closeFinished(screen)
        closeFinished(editorPage)
        return page
    }

    /** Presses the system's back key, as a user leaves the page [screen] shows, and has the system close it. */
    private fun pressBack(screen: ActivityController<out Activity>) {
        pressBackKey()
        closeFinished(screen)
    }

    /**
     * Brings the home [page] to the front again, as the system does once the screens over it are closed (Robolectric pauses
     * and resumes no other screen itself), and waits until its draft list has reloaded the drafts saved meanwhile.
     */
    private fun backHome(page: ActivityController<MainActivity>) {
        var reloaded = false
        draftList(page.get()).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                reloaded = true
            }
        })
        page.pause().resume()
        waitFor { reloaded }
    }

    /** The clip ids a template zip lets its user replace, each with whether the template holds its transcoded file. */
    private fun replaceableClips(zip: String): List<Pair<Long, Boolean>> = ZipFile(zip).use { file ->
        val entry = file.entries().asSequence().single { it.name.endsWith("replaceable.json") }
        val assets = JSONObject(file.getInputStream(entry).bufferedReader().readText()).getJSONArray("replaceableAssets")
        (0 until assets.length()).map { assets.getJSONObject(it).getLong("assetId") to assets.getJSONObject(it).getBoolean("transcoded") }
    }

    // A two-clip project is published twice, each time leaving another clip replaceable (the second time the
    // author also tries to lock the last replaceable clip, which is refused); both are encoded into template zips with their
    // demo videos (the trimmed first clip transcoded into the template, its source file kept) and listed in "my templates".
    @Test
    fun twoTemplatesAreEncodedIntoMyTemplates() {
        File(resources, "resource").mkdirs()
        File(resources, "resource/getMagicFace.json").writeText("""{"result":1,"resourceList":[]}""")
        File(resources, "font").mkdirs()
        File(resources, "font/getFonts.json").writeText("""{"result":1,"resourceList":[]}""")
        lateinit var homePage: ActivityController<MainActivity>
        val published = twoClipDraftPublished { startHomePage().also { homePage = it }.get() }
        val home = homePage.get()
        val clips = editor.videoEditor.project.getTrackAssets().map { it.id }
        val source = File(editor.videoEditor.project.getTrackAssets()[0].path).apply { writeBytes(ByteArray(2048)) }
        ShadowMediaMetadataRetriever.addMetadata(source.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")

        val draftName = "draft ${editor.videoEditor.project.id}"

        val first = Robolectric.buildActivity(SparkEditActivity::class.java, published).setup()
        first.get().findViewById<RecyclerView>(R.id.asset_list).tapRow(1, R.id.lock_view)
        pressBack(publish(first, "Party"))
        backHome(homePage)
        tapDraft(home, draftName) // the saved draft opened again and published again
        openEditorPage(nextStarted(home)!!)
        editor.findViewById<View>(R.id.editor_publish_template).tap()
        val second = Robolectric.buildActivity(SparkEditActivity::class.java, nextStarted(editor)).setup()
        val assets = second.get().findViewById<RecyclerView>(R.id.asset_list)
        assets.tapRow(0, R.id.lock_view)
        assets.tapRow(1, R.id.lock_view)
        pressBack(publish(second, "Calm"))

        val list = File(RuntimeEnvironment.getApplication().filesDir, "spark_templates.json")
        waitFor { list.isFile && JSONArray(list.readText()).length() == 2 }
        val saved = JSONArray(list.readText())
        assertEquals(listOf("Party", "Calm"), (0 until saved.length()).map { saved.getJSONObject(it).getString("name") })
        val zips = (0 until saved.length()).map { saved.getJSONObject(it).getString("path") }
        assertEquals(listOf(listOf(clips[0] to true), listOf(clips[1] to false)), zips.map { replaceableClips(it) })
        assertEquals(2048L, source.length())
        zips.forEach { zip -> assertTrue(ZipFile(zip).use { it.getEntry("demo.mp4") != null && it.getEntry("template.json") != null }) }

        val (page, templates) = myTemplates(home)
        val spark = page.get()
        waitFor { templates.adapter?.itemCount == 2 }
        templates.tapRow(0, android.R.id.text1)
        findText(spark.fragmentManager.findFragmentByTag("ky_template_click_fragment").view!!,
            spark.getString(R.string.spark_template_try_use))!!.tap()
        val opened = nextStarted(spark)!!.data!!
        assertEquals("mv", opened.host)
        spark.findViewById<View>(R.id.iv_left_close).tap() // back home
        closeFinished(page)

        // A template whose zip is gone leaves the list.
        File(zips[1]).delete()
        val again = myTemplates(home)
        waitFor { again.second.adapter?.itemCount == 1 }
        waitFor { JSONArray(list.readText()).length() == 1 }
    }

    /** "My templates" opened from the home: the page and its list of templates exported on this device. */
    private fun myTemplates(home: MainActivity): Pair<ActivityController<SparkListActivity>, RecyclerView> {
        home.findViewById<View>(R.id.my_spark_template).tap()
        val spark = Robolectric.buildActivity(SparkListActivity::class.java, nextStarted(home)).setup()
        val exported = spark.get().supportFragmentManager.fragments
            .single { (it as SparkListFragment).sparkType == SparkListFragment.SparkType.EXPORTED }
        return spark to exported.requireView().findViewById(R.id.rv)
    }

    // Publishing a two-clip project opens template authoring; the author locks one clip and picks a tag.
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

    // A classification that needs a tag refuses to save without one and keeps the tag page open.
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

    // Where no classification needs a tag, the author may take the saved tag off again: no tag is shown, adding one is offered.
    @Test
    fun tagTakenOffLeavesNoTagShown() {
        val spark = publishTwoClips()
        File(api, "getUserTag.json").writeText("""{"result":1,"data":[{"classificationName":"Style","description":"mood",""" +
            """"tags":["Fun","Calm"],"minCount":0,"maxCount":1}]}""")
        spark.findViewById<View>(R.id.check_tv).tap()
        spark.findViewById<View>(R.id.add_tag).tap()
        val classes = spark.findViewById<ViewGroup>(R.id.tag_container)
        waitFor { classes.childCount == 1 }
        val first = classes.getChildAt(0)
        first.findViewById<RecyclerView>(R.id.recycler_view).tapRow(0, R.id.tag_name)
        spark.findViewById<View>(R.id.save_tag).tap()
        findText(spark.findViewById(R.id.flexboxLayout), spark.getString(R.string.all_edit))!!.tap()
        waitFor { classes.childCount == 1 && classes.getChildAt(0) !== first }
        classes.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view).tapRow(0, R.id.tag_name) // "Fun" taken off
        spark.findViewById<View>(R.id.save_tag).tap()
        assertEquals(View.GONE, spark.findViewById<View>(R.id.flexboxLayout).visibility)
        assertEquals(View.VISIBLE, spark.findViewById<View>(R.id.add_tag).visibility)
    }
}
