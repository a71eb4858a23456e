/*
 * Connects each widget (tabs, banners, collection, feeds, search entry, slide play) to a data
 * source and a view model. Each public init method finds or receives a view, gets a data source,
 * wraps it with the view in a view model that holds the view weakly, and passes both to
 * initVegaView, which attaches the model and starts loading. Data sources are cached in one shared
 * map keyed by request path plus key, so repeated calls reuse one instance, except for profile
 * keys.
 */
package com.kwai.videoeditor.vega.manager

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.view.VegaView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.banner.BannerDataSource
import com.kwai.videoeditor.vega.banner.BannerView
import com.kwai.videoeditor.vega.collection.CollectionDataSource
import com.kwai.videoeditor.vega.collection.CollectionView
import com.kwai.videoeditor.vega.feeds.FeedsView
import com.kwai.videoeditor.vega.feeds.RecentTabTemplateListDataSource
import com.kwai.videoeditor.vega.feeds.TemplateListDataSource
import com.kwai.videoeditor.vega.profile.ProfileTemplateDataSource
import com.kwai.videoeditor.vega.search.HotWordDataSource
import com.kwai.videoeditor.vega.search.SearchEntryView
import com.kwai.videoeditor.vega.slideplay.SlidePlayView
import com.kwai.videoeditor.vega.tab.TabListDataSource
import com.kwai.videoeditor.vega.tab.TabView
import java.lang.ref.WeakReference
import unnamed.BannerViewModel
import unnamed.CollectionViewModel
import unnamed.FeedsViewModel
import unnamed.ListItem
import unnamed.ListViewModel
import unnamed.SearchEntryViewModel
import unnamed.TabViewModel
import unnamed.TemplatePlayViewModel
import unnamed.ProfileTemplateKeys

object DataSourceManager {
    const val TAB_KEY = "tab_key"

    /**
     * Filled only by createDataSource, so every later request for the same path and key gets the
     * object created first, built with the arguments of that first call.
     */
    private val dataSources = mutableMapOf<String, VegaDataSource<*>>()

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun initTabView(
        fragmentManager: FragmentManager,
        container: ViewGroup,
        defaultTab: String? = null
    ) {
        val url = "/rest/n/kmovie/app/template/photo/getTemplateTypeList"
        // Cached under the fixed TAB_KEY, so every call shares one tab data source; the tab view
        // gets its fragment manager, container and views before the view model is attached.
        val dataSource = createDataSource<TabListDataSource>(
            url,
            TAB_KEY
        )

        val tabView = container.findViewById<TabView>(R.id.tab_pager_view)
        tabView.setFragmentManager(fragmentManager)
        tabView.setViewGroup(container)
        //初始化vega控件
        tabView.initViews()
        initVegaView(
            tabView,
            TabViewModel(dataSource, WeakReference(tabView), defaultTab)
        )
    }

