/*
 * Shows and hides a share panel over a web view when a LiveData flag changes, fills it with a
 * horizontal list of share targets, and sends the chosen target to either a native file share or a
 * web link share. The show flag drives showShare and hideShare, and each show rebuilds the adapter
 * and its list. Share dispatch and analytics both read the current shareEntity value, whose
 * shareType is compared against ShareType ordinals.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.web

import android.util.Pair
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.kwai.video.share.ShareNativeHelper
import com.kwai.videoeditor.R
import com.kwai.videoeditor.base.flavorinterface.ShareType
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareDataEntity
import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare
import com.kwai.videoeditor.mvpModel.entity.webview.WebLiveDataModel
import com.kwai.videoeditor.ui.adapter.ShareAdapter
import unnamed.BasePresenter
import unnamed.ShareEventReporter
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.ShareHandler
import unnamed.ShareConfig

/**
 * 拥有webview的界面都有分享、
 * 从H5来的分享事件以及分享处理都到这里进行
 */
class ShareWebPresenter : BasePresenter() {
    /**
     * Must be assigned before onInit runs; if it is null at that point, no observer is registered
     * and the panel never appears.
     */
    var webLiveDataModel: WebLiveDataModel? = null
    @BindView(R.id.share_cancel)
    var cancelView: View? = null
    @BindView(R.id.fg_web_share_parent)
    var fgWebShareParent: View? = null
    @BindView(R.id.share_recycler)
    var shareRecyclerView: RecyclerView? = null
    @BindView(R.id.fg_webview)
    var webview: WebView? = null

    private var shareAdapter: ShareAdapter? = null

    /**
     * The show observer and the cancel click are registered once here, so the bound views and
     * webLiveDataModel must already be present.
     */
    override fun onInit() {
        super.onInit()
        observeShowState()
        bindCancelClick()
    }

    private fun observeShowState() {
        // The observer follows the activity lifecycle; false and null both hide the panel.
        webLiveDataModel?.show?.observe(getActivity(), Observer { show ->
            if (show == true) {
                showShare()
            } else {
                hideShare()
            }
        })
    }

    private fun hideShare() {
        fgWebShareParent?.visibility = View.GONE
    }
    /**
     * Records the page URL and a source code from toSourceCode, so a VIDEO share type reports "2".
     */
    private fun reportShareListShow(){
        Analytics.track("h5_share_list_show", AnalyticsParams.build(
            Pair("url", webview?.url),
            Pair("source", toSourceCode(
                webLiveDataModel?.shareEntity?.value?.shareType
            ))))
    }


    private fun bindCancelClick() {
        cancelView?.setOnClickListener {
            hideShare()
        }
    }

    private fun showShare() {
        fgWebShareParent?.visibility = View.VISIBLE
        setupShareList()
    }

    /**
     * Each show creates a new adapter and listener, replacing the previous ones; an item click
     * dispatches the share before the panel is hidden.
     */
    private fun setupShareList() {
        val shareAdapter=ShareAdapter("white_background")
        this.shareAdapter =shareAdapter
        shareAdapter.setListener(object : ShareAdapter.Listener {
            override fun onItemClick(entity: ShareEntity) {
                dispatchShare(entity)
                hideShare()
            }
        })

        val layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        shareRecyclerView?.layoutManager = layoutManager
        shareRecyclerView?.adapter = shareAdapter
        // If there is no share entity, the adapter stays attached with no list set and no display
        // event is reported.
        val it = webLiveDataModel?.shareEntity?.value ?:return
        val param = ShareData(null, null, null, it)
        var shareList =
            ShareEventReporter.buildShareList("white_background", getContext(), param)

        //视频分享取消微信朋友圈分享
        if (it.shareType == ShareType.VIDEO.ordinal) {
            shareList=removeWechatMoments(shareList)
        }
        shareAdapter?.let { shareAdapter ->
            shareAdapter.setShareList(shareList)
        }
       reportShareListShow()

    }

    /**
     * The click is reported first, so it is tracked even when no branch below matches; an
     * unmatched shareType shares nothing.
     */
    private fun dispatchShare(entity: ShareEntity) {

        reportShareClick(entity)

        if (webLiveDataModel?.shareEntity?.value?.shareType == ShareType.IMAGE.ordinal) {
            shareLocalFile(entity)
            return
        }
        if (webLiveDataModel?.shareEntity?.value?.shareType == ShareType.VIDEO.ordinal) {
            shareLocalFile(entity)
            return
        }

        if (webLiveDataModel?.shareEntity?.value?.shareType == ShareType.WEB.ordinal) {
            shareWebLink(entity)
            return
        }

    }

