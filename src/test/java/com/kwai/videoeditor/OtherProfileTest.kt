package com.kwai.videoeditor

import android.content.Intent
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.vega.profile.NewProfileFragment
import com.kwai.videoeditor.vega.profile.ProfileActivity
import com.kwai.videoeditor.vega.profile.ProfileTemplateListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Another user's profile lists that user's templates. */
@RunWith(RobolectricTestRunner::class)
class OtherProfileTest {
    // J102/J103: another user's profile lists that user's templates, not the signed-in user's.
    @Test
    fun otherUsersProfileListsTheirTemplates() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java).putExtra("uid", "42")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        waitFor { profile.supportFragmentManager.fragments.any { it is NewProfileFragment } }
        waitFor { allFragments(profile.supportFragmentManager.fragments).any { it is ProfileTemplateListFragment } }
        val list = allFragments(profile.supportFragmentManager.fragments).first { it is ProfileTemplateListFragment }
        assertEquals("42", list.arguments!!.getString("uid"))
    }

    private fun allFragments(fragments: List<Fragment>): List<Fragment> =
        fragments + fragments.flatMap { if (it.isAdded) allFragments(it.childFragmentManager.fragments) else emptyList() }
}
