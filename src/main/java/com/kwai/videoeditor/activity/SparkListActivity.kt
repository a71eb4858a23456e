/*
 * Lists the user's Spark templates in two tabbed pages, one per SparkListFragment.SparkType value.
 * A pager adapter creates a fragment for each type, and the tab layout is linked to the pager.
 */
package com.kwai.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.kwai.videoeditor.R
import com.kwai.videoeditor.ui.fragment.SparkListFragment
import com.kwai.videoeditor.widget.KwaiVideoTabLayout
import com.kwai.videoeditor.widget.customView.viewpager.NoScrollViewPager
import unnamed.ActivityPresenter
import unnamed.ServiceCenterLauncher

/**
 * The user's Spark templates: the ones exported on this device and the ones submitted to the
 * server, one page each. The home's "my spark" button and the template export open it.
 */
class SparkListActivity : BaseActivity<ActivityPresenter>() {

    @JvmField
    var tabLayout: KwaiVideoTabLayout? = null

    @JvmField
    var viewPage: NoScrollViewPager? = null

    override fun getLayoutId(): Int = R.layout.activity_spark_list

    override fun initViews(savedInstanceState: Bundle?) {
        val types = SparkListFragment.SparkType.values()
        // With this behavior only the page on screen is resumed; the other pages stay at most
        // started.
        viewPage?.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = types.size

            // The adapter asks for an item only when no fragment for that position exists yet, so
            // each type's fragment is made once per fragment manager.
            override fun getItem(position: Int): Fragment = SparkListFragment.newInstance(types[position])
        }
        // The tab titles are added in a fixed order, while the pages follow SparkType's
        // declaration order.
        tabLayout?.addTab(getString(R.string.spark_list_exported))
        tabLayout?.addTab(getString(R.string.spark_list_submitted))
        tabLayout?.setupWithViewPager(viewPage)
    }

    override fun initData() {
    }

    fun onClickServiceCenter(view: View) {
        ServiceCenterLauncher().open()
    }

    fun close() {
        finish()
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // With a null context nothing starts; launch is the same call under another name.
            context?.startActivity(Intent(context, SparkListActivity::class.java))
        }

        @JvmStatic
        fun launch(context: Context?) = start(context)
    }
}