    /**
     * Nothing happens without a file path. The kind of share is chosen by the clicked entry's
     * platform type rather than the page's shareType, so a type that is neither IMAGE nor VIDEO
     * shares nothing.
     */
    private fun shareLocalFile(entity: ShareEntity) {
        webLiveDataModel?.shareEntity?.value?.let { it ->
            it.filePath?.let { path ->
                if (entity.sharePlatformInfo.type == ShareType.IMAGE.ordinal) {
                    shareToPlatform(
                        ShareType.IMAGE,
                        entity = entity,
                        path = path
                    )
                } else if (entity.sharePlatformInfo.type == ShareType.VIDEO.ordinal) {
                    shareToPlatform(ShareType.VIDEO, entity = entity, path = path)
                }
            }
        }
    }

    /**
     * The platform info comes from buildPlatformShare, which returns null if any of its four
     * required fields is missing.
     */
    private fun shareWebLink(entity: ShareEntity) {
        val shareEntity = ShareEntity()
        webLiveDataModel?.shareEntity?.value?.let { it ->

            shareEntity.sharePlatformInfo = buildPlatformShare(entity, it)

            val config = object : ShareConfig() {

            }
            ShareHandler(getActivity(), config).share(shareEntity, null)

        }
    }


    /**
     * Removes at most the first "WechatMoments" entry, and the loop breaks right after the
     * removal. The passed list is changed in place and then returned.
     */
    private fun removeWechatMoments(shareList: ArrayList<ShareEntity>):ArrayList<ShareEntity> {
        for (item in shareList) {
            if (item.sharePlatformInfo.platformName == "WechatMoments") {
                shareList.remove(item)
                break
            }
        }
        return shareList
    }


    /**
     * Maps VIDEO to "2", IMAGE to "1", WEB to "3", and null or any other value to "-1".
     */
    private fun toSourceCode(shareType: Int?): String {
        return when (shareType) {
            ShareType.VIDEO.ordinal -> {
                "2"
            }
            ShareType.IMAGE.ordinal -> {
                "1"
            }
            ShareType.WEB.ordinal -> {
                "3"
            }
            else -> {
                "-1"
            }
        }
    }


    /**
     * Each platform name maps to a report code, so "QZone" gives "4"; any unmatched name reports
     * "-1".
     */
    private fun reportShareClick(entity: ShareEntity) {
        val platform =
            when (entity.sharePlatformInfo.platformName) {
                "Wechat" -> {
                    "2"
                }
                "WechatMoments" -> {
                    "1"
                }
                "QQ" -> {
                    "3"
                }
                "QZone" -> {
                    "4"
                }
                "SinaWeibo" -> {
                    "5"
                }
                "other_share" -> "7"
                else -> "-1"
            }
        Analytics.track(
            "h5_share_list_click", AnalyticsParams.build(
                Pair("url", webview?.url),
                Pair("source", toSourceCode(
                    webLiveDataModel?.shareEntity?.value?.shareType
                )),
                Pair("content", platform)
            )
        )
    }


    /**
     * An unknown platform name returns early, so no native share starts for it; the single path is
     * wrapped in a one-item list.
     */
    private fun shareToPlatform(type: ShareType, entity: ShareEntity, path: String) {


        var platform = when (entity.sharePlatformInfo.platformName) {
            "SinaWeibo" -> {
                ShareNativeHelper.Platform.WEIBO
            }
            "QQ" -> {
                ShareNativeHelper.Platform.QQ
            }
            "QZone" -> {
                ShareNativeHelper.Platform.QZONE
            }
            "Wechat" -> {
                ShareNativeHelper.Platform.WECAHT_FRIEND
            }
            "WechatMoments" -> {
                ShareNativeHelper.Platform.WECHAT_TIMELINE
            }
            "other_share" -> {
                ShareNativeHelper.Platform.OTHER
            }
            else -> {
                return
            }
        }

        ShareNativeHelper.shareFiles(
            getActivity(),
            listOf(path),
            type,
            platform
        )
    }

    /**
     * filePath, title, content and iconUrl must all be non-null. filePath becomes the share URL
     * and iconUrl the image path. Any name outside the five listed maps to an empty string, so
     * "other_share" gives "".
     */
    private fun buildPlatformShare(
        entity: ShareEntity,
        shareDataEntity: ShareDataEntity
    ): EntityPlatformShare? {

        val filePath = shareDataEntity.filePath ?: return null
        val title = shareDataEntity.title ?: return null
        val content = shareDataEntity.content ?: return null
        val iconUrl = shareDataEntity.iconUrl ?: return null

        val platform =
            when (entity.sharePlatformInfo.platformName) {
                "Wechat" -> "wechat"
                "QZone" -> "Qzone"
                "WechatMoments" -> "Wechat_Moments"
                "SinaWeibo" -> "sina_weibo"
                "QQ" -> "qq"
                else -> ""
            }
        return EntityPlatformShare.Builder(platform, ShareType.WEB.ordinal)
            .setShareUrl(filePath)
            .setShareTitle(title)
            .setShareContent(content)
            .setShareImgPath(iconUrl)
            .build()
    }


}
