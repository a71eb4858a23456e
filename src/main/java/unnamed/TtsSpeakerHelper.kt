/*
 * Loads the TTS speaker list through a cache-aware fetch and turns it into one single-select group
 * for a CommonPickPanel. It also preselects a speaker and plays its preview audio. When an item is
 * picked, a playing animation is shown over it. The chosen speaker key and index live in companion
 * fields, so every helper instance shares them and they outlast any one instance. The constructor
 * starts the fetch at once, the panel calls back through onHolderBound and onItemChanged, and
 * release stops the player and disposes the subscription.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mvpModel.entity.music.TtsResourceBean
import com.kwai.videoeditor.mvpModel.entity.music.TtsResultJsonBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.ui.adapter.stickeradapter.TtsAdapterListBean
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder
import com.kwai.videoeditor.widget.customView.viewpager.RecycleLayoutManagerEnum
import com.zone.max.R
import unnamed.DensityUtils as DpUtils

/**
 * TTS说话人助手类
 */
class TtsSpeakerHelper(var pickPanel: CommonPickPanel<EffectItem, EffectGroup, PickItemType>?,
                       private val activity: Activity,
                       private val listener: SpeakerSelectListener?) : ItemClickListener<EffectItem> {

    /**
     * Created on first access, which happens in init when the completion listener is set.
     */
    private val player by lazy { AudioPlayer() }
    private var holder: CommonRecycleViewHolder<EffectItem>? = null
    private var playingLayout: RelativeLayout? = null    //显示在item上的说话人播放layout
    var container: RelativeLayout? = null        //显示在item上的说话人播放layout父容器
        private set
    private var disposable: Disposable? = null
    /**
     * Tracks whether playingLayout is currently added to container, so the overlay is removed at
     * most once per play.
     */
    private var isPlaying = false

    init {
        //设置TTS音频播放完毕回调，移除item上的播放动效。
        player.setOnCompleteListener(MediaPlayer.OnCompletionListener {
            // Completion removes the overlay only if onItemChanged has not already removed it.
            if (isPlaying) {
                container?.removeView(playingLayout)
                isPlaying = false
            }
        })

        //获取TTS说话人列表
        val panelAdapter = PickPanelAdapter(this, needToastOnMaxItem = true)
        val params = ResourceRequest.RequestParamsBuilder("/rest/n/snapcut/app/tts/getTimbre")
            .setTag("TTS")
            .build()

        // takeLast(1) maps only the last value the fetch emits before it completes.
        disposable = CacheAwareFetcher.fetchWithCache(params)
            .takeLast(1)
            .map(SpeakerListMapper)
            .map {
                //设置EffectGroup
                val onlineGroup = EffectGroup()
                val settings = onlineGroup.settings
                settings.showTitle = false
                settings.isSingleSelect = true
                settings.layoutManager = RecycleLayoutManagerEnum.Linear
                // Left and right margins of 12 dp, with no top or bottom margin.
                settings.margin = Rect(DpUtils.dpToPx(12f), 0, DpUtils.dpToPx(12f), 0)
                settings.itemSpacing = DpUtils.dpToPx(4f)
                settings.lineSpacing = DpUtils.dpToPx(3f)
                onlineGroup.title = activity.getString(R.string.tts_speaker)
                onlineGroup.groupType = 1



                //获取数据
                val list = ArrayList<TtsAdapterListBean>(it.size)
                // The selection rule runs per item in list order and sets the shared speakerKey
                // and selectedIndex as a side effect.
                it.forEachIndexed { index, ttsBean ->
                    val ttsAdapterBean = TtsAdapterListBean()
                    ttsAdapterBean.coverZip = ttsBean.ttsResInfo
                    ttsAdapterBean.name = ttsBean.name
                    ttsAdapterBean.iconUrl = ttsBean.coverPic
                    ttsAdapterBean.speakId = ttsBean.speakId ?: 0
                    ttsAdapterBean.langType = ttsBean.langType ?: 0

                    //初始化默认的说话人
                    if (speakerKey == null) {
                        // Setting the key here means every later item in this loop takes the else
                        // branch.
                        speakerKey = AudioUtils.buildSpeakerKey(ttsAdapterBean.speakId, ttsAdapterBean.langType)
                        ttsAdapterBean.isSelected = true
                        playResource(ttsAdapterBean.coverZip)
                        selectedIndex = index
                    } else {
                        //根据缓存的说话人key选中说话人
                        val key = "${ttsAdapterBean.speakId}${ttsAdapterBean.langType}"
                        if (key == speakerKey) {
                            ttsAdapterBean.isSelected = true
                            playResource(ttsAdapterBean.coverZip)
                            // If several items match, each one plays its preview and the last
                            // match decides selectedIndex.
                            selectedIndex = index
                        }
                    }
                    list.add(ttsAdapterBean)
                }
                onlineGroup.items = list
                return@map arrayListOf(onlineGroup)
            }
            .subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                pickPanel?.run {
                    setPageData(it, panelAdapter)
                    setCurrentPage(0)
                }
                pickPanel?.post {
                    // Posted so the notify runs after the panel has taken the new page data;
                    // selectedIndex is passed as the change payload for item 0.
                    panelAdapter.notifyItemChanged(0, selectedIndex)
                }
            },
                Consumer {
                    // On failure the error is reported and logged and a network toast is shown;
                    // the panel is left without data.
                    ErrorReporter.SchedulerFactory.report("", 124, it)
                    Logger2.w("TTSSpeakerLisHelper", "failed to get speaker list, ${it.message}")
                    ToastUtils.show(activity, activity.getString(R.string.network_failed_toast))
                    GuideHelper.log("TTSSpeakerLisHelper", "failed to get speaker list, ${it.message}")
                })
    }

    fun playResource(info: ResFileInfo?) {
        val manager: ResourceOnlineManager = AppContext.getInstance().singleInstanceManager.resourceOnlineManager
        // A null info returns early without touching the player.
        val coverPath = if (info != null) manager.getFilePath(info) else return
        val uri = Uri.parse(coverPath)
        player.play(activity, uri)
    }

    /**
     * 比较获取被选中的说话人信息
     */
    fun findSelectedSpeaker(): TtsAdapterListBean? {
        // Finds the selected panel item whose built key equals the shared speakerKey, or returns
        // null; a selected item that is not a TtsAdapterListBean makes the cast throw.
        val currentSelectedItemList = pickPanel?.getCurrentSelectItemList()
        currentSelectedItemList?.forEach {
            val adapterBean = it as TtsAdapterListBean
            val speakerKey = AudioUtils.buildSpeakerKey(adapterBean.speakId, adapterBean.langType)
            if (speakerKey == TtsSpeakerHelper.speakerKey) {
                return adapterBean
            }
        }
        return null
    }

    fun stopPlayback() {
        player.stop()
    }

    fun updateSpeakerKey(key: String?) {
        speakerKey = key
    }


    /**
     * Releases the player and stops the list fetch if it is still running; the constructor has
     * already started both.
     */
    fun release() {
        player.release()
        disposable?.dispose()
    }


    /**
     * Keeps the most recently bound holder, reports its item to the listener and makes that item's
     * key the shared speakerKey.
     */
    override fun onHolderBound(holder: CommonRecycleViewHolder<EffectItem>): Boolean {
        this.holder = holder
        val item = holder.item as TtsAdapterListBean
        listener?.onSpeakerSelected(item)
        speakerKey = AudioUtils.buildSpeakerKey(item.speakId, item.langType)
        return false
    }

    /**
     * Clears any overlay still showing, then refuses items with an empty downloadPath by showing
     * the network toast.
     */
    override fun onItemChanged(pageIndex: Int, itemIndex: Int, item: ResourceItem) {
        //移除当前显示的播放动效
        if (isPlaying) {
            container?.removeView(playingLayout)
            isPlaying = false
        }

        if (TextUtils.isEmpty(item.downloadPath)) {
            ToastUtils.show(activity, activity.getString(R.string.network_failed_toast))
            return
        }

        item as TtsAdapterListBean
        //在选中的item上显示播放动效布局
        playingLayout = LayoutInflater.from(activity).inflate(R.layout.tts_speaker_playing, null) as RelativeLayout
        val ivSpeaker = playingLayout?.findViewById<ImageView>(R.id.iv_speaker_playing)
        val layoutParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT)
        // The container comes from the holder last passed to onHolderBound.
        container = holder?.itemView?.findViewById(R.id.sticker_root)
        container?.run {
            addView(playingLayout, layoutParam)
        }
        //显示说话人波形的动效
        ivSpeaker?.run { Glide.with(activity).load(R.drawable.tts_speaker_play_wave).into(this) }

        //播放当前TTS音频
        isPlaying = true
        playResource(item.coverZip)
    }

    override fun onHolderRecycled(pageIndex: Int, holder: CommonRecycleViewHolder<EffectItem>) {}


    /**
     * 将服务端返回的说话人的JSON字符串转换成说话人的List集合
     */
    private object SpeakerListMapper : Function<String, ArrayList<TtsResourceBean>> {
        override fun apply(it: String): ArrayList<TtsResourceBean> {
            // Gson returns null for empty input, which falls through to an empty list, so no
            // speakers are shown.
            val result = Gson().fromJson<TtsResultJsonBean?>(it, object : TypeToken<TtsResultJsonBean>() {}.type)
            return result?.data ?: arrayListOf()
        }
    }

    interface SpeakerSelectListener {
        fun onSpeakerSelected(bean: TtsAdapterListBean)
    }

    companion object {
        /**
         * Shared by all instances and kept after release, so a new helper preselects the same
         * speaker.
         */
        var speakerKey: String? = null       //保存好当前选中的说话人
        var selectedIndex: Int = 0           //默认选中角标0的说话人
    }

}
