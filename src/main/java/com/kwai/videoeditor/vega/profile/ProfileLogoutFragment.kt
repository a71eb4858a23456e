/*
 * Shows a static placeholder built from the main error page layout. The page and its state text
 * are made visible, the action button and the tips are hidden, and a fixed image and hint string
 * are set.
 */
package com.kwai.videoeditor.vega.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R

class ProfileLogoutFragment: Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.main_error_page, container, false)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error page container is forced visible whatever its default is in the layout.
        view.findViewById<ConstraintLayout>(R.id.main_error_page).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.main_error_page_btn).visibility = View.GONE
        view.findViewById<TextView>(R.id.main_error_page_tips).visibility = View.GONE
        view.findViewById<ImageView>(R.id.main_error_page_image).setImageResource(com.kwai.videoeditor.R.drawable.ic_mv_no_use_record)
        view.findViewById<TextView>(R.id.main_error_page_state).run {
            visibility = View.VISIBLE
            textSize = 14.0f
            // getString resolves to the Fragment's method inside run, because TextView has no such
            // method; the textSize set above is in sp.
            text = getString(R.string.like_guide_hint)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
