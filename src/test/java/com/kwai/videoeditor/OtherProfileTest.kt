/*
 * Checks another user's profile page, with the server's answers written as files under the
 * "videoeditor.server.data" directory. One profile JSON carries the nickname, and one JSON per
 * template sits in the getUserTemplate folder. The test opens ProfileActivity for uid "42" and
 * waits through each asynchronous stage in turn: the profile fragment, the header name, the
 * template list fragment and then its items. It ends by checking that the rows were actually laid
 * out. Two private helpers search the view tree and the fragment tree depth first.
 */
package com.kwai.videoeditor

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.vega.profile.NewProfileFragment
import com.kwai.videoeditor.vega.profile.ProfileActivity
import com.kwai.videoeditor.vega.profile.ProfileTemplateListFragment
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File
import java.time.Duration

/** Another user's profile: its header and that user's templates. */
@RunWith(RobolectricTestRunner::class)
class OtherProfileTest {
    /**
     * Each path sits under the server data directory. The test writes a file there only for the
     * answers this page's requests need.
     */
    private val server = File(System.getProperty("videoeditor.server.data"))
    private val profile = File(server, "pass/snapcut/user/profile.json")
    private val works = File(server, "rest/n/snapcut/app/template/photo/getUserTemplate")

    /**
     * JUnit runs this after every test, including failed ones, so the answers don't stay behind
     * for other tests that use the same directory.
     */
    @After
    fun noServerAnswers() {
        profile.delete()
        works.deleteRecursively()
    }

    // Another user's profile shows the name the server answers and lists that user's two templates,
    // down to the list's end row.
    @Test
    fun otherUsersProfileListsTheirTemplates() {
        profile.apply { parentFile!!.mkdirs() }.writeText("""{"result":1,"userProfile":{"mNickName":"Ann"}}""")
        works.mkdirs()
        // Two templates plus the list's end row give the three items expected below.
        for (id in listOf("301", "302")) {
            File(works, "$id.json").writeText("""{"id":"$id","name":"Template $id","user":{"userId":"42","nickName":"Ann"},
                "templateBean":{"coverUrl":"{base}files/c$id.jpg","width":720,"height":1280}}""")
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java).putExtra("uid", "42")
        val page = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        waitFor { page.supportFragmentManager.fragments.any { it is NewProfileFragment } }
        waitFor { page.findViewById<TextView>(R.id.profile_author_name)?.text.toString() == "Ann" }
        // The search includes the fragments of child fragment managers, because the list fragment
        // need not sit at the top level.
        waitFor { allFragments(page.supportFragmentManager.fragments).any { it is ProfileTemplateListFragment && it.view != null } }
        val tab = allFragments(page.supportFragmentManager.fragments).first { it is ProfileTemplateListFragment }
        assertEquals("42", tab.arguments!!.getString("uid"))
        val list = findList(tab.requireView())!!
        waitFor { list.adapter!!.itemCount == 3 } // two templates and the end row
        // Advancing the looper clock lets pending layout passes run before the list's size and
        // children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // A positive height and three children show that rows were created as views, not only
        // counted by the adapter.
        assertTrue(list.height > 0)
        assertEquals(3, list.childCount)
    }

    /**
     * Returns the first RecyclerView found depth first, which may be the view itself. It returns
     * null when there is none, and the caller turns that into a failure with !!.
     */
    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Lists parents before their children. Fragments that are not added are skipped, because
     * reading a child fragment manager from an unattached fragment throws.
     */
    private fun allFragments(fragments: List<Fragment>): List<Fragment> =
        fragments + fragments.flatMap { if (it.isAdded) allFragments(it.childFragmentManager.fragments) else emptyList() }
}
