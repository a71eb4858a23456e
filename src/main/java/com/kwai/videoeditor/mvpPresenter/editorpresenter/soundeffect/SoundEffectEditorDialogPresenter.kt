/*
 * Drives a sound effect picker dialog that fetches a catalog from the server and shows it as a tab
 * list and an item list in two RecyclerViews. Tapping an item downloads it if needed and then
 * previews it, and confirm or back press inserts it into the editor project as an audio asset
 * attached to the clip under the playhead. Control flows from onBind to loadSoundEffects to
 * setupRecyclerViews, then from adapter clicks to selectTab, startDownload or previewSound, and
 * finally to addSelectedEffect. The adapters and the presenter share selectedItem, selectedTab and
 * previewPlayer, and the add path reads the selection that the adapters leave behind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.soundeffect

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.resOnline.SoundEffectItemBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.SoundEffectResult
import com.kwai.videoeditor.mvpModel.entity.resOnline.SoundEffectTabResourceBean
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.mvpModel.viewholder.SoundItemViewHolder
import com.kwai.videoeditor.mvpModel.viewholder.SoundTabViewHolder

import java.util.ArrayList

import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ResourceRequest
import unnamed.CacheAwareFetcher
import unnamed.TimeRange
import unnamed.AndroidSchedulers
import unnamed.AudioAsset
import unnamed.CompositeDisposable
import unnamed.ErrorReporter
import unnamed.AnalyticsParams
import unnamed.IoScheduler
import unnamed.ClickFilter
import unnamed.Analytics
import unnamed.AppContext
import unnamed.NetworkUtils
import unnamed.EditorDialog
import unnamed.ToastUtils
import unnamed.Consumer
import unnamed.Observable
import unnamed.Function
import unnamed.TimelineUtils
import unnamed.ToastBuilder

import unnamed.DownloadEvent
import unnamed.DownloadSuccessEvent
import unnamed.DownloadReporter
import unnamed.DownloadFailedEvent
import unnamed.DownloadProgressEvent
import unnamed.SoundDurationFormatter
import unnamed.DrawableTintUtils
import unnamed.MusicEffectedViewListener
import unnamed.SoundPreviewPlayer

class SoundEffectEditorDialogPresenter : BasePresenter(), BackPressListener {

  // data
  lateinit var videoEditor: VideoEditor
  /**
   * Optional; when it is null, addSelectedEffect dismisses the loading dialog and adds nothing.
   * Its current time decides which video clip the new effect attaches to.
   */
  var player: VideoPlayer? = null

  /**
   * The presenter adds itself to this list in onBind and removes itself in onUnbind, so back
   * presses reach onBackPressed only while it is bound.
   */
  lateinit var backPressListeners: ArrayList<BackPressListener>
  lateinit var editorActivityViewModel: EditorActivityViewModel
  /**
   * Dismissed through hideLoading on the add path's exits: no selection, no player, no clip under
   * the playhead, a successful replace, or an error.
   */
  var progressController: EditorDialog? = null

  @BindView(R.id.text_dialog_title)
  @JvmField
  var dialogTitle: TextView? = null

  @BindView(R.id.music_tab_recycle)
  @JvmField
  var tabRecycle: RecyclerView? = null

  @BindView(R.id.music_item_recycle)
  @JvmField
  var itemRecycle: RecyclerView? = null

  /**
   * Stays null until the catalog loads; setupRecyclerViews and reportAddEvent return early while
   * it is null.
   */
  private var tabList: ArrayList<SoundEffectTabResourceBean>? = null
  /**
   * Set when a tapped item is already downloaded or when its download succeeds. Cleared by a tab
   * click and by resetPlayer; while it is null, a confirm adds nothing.
   */
  private var selectedItem: SoundEffectItemBean? = null
  /**
   * Index into tabList that names the category in analytics. Only selectTab updates it.
   */
  private var selectedTab = 0
  /**
   * Holds only the add pipeline and is disposed in onUnbind. The catalog load and downloads go
   * through attachSubscription instead.
   */
  private val compositeDisposable = CompositeDisposable()
  /**
   * Shared by both adapters for previews. Released on tab change, before adding and on unbind, so
   * at most one preview plays at a time.
   */
  private val previewPlayer = SoundPreviewPlayer()

  /**
   * Registration comes first so back press works at once. updateTitle also pauses the editor
   * player and clears any old selection before the catalog request starts.
   */
  override fun onBind() {
    super.onBind()
    assert(getActivityContext() != null)
    backPressListeners.add(this)
    updateTitle()
    loadSoundEffects()
  }

  /**
   * Disposing stops an add that is still running from touching the editor after unbind.
   */
  override fun onUnbind() {
    super.onUnbind()
    backPressListeners.remove(this)
    compositeDisposable.dispose()
    previewPlayer.release()
  }

  fun hideLoading() {
    progressController?.dismiss()
  }

  /**
   * Clearing the selection here means a later confirm or back press adds nothing until the user
   * picks again.
   */
  fun resetPlayer() {
    player?.pause()
    selectedItem = null
  }

  /**
   * Runs after the catalog arrives. Both lists are vertical, and the item list starts with the
   * first tab's items, so at least one tab is expected. If that tab has no item list, no item
   * adapter is set.
   */
  private fun setupRecyclerViews() {
    val tempList = tabList ?: return
    tabRecycle?.adapter = SoundTabAdapter(tempList)
    val layoutManager1 = LinearLayoutManager(getActivityContext())
    layoutManager1.orientation = LinearLayoutManager.VERTICAL

    tabRecycle?.layoutManager = layoutManager1
    val itemList = tempList[0].getListEffectItem()
    if (itemList != null) {
      itemRecycle?.adapter = SoundItemTabAdapter(itemList)
      val layoutManager = LinearLayoutManager(getActivityContext())
      layoutManager.orientation = LinearLayoutManager.VERTICAL

      itemRecycle?.layoutManager = layoutManager
    }
  }

  private fun updateTitle() {
    dialogTitle?.setText(R.string.all_soundeffect)
    resetPlayer()
  }

  /**
   * Fetches through the cache-aware fetcher and parses the JSON with ResultParser on the IO
   * scheduler. The result is delivered on the main thread, where it fills tabList and builds the
   * lists; failures go to LoadErrorConsumer.
   */
  private fun loadSoundEffects() {
    val builder = ResourceRequest.Builder("/rest/n/snapcut/app/soundEffect/getSoundEffects")
    builder.setType("SOUND_EFFECT")
    val request = builder.build()
    attachSubscription(CacheAwareFetcher.fetchWithCache(request)
        .map(ResultParser).subscribeOn(
            IoScheduler.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe( {
      tabList = it.getResourceList()
      setupRecyclerViews()
    }, LoadErrorConsumer) )
  }

  /**
   * Reads the selection that addSelectedEffect leaves in place. Null category, id or name values
   * are sent as empty strings.
   */
  fun reportAddEvent() {
    val bean = selectedItem ?: return
    val tabList = tabList ?: return

    Analytics.reportEvent("edit_sound_effect_add",
        AnalyticsParams.buildParams(
            Pair("category", tabList[selectedTab].getName() ?: ""),
            Pair("id", bean.getId() ?: ""),
            Pair("name", bean.getName() ?: "")))
  }

  /**
   * The asset is built on the calling thread from the selected item's downloaded file. The editor
   * work then runs on the main thread: the asset is added, and if a video clip sits at the
   * playhead it is attached there. The subscriber then replaces the project's copy with this
   * instance, giving it the copy's track index and a display range starting where the copy starts,
   * selects it and records a history step. If no clip is found, the asset stays added but is
   * neither selected nor recorded.
   */
  private fun addSelectedEffect() {
    previewPlayer.release()
    val selectedItem = selectedItem ?: run {
      hideLoading()
      return
    }
    val player = player ?: run {
      hideLoading()
      return
    }
    val videoEditor = this.videoEditor
    val asset = createAsset(selectedItem)

    compositeDisposable.add(Observable.fromCallable {
      asset
    }.subscribeOn(IoScheduler.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map { audioAsset ->
          var resultAsset: AudioAsset? = audioAsset
          // The returned id is what attachAudioToVideo uses to link the new audio to the clip.
          val newAssetId = videoEditor.addAudioAsset(audioAsset)
          val hitClips = videoEditor.getProject()
              .getVideoAssetsAt(player.getCurrentTime())
          if (hitClips.isNotEmpty()) {
            // When several video assets overlap the playhead, only the first one is used.
            val hitClip = hitClips[0]
            // Converts the timeline playhead into a time inside that clip, which becomes the
            // attach offset.
            val seekTime = TimelineUtils.getClipTime(videoEditor.getProject(),
                hitClip.getId(), player.getCurrentTime())

            videoEditor.attachAudioToVideo(newAssetId, hitClip.getId(),
                seekTime, audioAsset.getClipRange().getDuration(), 1)
            player.seek(player.getCurrentTime(), PlayerAction.SEEKTO)
          } else {
            // no clip under the playhead: nothing is selected afterwards
            resultAsset = null
            hideLoading()
          }
          // The Boolean is always true and the subscriber reads only the asset. A null asset marks
          // the no-clip case.
          kotlin.Pair(resultAsset, true)
        }.flatMap {
          Observable.create<kotlin.Pair<AudioAsset?, Boolean>> { subscriber ->
            subscriber.onNext(kotlin.Pair(it.first, true))
            subscriber.onComplete()
          }
        }.subscribe({ pair ->
          pair.first?.let {
            // Despite its name, this holds the project's stored copy of the added audio asset,
            // looked up by the asset's id.
            val videoTrack = this.videoEditor.getProject().findAudioAsset(it.getId())
            if (videoTrack != null) {
              it.setTrackIndex(videoTrack.getTrackIndex())
              // Example: if the stored copy starts at 3.0 and the clip range lasts 1.5, the
              // display range becomes 3.0 to 4.5.
              it.setDisplayRange(TimeRange(videoTrack.getDisplayRange().getStartTime(),
                  videoTrack.getDisplayRange().getStartTime() + asset.getClipRange().getDuration()))
              // Delete then add swaps the stored copy for this instance, which now carries the
              // copied track index and the new range, before it is selected.
              this.videoEditor.deleteAudioAsset(videoTrack.getId())
              this.videoEditor.addAudioAsset(it)
              // 设置选中
              editorActivityViewModel.setSelectTrackData(it.getId(),
                  TrackType.AUDIO_SOUND_EFFECT)
              hideLoading()
            }
            // 履历
            editorActivityViewModel.pushStep(
                "${getActivityContext()
                    ?.getString(R.string.all_soundeffect)} ${getActivityContext()
                    ?.getString(R.string.push_add)}")
          }
        }, {
          // Any error in the chain is reported with a fixed tag and code, and the loading dialog
          // is closed.
          ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zb3VuZGVmZmVjdC5Tb3VuZEVmZmVjdEVkaXRvckRpYWxvZ1ByZXNlbnRlciRzZXRWYWx1ZSQ1",
              217, it)
          hideLoading()
        }))
  }

  @OnClick(R.id.music_confirm)
  fun confirmClick(view: View) {
    // Fast repeated taps are dropped, so one click adds the effect once.
    if (ClickFilter.isFastClick(view)) {
      return
    }
    addSelectedEffect()
    reportAddEvent()
  }

  /**
   * Reuses the existing adapters. It swaps in the tab's items, clears the item highlight with -1
   * and redraws both lists. If the tab has no item list, only selectedTab changes.
   */
  private fun selectTab(index: Int) {
    selectedTab = index
    tabList?.let {
      val items = it[index].getListEffectItem()
      if (items != null) {
        (tabRecycle?.adapter as SoundTabAdapter).setSelectedIndex(index)
        (itemRecycle?.adapter as SoundItemTabAdapter).setItems(items)
        (itemRecycle?.adapter as SoundItemTabAdapter).setSelectedPosition(-1)
        (itemRecycle?.adapter as SoundItemTabAdapter).notifyDataSetChanged()
        (tabRecycle?.adapter as SoundTabAdapter).notifyDataSetChanged()
      }
    }
  }

  /**
   * Back press commits the current selection just like confirm, but sends no analytics event, and
   * reports the press as handled.
   */
  override fun onBackPressed(): Boolean {
    addSelectedEffect()
    return true
  }

  /**
   * Highlights the tab at selectedIndex with the item background and yellow text; every other tab
   * gets the tab background and white text.
   */
  inner class SoundTabAdapter(listTabs: ArrayList<SoundEffectTabResourceBean>) :
      RecyclerView.Adapter<SoundTabViewHolder>() {
    private var tabs = listTabs
    private var selectedIndex = 0

    fun setSelectedIndex(position: Int) {
      selectedIndex = position
    }

    override fun getItemCount(): Int {
      return tabs.size
    }

    override
    fun onBindViewHolder(holder: SoundTabViewHolder, position: Int) {
      holder.tabName.tag = position
      holder.tabName.text = tabs[position].getName()

      // A tab change stops any preview and drops the selection, so items from another tab cannot
      // be added by mistake.
      holder.tabName.setOnClickListener {
        previewPlayer.release()
        selectedIndex = holder.layoutPosition
        selectedItem = null
        selectTab(position)
      }
      if (position == selectedIndex) {
        holder.tabName.setBackgroundColor(
            ContextCompat.getColor(holder.tabName.context, R.color.sound_effect_item_bg))
        holder.tabName.setTextColor(ContextCompat.getColor(holder.tabName.context,
            R.color.theme_color_yellow))
      } else {
        holder.tabName.setBackgroundColor(
            ContextCompat.getColor(holder.tabName.context, R.color.sound_effect_tab_bg))
        holder.tabName.setTextColor(ContextCompat.getColor(holder.tabName.context,
            R.color.white))
      }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundTabViewHolder {
      val root = LayoutInflater.from(getActivityContext())
          .inflate(R.layout.pop_soundeffect_tab_item, parent, false)
      return SoundTabViewHolder(root)
    }
  }

  /**
   * selectedPosition -1 means no row is highlighted. While downloading is true, the highlighted
   * row shows its icon instead of the playing effect view.
   */
  inner class SoundItemTabAdapter(listEntities: ArrayList<SoundEffectItemBean>) :
      RecyclerView.Adapter<SoundItemViewHolder>(), MusicEffectedViewListener {
    private var items = listEntities
    private var selectedPosition: Int = -1
    private var downloading = false

    fun setSelectedPosition(position: Int) {
      this.selectedPosition = position
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundItemViewHolder {
      val root = LayoutInflater.from(getActivityContext())
          .inflate(R.layout.pop_soundeffect_item, parent, false)
      return SoundItemViewHolder(root)
    }

    override
    fun getItemCount(): Int {
      return items.size
    }

    override
    /**
     * Listener callback: sets the flag and redraws the rows, so the selected row hides the effect
     * view and shows the icon again.
     */
    fun setDownloading() {
      downloading = true
      notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override
    fun onBindViewHolder(holder: SoundItemViewHolder, p: Int) {
      val itemBean = items[p]
      val position = p
      holder.nameView
          .text = itemBean.getName()
      holder.durationView
          .text = SoundDurationFormatter.format(itemBean)

      // A downloaded item is selected and previewed at once. Otherwise a download starts, and only
      // the download's success event selects the item.
      holder.parentView.setOnClickListener {
        val manager = resourceManager
        val info = itemBean.getSoundResInfo()!!
        if (manager.isDownloaded(info)) {
          selectedPosition = holder.layoutPosition
          downloading = false
          notifyDataSetChanged()
          selectedItem = itemBean
          previewSound(itemBean)
        } else {
          if (NetworkUtils.isNetworkAvailable(holder.itemView.context)) {
            // The duration label is hidden while a download for this row shows progress, so this
            // stops a second download of the same row.
            if (holder.durationView.visibility == View.VISIBLE) {
              startDownload(itemBean, holder, position)
            }
          } else {
            ToastUtils.showToast(holder.itemView.context,
                holder.itemView.context.getString(R.string.network_failed_toast))
          }
        }
      }

      updateItemState(p, holder, itemBean)
    }

    /**
     * Restyles a row from whether it is selected, since recycled holders keep their old styling
     * otherwise. The selected row scrolls its name as a marquee and runs the effect view for the
     * item's duration times 1000, with this adapter as the listener.
     */
    fun updateItemState(position: Int, holder: SoundItemViewHolder, itemBean: SoundEffectItemBean) {
      if (position == selectedPosition) {
        holder.parentView
            .setBackgroundColor(
                ContextCompat.getColor(holder.parentView
                    .context,
                    R.color.sound_effect_item_bg))

        holder.nameView
            .setTextColor(
                ContextCompat.getColor(holder.parentView
                    .context,
                    R.color.theme_color_yellow))

        holder.durationView
            .setTextColor(ContextCompat.getColor(holder.parentView.context,
                R.color.theme_color_yellow))
        holder.iconView
            .visibility = View.INVISIBLE

        val drawable = DrawableTintUtils.getTintedDrawable(holder.parentView.context,
            R.drawable.sound_effect_icon, R.color.theme_color_yellow)
        if (drawable != null) {
          holder.iconView
              .setImageDrawable(drawable)
        }

        if (downloading) {
          holder.iconView
              .visibility = View.VISIBLE

          holder.effectView
              .visibility = View.GONE
        } else {
          holder.effectView
              .visibility = View.VISIBLE
          holder.effectView
              .setDuration(itemBean.getDuration()!! * 1000)

          holder.effectView
              .startPlay()

          holder.effectView
              .setmListener(this)
        }
        setMarqueeEnabled(holder.nameView, true)
      } else {
        holder.parentView
            .setBackgroundColor(
                ContextCompat.getColor(holder.parentView
                    .context,
                    R.color.sound_effect_tab_bg))
        holder.nameView
            .setTextColor(
                ContextCompat.getColor(holder.parentView
                    .context,
                    R.color.white))

        holder.durationView
            .setTextColor(
                ContextCompat.getColor(holder.parentView
                    .context,
                    R.color.white))
        holder.iconView
            .visibility = View.VISIBLE

        holder.effectView
            .visibility = View.GONE
        val drawable = DrawableTintUtils.getTintedDrawable(holder.parentView.context,
            R.drawable.sound_effect_icon, R.color.white)

        if (drawable != null) {
          holder.iconView
              .setImageDrawable(drawable)
        }
        setMarqueeEnabled(holder.nameView, false)
      }
    }

    /**
     * The start time feeds the download report. An item with no resource info does nothing.
     */
    private fun startDownload(itemBean: SoundEffectItemBean, holder: SoundItemViewHolder, p: Int) {
      val start = System.currentTimeMillis()
      itemBean.getSoundResInfo()?.let {
        attachSubscription(resourceManager.download(it, "SOUND_EFFECT")
            .subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DownloadEventConsumer(it, this, holder, start, p, itemBean),
                DownloadErrorConsumer()))
      }
    }

    /**
     * Handles the download stream for one row. Progress events replace the duration label with a
     * progress view. Success selects and previews the item, and failure restores the label and
     * shows a toast only when the network is down.
     */
    private inner class DownloadEventConsumer(private val info: ResFileInfo,
        private val adapter: SoundEffectEditorDialogPresenter.SoundItemTabAdapter,
        private val holder: SoundItemViewHolder,
        private val startTime: Long,
        private val position: Int,
        private val bean: SoundEffectItemBean) : Consumer<DownloadEvent> {

      override fun accept(az: DownloadEvent) {
        if (az is DownloadProgressEvent) {
          holder.durationView.visibility = View.GONE
          holder.progressView.visibility = View.VISIBLE
          // A total size of 0 skips the update and avoids dividing by zero. Example: 250 of 1000
          // bytes gives 0.25, which is shown as 25.
          if (az.totalSize != 0L) {
            val progress = az.downloadedSize.toFloat() / az.totalSize
            holder.progressView.progress = progress * 100
          }
        } else if (az is DownloadSuccessEvent) {
          info.url?.let {
            DownloadReporter.reportDownloadResult("sound_effect", startTime, it, "success")
          }
          // Selecting by the row position captured at bind time makes the downloaded item the
          // current choice, just as tapping a row that was already downloaded would.
          adapter.selectedPosition = position
          adapter.notifyDataSetChanged()
          holder.durationView.visibility = View.VISIBLE
          holder.progressView.visibility = View.GONE
          selectedItem = bean
          adapter.previewSound(bean)
        } else if (az is DownloadFailedEvent) {
          info.url?.let {
            DownloadReporter.reportDownloadResult("sound_effect", startTime, it, "failed")
          }
          holder.durationView.visibility = View.VISIBLE
          holder.progressView.visibility = View.GONE
          if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            ToastBuilder.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show()
          }
        }
      }
    }

    /**
     * A marquee only scrolls while the view is selected and focusable, so all three are set
     * together. Rows that are not selected fall back to middle ellipsis.
     */
    private fun setMarqueeEnabled(textView: TextView?, marqueeEnabled: Boolean) {
      if (textView != null) {
        if (marqueeEnabled) {
          textView.ellipsize = TextUtils.TruncateAt.MARQUEE
          textView.isSingleLine = true
          textView.isSelected = true
          textView.isFocusable = true
          textView.isFocusableInTouchMode = true
        } else {
          textView.ellipsize = TextUtils.TruncateAt.MIDDLE
          textView.isSingleLine = true
          textView.isSelected = false
          textView.isFocusable = false
          textView.isFocusableInTouchMode = false
        }
      }
    }

    /**
     * Plays the downloaded local file through the shared preview player.
     */
    private fun previewSound(tagItem: SoundEffectItemBean) {
      val info = tagItem.getSoundResInfo()
      val fileUrl = info?.let { resourceManager.getLocalPath(info)  }
      previewPlayer.play(getActivityContext()!!, Uri.parse(fileUrl))
    }

    /**
     * Does not notify the list; selectTab calls notifyDataSetChanged right after.
     */
    fun setItems(listItem: ArrayList<SoundEffectItemBean>) {
      this.items = listItem
    }

    /**
     * Download errors are only reported and printed; the row's progress view is not reset here.
     */
    private inner class DownloadErrorConsumer : Consumer<Throwable> {
      @Throws(Exception::class)
      override fun accept(throwable: Throwable) {
        ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zb3VuZGVmZmVjdC5Tb3VuZEVmZmVjdEVkaXRvckRpYWxvZ1ByZXNlbnRlciRTb3VuZEl0ZW1UYWJBZGFwdGVyJGRvd25sb2FkU291bmQkMSQy",
            438, throwable)
        throwable.printStackTrace()
      }
    }
  }

  /**
   * Keeps the generic type for Gson when it parses the catalog.
   */
  internal class SoundEffectResultToken : TypeToken<SoundEffectResult>()

  /**
   * Builds a new Gson on each call and turns the raw response into a SoundEffectResult.
   */
  private object ResultParser : Function<String, SoundEffectResult> {
    @Throws(Exception::class)
    override fun apply(json: String): SoundEffectResult {
      return Gson().fromJson(json, SoundEffectResultToken().type)
    }
  }

  /**
   * After a load failure, tabList stays null and the lists are never filled.
   */
  private object LoadErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
      ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zb3VuZGVmZmVjdC5Tb3VuZEVmZmVjdEVkaXRvckRpYWxvZ1ByZXNlbnRlciRsb2FkRGF0YSQz",
          135, throwable)
      throwable.printStackTrace()
    }
  }

  companion object {
    /**
     * Shared by the adapters and createAsset for download state, downloads and local file paths.
     */
    private val resourceManager: ResourceOnlineManager =
        AppContext.getInstance().singleInstanceManager.getResourceOnlineManager()

    /**
     * Builds a new asset with a random id, full volume and normal speed. The path is the item's
     * local file, or empty when it has none. The clip, file and origin ranges all run from 0 to
     * the item's duration, which must not be null.
     */
    private fun createAsset(tag: SoundEffectItemBean): AudioAsset {
      val asset = AudioAsset.newInstance()
      asset.setId(EditorSdk2Utils.getRandomID())
      asset.setName(tag.getName() ?: "")
      asset.setResourceId(tag.getId() ?: "")
      val info = tag.getSoundResInfo()
      val path = if (info != null) resourceManager.getLocalPath(info) ?: "" else ""
      asset.setPath(path)
      asset.setType(2)
      asset.setVolume(1.0)
      asset.setSpeed(1.0)
      asset.setClipRange(TimeRange(0.0, tag.getDuration()!!))
      asset.setFileRange(TimeRange(0.0, tag.getDuration()!!))
      asset.setOriginRange(TimeRange(0.0, tag.getDuration()!!))
      return asset
    }
  }
}
