/*
 * Tests the Spark template list reached from the home's "my templates" entry, against answers the
 * test writes under the server data folder. It writes one submitted template with status 3 and a
 * message, then opens the home, the list activity and its submitted tab. Tapping the row opens the
 * "tag_verify_failed" dialog, whose entries are tried in turn: the reason dialog must show the
 * message, and delete, once confirmed, must leave a request naming the template's id.
 */
package com.kwai.videoeditor

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.SparkListActivity
import com.kwai.videoeditor.ui.fragment.SparkListFragment
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The user's Spark templates, opened from the home's "my spark". */
@RunWith(RobolectricTestRunner::class)
class SparkTemplatesTest {
    /**
     * Under the folder named by the "videoeditor.server.data" property; the test writes template
     * answers here and reads what the delete request left.
     */
    private val api = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/template/photo")

    /**
     * Both folders are removed after each test, so this answer and any recorded delete cannot
     * reach a later test.
     */
    @After
    fun noServerAnswers() {
        File(api, "getUserTemplate").deleteRecursively()
        File(api, "deleteTemplate").deleteRecursively()
    }

    // A submitted template the review refused is listed with its reason; deleting it asks the server to.
    @Test
    fun refusedTemplateShowsItsReasonAndIsDeleted() {
        File(api, "getUserTemplate").mkdirs()
        File(api, "getUserTemplate/t1.json").writeText("""{"id":41,"name":"Party","status":3,"message":"Too blurry"}""")
        val deletes = File(api, "deleteTemplate").apply { mkdirs() }

        val home = startHome()
        shadowOf(Looper.getMainLooper()).idle()
        findText(home.window.decorView, home.getString(R.string.main_create_my_templates))!!.tap()
        // Robolectric does not launch the next activity itself, so the list screen is built from
        // the intent the home started.
        val spark = Robolectric.buildActivity(SparkListActivity::class.java, nextStarted(home)).setup().get()
        findText(spark.window.decorView, spark.getString(R.string.spark_list_submitted))!!.tap()
        showFrames(spark.window.decorView)
        // single fails unless exactly one fragment is of the SUBMITTED type.
        val submitted = spark.supportFragmentManager.fragments
            .single { (it as SparkListFragment).sparkType == SparkListFragment.SparkType.SUBMITTED }
        val list = submitted.requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor { list.adapter?.itemCount == 1 }
        // Taps the first row, then the entry titled action in the dialog that tap opens; used once
        // for the reason and once for delete.
        fun choose(action: Int) {
            list.getChildAt(0).tap()
            findText(spark.fragmentManager.findFragmentByTag("tag_verify_failed").view!!, spark.getString(action))!!.tap()
        }

        choose(R.string.spark_verify_failed_reason)
        val reason = spark.fragmentManager.findFragmentByTag("tag_failed_reason").view!!
        assertNotNull(findText(reason, "Too blurry"))
        findText(reason, spark.getString(R.string.confirm_ok))!!.tap()
        choose(R.string.editor_delete)
        findText(spark.fragmentManager.findFragmentByTag("tag_delete_verify").view!!, spark.getString(R.string.all_sure))!!.tap()
        waitFor { deletes.list()!!.isNotEmpty() }
        // Exactly one recorded request is expected, and it must carry the id 41 from the answer
        // written above.
        assertTrue(deletes.listFiles()!!.single().readText().contains("41"))
    }
}