    /**
     * The view holds its model before load() is started.
     */
    private fun <T : ListItem> initVegaView(
        view: VegaView<T>,
        viewModel: ListViewModel<T>
    ) {
        view.viewModel = viewModel
        viewModel.load()
    }

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun initBanners(container: ViewGroup) {
        val bannerView = container.findViewById<BannerView>(R.id.banner_view)
        // datasource
        val dataSource = createDataSource<BannerDataSource>(
            "rest/n/kmovie/app/banner/common/getBannerByType",
            ""
        )

        //viewModel
        val viewModel = BannerViewModel(dataSource, WeakReference(bannerView))

        // vegaView
        initVegaView(bannerView, viewModel)
    }

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun initCollectionView(container: ViewGroup) {
        val collectView = container.findViewById<CollectionView>(R.id.collection_view)
        collectView.initViews()
        // datasource
        val dataSource = createDataSource<CollectionDataSource>(
            "/rest/n/kmovie/app/collection/template/get",
            ""
        )

        //viewModel
        val viewModel = CollectionViewModel(dataSource, WeakReference(collectView))

        // vegaView
        initVegaView(collectView, viewModel)
    }

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun initFeedsPageView(view: FeedsView, key: String) {
        view.setup(key)

        // "recent" selects the recent-template endpoint; any other key selects the general list
        // endpoint.
        val url = if(key == "recent") {
            "/rest/n/kmovie/app/template/photo/getRecentTemplateInfo"
        } else {
            "/rest/n/kmovie/app/template/photo/getTemplateInfoList"
        }
        // "recent" uses the no-argument constructor; other keys pass the key as the single
        // constructor argument, so TemplateListDataSource needs a public constructor taking one
        // String. initTemplateListPlayPageView uses the same paths and keys, so the feed and the
        // slide-play page for one key share one cached source.
        val dataSource = if(key == "recent") {
            createDataSource<RecentTabTemplateListDataSource>(
                url,
                key
            )
        } else {
            createDataSource<TemplateListDataSource>(
                url,
                key,
                key
            )
        }

        val viewModel = FeedsViewModel(dataSource, WeakReference(view))

        initVegaView(view, viewModel)
    }

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun initSearchEntryView(container: ViewGroup, editable: Boolean) {
        val searchEntryView = container.findViewById<SearchEntryView>(R.id.search_entry_view)

        searchEntryView.setEditable(editable)

        // datasource
        val dataSource = createDataSource<HotWordDataSource>(
            "/rest/n/kmovie/app/hot/data/getData",
            ""
        )

        val viewModel = SearchEntryViewModel(dataSource, WeakReference(searchEntryView))

        initVegaView(searchEntryView, viewModel)
    }

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun initTemplateListPlayPageView(
        userId: String,
        slidePlayView: SlidePlayView,
        key: String
    ) {
        // "recent" is tested first, so it never reaches the profile check; profile sources are
        // built with (key, userId), which requires a public constructor taking two Strings.
        val dataSource: VegaDataSource<*> = if(key == "recent") {
            createDataSource<RecentTabTemplateListDataSource>(
                "/rest/n/kmovie/app/template/photo/getRecentTemplateInfo",
                key
            )
        } else if (ProfileTemplateKeys.instance.isProfileKey(key)) {
            // not cached: a new instance for every call
            createSingleDataSource<ProfileTemplateDataSource>(
                key,
                userId
            )
        } else {
            createDataSource<TemplateListDataSource>(
                "/rest/n/kmovie/app/template/photo/getTemplateInfoList",
                key,
                key
            )
        }

        val viewModel = TemplatePlayViewModel(dataSource, WeakReference(slidePlayView))

        initVegaView(slidePlayView, viewModel)
    }

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    private inline fun <reified T : VegaDataSource<*>> createDataSource(
        catogory: String,
        dataSourceKey: String,
        vararg datas: Any
    ): T {
        // For example, the recent feed gets the id
        // "/rest/n/kmovie/app/template/photo/getRecentTemplateInfo:recent".
        val createdId = createDataSourceId(catogory, dataSourceKey)
        // A hit ignores datas and returns the stored object through a checked cast to T, which
        // throws if another source type was stored under the same id.
        return if (dataSources.contains(createdId)) {
            //单例管理
            dataSources[createdId] as T
        } else {
            //为了支持多样化的dataSource(多构造或无构造)
            val dataSource =
                createSingleDataSource<T>(datas = *datas)
            // Stored only after construction succeeds; if reflection throws, the map is unchanged
            // and the exception reaches the caller.
            dataSources[createdId] = dataSource
            dataSource
        }
    }


    /**
     * Joins path and key with a colon, so the same pair always gives the same id.
     */
    private fun createDataSourceId(category: String, dataKey: String): String {
        return category + ":" + dataKey
    }

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    private inline fun <reified T : VegaDataSource<*>> createSingleDataSource(vararg datas: Any): T {
        // Parameter types are the arguments' runtime classes: a String looks up a String
        // parameter, and an Int looks up java.lang.Integer rather than primitive int. With no
        // arguments, this finds the no-argument constructor.
        val javaClz = arrayOfNulls<Class<out Any?>>(datas.size)
        for (index in datas.indices) {
            javaClz[index] = datas[index].javaClass
        }
        // getConstructor matches only a public constructor with exactly these types and throws
        // NoSuchMethodException otherwise.
        return T::class.java.getConstructor(*javaClz).newInstance(*datas)
    }
}
