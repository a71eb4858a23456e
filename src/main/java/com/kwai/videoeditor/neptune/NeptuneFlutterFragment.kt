package com.kwai.videoeditor.neptune

import android.os.Bundle
import androidx.fragment.app.Fragment

/** A Flutter route shown inside a native page; the route and its page id travel in the arguments. */
open class NeptuneFlutterFragment : Fragment() {

    companion object {
        const val ARG_URL = "ARG_URL"
        const val ARG_PAGE_ID = "ARG_PAGE_ID"

        @JvmStatic
        fun <T : Fragment> makeFragment(fragmentClass: Class<T>, url: String, pageId: Int): T {
            val fragment = fragmentClass.newInstance()
            fragment.arguments = Bundle().apply {
                putString(ARG_URL, url)
                putInt(ARG_PAGE_ID, pageId)
            }
            return fragment
        }
    }
}
