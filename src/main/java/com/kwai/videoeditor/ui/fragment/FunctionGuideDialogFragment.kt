/*
 * Shows a MainGuideEntity's pages in a ViewPager, each page built in code from an image, a title
 * and a description, with a line indicator and a confirm button that steps forward. ButterKnife
 * fills the four view fields when the view is created, and the binding is released when it is
 * destroyed. The page list is read once from the arguments and falls back to empty when the entity
 * or its data is missing, which leaves the pager with no pages.
 */
package com.kwai.videoeditor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.BaseDialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import butterknife.Unbinder
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.main.MainGuideEntity
import com.viewpagerindicator.LinePageIndicator
import unnamed.ImageLoader

/**
 * The new-features guide: one page per feature, swiped or stepped through with the confirm button,
 * which closes the guide on the last page.
 */
class FunctionGuideDialogFragment : BaseDialogFragment() {
    /**
     * Filled by ButterKnife in onViewCreated; if the pager is missing, none of the other views are
     * wired up.
     */
    @JvmField
    var guideViewPager: ViewPager? = null
    @JvmField
    var guideIndicator: LinePageIndicator? = null
    @JvmField
    var guideConfirmText: TextView? = null
    @JvmField
    var closeButton: View? = null

    private var unbinder: Unbinder? = null

    /**
     * Lazy, so the arguments are read on first use; a missing argument or one of another type
     * gives an empty list, not an error.
     */
    private val pages: List<MainGuideEntity.Page> by lazy {
        (arguments?.getSerializable(KEY_ENTITY) as? MainGuideEntity)?.data?.pages ?: emptyList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_function_guide_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
        // Returning here skips the indicator and both click listeners, so without a pager even the
        // close button does nothing.
        val pager = guideViewPager ?: return
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            // Each page's key object is its own root view, returned by instantiateItem, so an
            // identity check is enough.
            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = pages[position]
                val layout = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL }
                val image = ImageView(container.context)
                // Height 0 with weight 1 lets the image take all the height the two texts leave.
                layout.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
                // A page without an image URL keeps an empty ImageView.
                if (!page.imageUrl.isNullOrEmpty()) {
                    val loader = ImageLoader.with(container.context)
                    loader.load(page.imageUrl)
                    loader.into(image)
                }
                layout.addView(TextView(container.context).apply { text = page.title })
                layout.addView(TextView(container.context).apply { text = page.description })
                // The adapter adds the page to the container itself; destroyItem removes that same
                // view.
                container.addView(layout)
                return layout
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        guideIndicator?.setViewPager(pager)
        guideConfirmText?.setOnClickListener {
            // Example: with 3 pages, taps on pages 0 and 1 move to 1 and 2; on page 2, 2 + 1 is
            // not below 3, so the guide closes. With no pages the first tap closes it.
            if (pager.currentItem + 1 < pages.size) {
                pager.currentItem = pager.currentItem + 1
            } else {
                dismissAllowingStateLoss()
            }
        }
        closeButton?.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onDestroyView() {
        unbinder?.unbind()
        // Drops the binding made in onViewCreated; nulling the unbinder keeps a later call from
        // unbinding twice.
        unbinder = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_ENTITY = "guide_entity"

        @JvmStatic
        fun newInstance(entity: MainGuideEntity?): FunctionGuideDialogFragment = FunctionGuideDialogFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_ENTITY, entity) }
        }
    }
}
