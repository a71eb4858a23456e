/*
 * Backs the music picker list: a RecyclerView adapter with an optional channel header row and
 * music rows. For channel 50, when the account status is not KWAI_SUCCESS, it shows one login or
 * binding prompt row instead of music. The append and update methods fill five tab lists, and
 * selectChannel points currentList at one of them and refreshes. Music rows hand play, download
 * progress and start position to the shared MusicPlaybackHelper, and subscribe to its state only
 * while attached to the window. Clicks post RxBus events, switch tabs or pass a MusicUsedEntity to
 * the item click listener. Favorite changes come back as MusicCollectEvent and reload the favorite
 * list.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Optional;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.activity.MusicActivity;
import com.kwai.videoeditor.download.resource.ResFileInfo;
import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material;
import com.kwai.videoeditor.mvpModel.entity.favorite.MaterialExtKt;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.support.MusicUseFrom;
import com.kwai.videoeditor.utils.VideoProjectUtilExtKt;
import com.kwai.videoeditor.widget.TasksCompletedView;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMusicEffectedView;
import com.kwai.videoeditor.widget.customView.waveview.AudioWaveView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AbTestConfig;
import unnamed.AnalyticsParams;
import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.AudioWaveViewEntity;
import unnamed.ClickFilter;
import unnamed.DisplayUtils;
import unnamed.ExtractVideoBgmEvent;
import unnamed.FadeCalculator;
import unnamed.GoBindKwaiEvent;
import unnamed.GoKwaiLoginEvent;
import unnamed.ImageLoader;
import unnamed.ImageRequestBuilder;
import unnamed.MaterialRepository;
import unnamed.MediaFileUtils;
import unnamed.MusicCollectEvent;
import unnamed.MusicCollectManager;
import unnamed.MusicDownloadState;
import unnamed.MusicEffectListener;
import unnamed.MusicMediaSource;
import unnamed.MusicPlaybackHelper;
import unnamed.MusicPlayer;
import unnamed.RxBus;
import unnamed.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

/**
 * Row layout: when channels is non-null, adapter position 0 is the header and music rows move down
 * by one, so position p shows currentList.get(p - 1). View types are 0 for the header, 1 for a
 * music row, 2 for the login prompt and 3 for the binding prompt.
 */
public class MusicRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
  public OnMusicItemClickListener itemClickListener = null;
  /**
   * The tab the adapter currently shows. It starts empty, so the first selectChannel call always
   * switches. It is separate from the select flag on channels, which drives header highlighting
   * and getUseFrom.
   */
  public String selectFlag = "";

  public interface OnMusicItemClickListener {
    void onItemClick(MusicUsedEntity musicUsed, MusicUseFrom musicUseFrom, String mode);
  }

  // 当前内容的频道id，同时会传给数据上报的参数id对应一个频道，
  // 选频道的时候更换，内容更换的时候，频道id也需要更换
  public int channelId;

  public MusicUseFrom useFrom;
  public MusicChannelsEntity channels;
  public String channelName;

  public OnChannelChangeListener channelChangeListener;

  /**
   * Holds a reference to one of the five tab lists below, not a copy. Appending to the selected
   * tab's list, or clearing currentList in setMusics, therefore changes that tab's list too.
   */
  public List<MusicEntity> currentList;

  public List<MusicEntity> hotList;
  public List<MusicEntity> favoriteList;
  public List<MusicEntity> historyList;
  public List<MusicEntity> localList;
  public List<MusicEntity> kwaiFavoriteList;

  public MusicPlayer player;
  public MusicPlaybackHelper playbackHelper;

  /**
   * String ids of music already reported with a music_show event. Every MusicHolder.bind shares
   * this map, so each id is logged once per adapter and not on every rebind.
   */
  public HashMap<String, Boolean> shownMap = new HashMap<>();

  public MusicRecyclerAdapter(int channelId, String channelName, MusicUseFrom from, MusicPlayer player) {
    this.channelId = channelId;
    this.useFrom = from;
    this.channelName = channelName;
    this.player = player;
    currentList = new ArrayList<>();
    hotList = new ArrayList<>();
    favoriteList = new ArrayList<>();
    historyList = new ArrayList<>();
    localList = new ArrayList<>();
    kwaiFavoriteList = new ArrayList<>();
    eventBus = RxBus.getInstance();
    playbackHelper = new MusicPlaybackHelper(this.player);

    // The subscription is registered under this adapter so that destroy's unregister removes it.
    // Every collect or uncollect posted on the bus reloads the favorite list.
    Disposable subscription = eventBus.subscribe(MusicCollectEvent.class, event -> {
      this.loadFavoriteAndRefresh(event.entity, event.collected);
    }, Throwable::printStackTrace);
    eventBus.register(this, subscription);
  }

  public int getChannelId() {
    return channelId;
  }

  /**
   * Appends without notifying: if history is the tab on screen, the new rows appear only after the
   * caller triggers a refresh.
   */
  public void appendHistory(MusicsEntity history) {
    this.historyList.addAll(history.getMusic());
  }

  public MusicActivity.KwaiMusicStatus getKwaiStatus() {
    return kwaiStatus;
  }

  /**
   * Replaces the favorite list and rebuilds MusicCollectManager from the same entries, so
   * isCollected afterwards matches exactly this list. Entries with favoriteType 2 get their path
   * from the online resource manager, looked up by hash and extension.
   */
  public void updateFavorites(MusicsEntity favorites) {
    this.favoriteList.clear();
    this.favoriteList.addAll(favorites.getMusic());
    MusicCollectManager.INSTANCE.clear();
    for (MusicEntity mine : favorites.getMusic()) {
      if (mine.getFavoriteType() == 2) {
        String path = AppContext.getInstance().getSingleManager().getResourceOnlineManager()
            .getFilePath(new ResFileInfo(mine.getHash(), "", mine.getExt()));
        mine.setPath(path);
      }
      MusicCollectManager.INSTANCE.add(mine);
    }
  }

  /**
   * Like appendHistory, this adds to the list without notifying the RecyclerView.
   */
  public void appendKwaiFavorites(MusicsEntity favorites) {
    this.kwaiFavoriteList.addAll(favorites.getMusic());
  }

  public RxBus eventBus;
  public CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Set to true when a row starts playing after a state change. setMusics resets it to false, but
   * only for search.
   */
  public boolean loadingMore = false;

  public boolean isLoadingMore() {
    return loadingMore;
  }

  public final void setLoadingMore(boolean loading) {
    this.loadingMore = loading;
  }

  @Override
  public int getItemCount() {
    // For channel 50 without KWAI_SUCCESS, the music is replaced by one prompt row plus the header
    // when channels are set, so the count is 2 or 1 whatever currentList holds. Otherwise, for
    // example, 20 songs with a header give 21.
    if (this.channelId == 50 && kwaiStatus != MusicActivity.KwaiMusicStatus.KWAI_SUCCESS) {
      return (this.channels != null) ? 2 : 1;
    }

    return (this.channels != null) ? currentList.size() + 1 : currentList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Channel 50 is checked first. Position 0 is still the header, and every other position
    // becomes the login (2) or binding (3) prompt for those two statuses. With any other status it
    // falls through to the normal mapping.
    if (this.channelId == 50) {
      if (this.channels != null && position == 0) {
        return 0;
      }

      if (kwaiStatus == MusicActivity.KwaiMusicStatus.KWAI_NO_LOGIN) {
        return 2;
      }

      if (kwaiStatus == MusicActivity.KwaiMusicStatus.KWAI_NO_BIND) {
        return 3;
      }
    }

    if (this.channels != null && position == 0) {
      return 0;
    }

    return 1;
  }

  /**
   * Final teardown: removes the RxBus subscription, cancels pending duration and favorite-reload
   * work, and destroys the playback helper.
   */
  public void destroy() {
    this.eventBus.unregister(this);
    this.disposables.dispose();
    playbackHelper.destroy();
  }

  /**
   * Stops sound but keeps subscriptions. The helper is stopped before it is marked inactive.
   */
  public void release() {
    player.release();
    playbackHelper.stop();
    playbackHelper.setActive(false);
  }

  /**
   * The iterator's remove lets entries be dropped while the list is being walked. The whole list
   * is then refreshed, because the removed rows may be on screen when the local tab is selected.
   */
  public void removeMissingLocalMusic() {
    Iterator<MusicEntity> iterator = localList.iterator();
    while (iterator.hasNext()) {
      MusicEntity music = iterator.next();
      if (!(MediaFileUtils.fileExists(music.getPath()))) {
        iterator.remove();
      }
    }

    notifyDataSetChanged();
  }

  public RecyclerView recyclerView;

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
    // Zero durations make change, add and remove updates redraw in place without item animations.
    recyclerView.getItemAnimator().setChangeDuration(0);
    recyclerView.getItemAnimator().setAddDuration(0);
    recyclerView.getItemAnimator().setRemoveDuration(0);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case 0:
        HeaderViewPagerHolder headerViewPagerHolder = (HeaderViewPagerHolder)holder;
        headerViewPagerHolder.bindChannels(channels);

        // Header tab clicks and the extract button all go to this adapter's onClick, which
        // dispatches them by view id.
        headerViewPagerHolder.mRecommend.setOnClickListener(this);
        headerViewPagerHolder.mFavorite.setOnClickListener(this);
        headerViewPagerHolder.mDownloaded.setOnClickListener(this);
        headerViewPagerHolder.mLocal.setOnClickListener(this);
        headerViewPagerHolder.mKwaiFavorite.setOnClickListener(this);
        headerViewPagerHolder.mExtraVideoBGM.setOnClickListener(this);
        break;
      case 1:
        // Converts the adapter position into a list index by skipping the header row. The index is
        // also stored as the Use button's tag so that onClick can find the entry again.
        position = (this.channels != null) ? position - 1 : position;
        MusicHolder musicholder = (MusicHolder)holder;

        musicholder.bind(currentList.get(position), channelId, player, recyclerView, getUseFrom(), shownMap, this);
        musicholder.mUse.setOnClickListener(this);
        musicholder.mUse.setTag(position);
        break;
      case 2:
        LoginViewHolder loginViewHolder = (LoginViewHolder)holder;
        loginViewHolder.loginButton.setOnClickListener(this);
        break;
      case 3:
        BindingViewHolder bindingViewHolder = (BindingViewHolder)holder;
        bindingViewHolder.bindingButton.setOnClickListener(this);
        break;
    }
  }

  @Optional
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_extract_video_bgm:
        // Returns early when ClickFilter.isFastClick reports the tap, so no event is posted and
        // nothing is logged.
        if (ClickFilter.isFastClick(view)) {
          return;
        }
        RxBus.getInstance().post(new ExtractVideoBgmEvent());
        Analytics.logEvent("music_extract_video_select");
        Analytics.logEvent("music_extract_start_click");
        break;
      case R.id.music_use_tv:
        // The tag holds the list index set in onBindViewHolder, with the header offset already
        // removed.
        int position = (Integer)view.getTag();

        MusicUsedEntity musicUsedEntity = new MusicUsedEntity();
        musicUsedEntity.setMusicEntity(currentList.get(position));
        musicUsedEntity.setChannelId(channelId);
        musicUsedEntity.setChannelName(channelName);
        // The start position comes from the helper, which the waveform scroll updates in seconds.
        musicUsedEntity.setStartPos(playbackHelper.getStartPosition());

        if (itemClickListener != null) {
          // The duration is read from the audio file on an io thread. The listener is then called
          // on the main thread with mode 2, whether that read succeeds or throws, so a failed read
          // still delivers the entity with its previous duration.
          disposables.add(Observable.fromCallable(() -> computeDuration(musicUsedEntity))
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(e -> itemClickListener.onItemClick(musicUsedEntity, getUseFrom(), "2"),
                                     (Throwable e) -> itemClickListener.onItemClick(musicUsedEntity, getUseFrom(), "2")));
        }
        break;

      // Each tab switch updates the adapter's list and the header's flag. The header row reads
      // channels' flag the next time it is bound and sets its highlight from it.
      case R.id.music_recommend_tv:
        selectChannel("hot", true);
        channels.setSelectFlag("hot");
        break;

      case R.id.music_downloaded_tv:
        selectChannel("history", true);
        channels.setSelectFlag("history");
        break;

      case R.id.music_local_tv:
        selectChannel("local", true);
        channels.setSelectFlag("local");
        break;

      case R.id.music_favorite_tv:
        selectChannel("favorite", true);
        channels.setSelectFlag("favorite");
        break;

      case R.id.music_kwai_favorite:
        selectChannel("kwai_favorite", true);
        channels.setSelectFlag("kwai_favorite");
        break;

      case R.id.go_kwai_login:
        RxBus.getInstance().post(new GoKwaiLoginEvent());
        break;
      case R.id.go_bind_kwai:
        RxBus.getInstance().post(new GoBindKwaiEvent());
        break;
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The view type comes from getItemViewType, which returns only 0 to 3. The header, login and
    // binding holders are all given channels.
    RecyclerView.ViewHolder viewHolder = null;
    switch (viewType) {
      case 0: // Header
        View viewPagerView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_music_head_item, parent, false);
        viewHolder = new HeaderViewPagerHolder(viewPagerView, channels);
        break;
      case 1: // Music Item
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_music_item, parent, false);
        viewHolder = new MusicHolder(view);
        break;
      case 2: // Login
        View loginView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_music_kwai_login, parent, false);
        viewHolder = new LoginViewHolder(loginView, channels);
        break;
      case 3: // Binding
        View bindingview = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.recyclerview_music_bind_kwai_account, parent, false);
        viewHolder = new BindingViewHolder(bindingview, channels);
        break;
    }
    return viewHolder;
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    // Attaching and detaching bracket each music row's subscription to its playback state, so rows
    // off screen stop reacting to download and play updates.
    if (holder instanceof MusicHolder) {
      ((MusicHolder)holder).bindPlayState();
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    if (holder instanceof MusicHolder) {
      ((MusicHolder)holder).unbindPlayState();
    }
  }

  public void setOnMusicItemClickListener(OnMusicItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public static class LoginViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.go_kwai_login)
    public Button loginButton;

    public LoginViewHolder(View view, MusicChannelsEntity channels) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  public static class BindingViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.go_bind_kwai)
    public RelativeLayout bindingButton;

    public BindingViewHolder(View view, MusicChannelsEntity channels) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  public MusicActivity.KwaiMusicStatus kwaiStatus = MusicActivity.KwaiMusicStatus.KWAI_SUCCESS;

  /**
   * Only stores the status and does not notify. getItemCount and getItemViewType return new
   * results only after the caller refreshes the list.
   */
  public void setKwaiStatus(MusicActivity.KwaiMusicStatus status) {
    if (status == kwaiStatus) {
      return;
    }
    kwaiStatus = status;
  }

  /**
   * Header row: a pager of channel grids plus the tab strip. It is built once from channels in the
   * constructor, and bindChannels updates the pager and the tab styling on every bind.
   */
  public static class HeaderViewPagerHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.music_channel_viewpager)
    public ViewPager mViewPager;
    @BindView(R.id.music_channel_indicator)
    public CirclePageIndicator mIndicator;

    @BindView(R.id.music_recommend_tv)
    public TextView mRecommend;
    @BindView(R.id.music_downloaded_tv)
    public TextView mDownloaded;
    @BindView(R.id.music_local_tv)
    public TextView mLocal;
    @BindView(R.id.music_favorite_tv)
    public TextView mFavorite;
    @BindView(R.id.music_kwai_favorite)
    public TextView mKwaiFavorite;
    @BindView(R.id.tv_extract_video_bgm)
    public TextView mExtraVideoBGM;

    public Context context;
    public MusicChannelViewPagerAdapter pagerAdapter;

    public HeaderViewPagerHolder(View view, MusicChannelsEntity channels) {
      super(view);

      ButterKnife.bind(this, view);
      this.context = view.getContext();
      // mKwaiFavorite is removed from the layout when the AB flag is off.
      if (!AbTestConfig.INSTANCE.isKwaiFavoriteEnabled()) {
        mKwaiFavorite.setVisibility(View.GONE);
      }

      pagerAdapter = new MusicChannelViewPagerAdapter();

      // each page shows six channels in three columns
      int channelSize = channels.getChannels().size();
      // The page count is the ceiling of channelSize / 6. For example, 14 channels give 2 full
      // pages plus 2 left over, so 3 pages, while 12 channels give exactly 2.
      int remains = channelSize % 6;
      int pageSize = channelSize / 6;
      if (remains != 0) {
        pageSize += 1;
      }
      List<GridView> gridViews = new ArrayList<>();

      for (int i = 0; i < pageSize; i++) {
        GridView gridView = (GridView)LayoutInflater.from(context).inflate(R.layout.fragment_music_grid, mViewPager, false);
        // Each grid adapter receives the whole channels entity together with its own page index i.
        MusicChannelGridViewAdapter musicChannelGridViewAdapter = new MusicChannelGridViewAdapter(channels, i);
        gridView.setNumColumns(3);
        gridView.setAdapter(musicChannelGridViewAdapter);

        gridViews.add(gridView);
      }
      pagerAdapter.setViews(gridViews);

      mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
          reportChannelPage(i, channels);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
      });

      // Page 0 is reported here because onPageSelected fires only on later page changes.
      // pageLoaded already exists at this point, since field initializers run before the
      // constructor body.
      reportChannelPage(0, channels);
    }

    /**
     * Logs music_cate_show with the names of the channels on one page, up to six, each followed by
     * '|', once per page per holder. With 14 channels, page 2 covers only indexes 12 and 13,
     * because the loop also stops at the list size.
     */
    public final void reportChannelPage(int position, MusicChannelsEntity entity) {
      if (pageLoaded.get(String.valueOf(position)) != null) {
        return;
      }
      pageLoaded.put(String.valueOf(position), true);
      StringBuilder sb = new StringBuilder();
      int index = position * 6;
      int end = index + 6;
      while (index < end && index < entity.getChannels().size()) {
        sb.append(entity.getChannels().get(index).getName()).append("|");
        index++;
      }
      Analytics.logEvent("music_cate_show", AnalyticsParams.INSTANCE.of(Pair.create("name", sb.toString())));
    }

    /**
     * Keys are page indexes as strings. A key that is present means that page was already
     * reported.
     */
    public HashMap<String, Boolean> pageLoaded = new HashMap<>();

    public void bindChannels(MusicChannelsEntity channels) {
      // The pager adapter is attached only on the first bind, which also links the indicator.
      // Later binds just refresh the pages.
      if (mViewPager.getAdapter() == null) {
        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);
      } else {
        pagerAdapter.notifyDataSetChanged();
      }

      // All tabs are reset to the default look first, and then only the selected tab is set to
      // white and the selected size. In the reverse order, the reset would overwrite the
      // highlight.
      applyTextStyle(context);

      float textSize = AbTestConfig.INSTANCE.getSelectedTabTextSize(context);

      // An unknown or empty flag matches no case, so no tab is highlighted.
      switch (channels.getSelectFlag()) {
        case "hot":
          mRecommend.setTextColor(context.getResources().getColor(R.color.white));
          mRecommend.setTextSize(textSize);
          break;
        case "history":
          mDownloaded.setTextColor(context.getResources().getColor(R.color.white));
          mDownloaded.setTextSize(textSize);
          break;
        case "local":
          mLocal.setTextColor(context.getResources().getColor(R.color.white));
          mLocal.setTextSize(textSize);
          break;
        case "favorite":
          mFavorite.setTextColor(context.getResources().getColor(R.color.white));
          mFavorite.setTextSize(textSize);
          break;
        case "kwai_favorite":
          mKwaiFavorite.setTextColor(context.getResources().getColor(R.color.white));
          mKwaiFavorite.setTextSize(textSize);
          break;
      }

      if (channels.getSelectFlag().equals("kwai_favorite")) {
        mExtraVideoBGM.setVisibility(View.GONE);
      } else {
        mExtraVideoBGM.setVisibility(View.VISIBLE);
      }
    }

    public final void applyTextStyle(Context context) {
      Resources res = context.getResources();
      int textColor = res.getColor(R.color.music_local_text);
      // The dimension resource is in pixels, but TextView.setTextSize(float) takes sp, hence the
      // conversion. The larger size is used when isLargeTabText is on. mExtraVideoBGM is not
      // restyled here.
      float textSize = DisplayUtils.pxToSp(context, res.getDimension(AbTestConfig.INSTANCE.isLargeTabText() ? R.dimen.sp_15 : R.dimen.sp_13));

      mRecommend.setTextColor(textColor);
      mRecommend.setTextSize(textSize);

      mDownloaded.setTextColor(textColor);
      mDownloaded.setTextSize(textSize);

      mLocal.setTextColor(textColor);
      mLocal.setTextSize(textSize);

      mFavorite.setTextColor(textColor);
      mFavorite.setTextSize(textSize);

      mKwaiFavorite.setTextColor(textColor);
      mKwaiFavorite.setTextSize(textSize);
    }
  }

  /**
   * One song row. bind sets its static content and stores the adapter, player and entity.
   * bindPlayState and unbindPlayState, called on window attach and detach, keep it in step with
   * the shared playback state. A tap on the row plays the song through the adapter's helper.
   */
  public static class MusicHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MusicEffectListener {
    @BindView(R.id.music_avatar_iv)
    public ImageView mAvatar;
    @BindView(R.id.music_effected_view)
    public CustomEditorMusicEffectedView mEffectedView;
    @BindView(R.id.music_item_mask)
    public View mCoverMask;
    // 名字
    @BindView(R.id.music_name_tv)
    public TextView mName;
    // 作者
    @BindView(R.id.music_author_tv)
    public TextView mAuthor;
    // 下载进度和预览图标
    @BindView(R.id.music_downloading_pb)
    public TasksCompletedView mDownloading;
    // 指针图标
    @BindView(R.id.music_cut_layout)
    public View mMusicCut;
    // 使用按钮
    @BindView(R.id.music_use_tv)
    public TextView mUse;
    // 收藏
    @BindView(R.id.music_collect)
    public ImageView mCollectIv;
    // 本地内容
    @BindView(R.id.music_local_tag)
    public TextView mLocalTag;

    @BindView(R.id.audio_wave_view)
    public AudioWaveView mAudioWaveView;

    @BindView(R.id.music_kwai_favorite_tag)
    public TextView mKwaiFavoriteTag;

    public Context context;
    public MusicRecyclerAdapter adapter;
    public MusicMediaSource mediaSource;
    public MusicPlayer player;
    public MusicEntity musicEntity;
    public MusicUseFrom useFrom;
    public RecyclerView recyclerView;
    /**
     * Created in bindPlayState and disposed then set to null in unbindPlayState, so it exists only
     * while the row is attached. toggleCollect also adds its work to it.
     */
    public CompositeDisposable disposables;

    public MusicHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      context = view.getContext();

      view.setOnClickListener(this);
    }

    /**
     * Clears the helper's current music as well as this row's views, whereas resetViews alone only
     * changes what the row shows.
     */
    public final void resetItem() {
      adapter.playbackHelper.resetCurrentMusic();
      resetViews();
    }

    public final void resetViews() {
      mMusicCut.setVisibility(View.GONE);
      mEffectedView.resetEffect();
      mEffectedView.setVisibility(View.GONE);
      mCoverMask.setVisibility(View.GONE);
      mAudioWaveView.clear();
      mDownloading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
      // Rows for which isOfflineMusic is true ignore taps, and bind draws them at half opacity.
      if (isOfflineMusic(musicEntity)) {
        return;
      }
      adapter.playbackHelper.play(musicEntity, context, mediaSource);
    }

    /**
     * Called by the effect view when its countdown animation ends. The view stays hidden until the
     * next play.
     */
    @Override
    public void onEffectEnd() {
      mEffectedView.resetEffect();
      mEffectedView.setVisibility(View.GONE);
    }

    public void bind(MusicEntity entity, int channelId, MusicPlayer player, RecyclerView recyclerView,
                     MusicUseFrom musicUseFrom, HashMap<String, Boolean> showMap, MusicRecyclerAdapter adapter) {
      this.recyclerView = recyclerView;
      this.adapter = adapter;
      this.useFrom = musicUseFrom;
      this.player = player;
      musicEntity = entity;
      String key = entity.getStringId();

      if (isOfflineMusic(musicEntity)) {
        itemView.setAlpha(0.5f);
      } else {
        itemView.setAlpha(1f);
      }

      // showMap is the adapter's shared map, so music_show is sent the first time each string id
      // is bound and never again for that adapter. The ordinal of musicUseFrom is sent as the
      // source.
      Boolean showed = showMap.get(key);
      if (showed == null || showed == false) {
        this.adapter.playbackHelper.reportEvent("music_show", entity, String.valueOf(musicUseFrom.ordinal()), "");
        showMap.put(key, true);
      }

      // The media source is built only for entries that have a URL, with the entity's string id as
      // part of its key.
      if (!TextUtils.isEmpty(entity.getUrl())) {
        mediaSource = new MusicMediaSource(entity.getUrl(), "Kwaiying-" + key);
      }

      // Both branches load into the avatar with shape 1. Without an avatar URL, the default
      // drawable is loaded directly.
      if (entity.getAvatarUrl() != null) {
        ImageRequestBuilder.Builder builder = ImageLoader.newBuilder(context);
        builder.load(entity.getAvatarUrl());
        builder.placeholder(R.drawable.music_avatar_default);
        builder.error(R.drawable.music_avatar_default);
        builder.setShape(1);

        builder.into(mAvatar);
      } else {
        ImageRequestBuilder.Builder builder = ImageLoader.newBuilder(context);
        builder.loadResource(R.drawable.music_avatar_default);

        builder.setShape(1);
        builder.into(mAvatar);
      }

      mName.setText(entity.getName());

      mAuthor.setText(entity.getArtist());
      mAudioWaveView.setGapBetweenWaveAndText((int)(context.getResources().getDimension(R.dimen.dp_12)));
      // Collect icon visibility: hidden for favoriteType 10001, shown when the entry has a URL,
      // and otherwise shown only for favoriteType 2. For example, an entry with no URL and
      // favoriteType 0 hides it.
      if (musicEntity.getFavoriteType() == 10001) {
        mCollectIv.setVisibility(View.GONE);
      } else if (!TextUtils.isEmpty(musicEntity.getUrl())) {
        mCollectIv.setVisibility(View.VISIBLE);
      } else {
        if (musicEntity.getFavoriteType() == 2) {
          mCollectIv.setVisibility(View.VISIBLE);
        } else {
          mCollectIv.setVisibility(View.GONE);
        }
      }
      // The icon follows the current collected state: a collected song shows the discollect
      // drawable, since a tap on it removes the favorite.
      mCollectIv.setImageResource(MusicCollectManager.INSTANCE.isCollected(entity)
                                      ? R.drawable.icon_asset_discollect_music
                                      : R.drawable.icon_asset_collect_music);
      mCollectIv.setOnClickListener(v -> toggleCollect(entity));

      // On the history tab, favoriteType 10001 rows get a tag reading either offline or the
      // favorite label. The local tag appears only for entries with no URL whose favoriteType is
      // not 2. Other tabs never show the local tag and show the tag only for offline rows.
      if (this.adapter.getSelectFlag().equals("history")) {
        if (entity.getFavoriteType() == 10001) {
          if (isOfflineMusic(musicEntity)) {
            mKwaiFavoriteTag.setText(context.getString(R.string.music_offline));
          } else {
            mKwaiFavoriteTag.setText(context.getString(R.string.all_kuaishou_favorite));
          }

          mKwaiFavoriteTag.setVisibility(View.VISIBLE);
        } else {
          mKwaiFavoriteTag.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(musicEntity.getUrl())) {
          mLocalTag.setVisibility(View.GONE);
        } else {
          mLocalTag.setVisibility(musicEntity.getFavoriteType() == 2 ? View.GONE : View.VISIBLE);
        }
      } else {
        mLocalTag.setVisibility(View.GONE);
        if (isOfflineMusic(musicEntity)) {
          mKwaiFavoriteTag.setText(context.getString(R.string.music_offline));
          mKwaiFavoriteTag.setVisibility(View.VISIBLE);
        } else {
          mKwaiFavoriteTag.setVisibility(View.GONE);
        }
      }
    }

    /**
     * Adds or removes the favorite through MaterialRepository on an io thread, and updates the
     * icon on the main thread once the call returns true. On success it posts MusicCollectEvent,
     * which the adapter turns into a full favorite reload. A false result or an error only shows
     * the retry toast.
     */
    public final void toggleCollect(MusicEntity entity) {
      if (MusicCollectManager.INSTANCE.isCollected(entity)) {
        disposables.add(MaterialRepository.INSTANCE.removeFavorite(context, entity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
          if (aBoolean) {
            // On the favorite tab, the removed song leaves the list after the reload, so its
            // playback state and row views are reset first.
            if (adapter.getSelectFlag().equals("favorite")) {
              resetItem();
            }
            RxBus.getInstance().post(new MusicCollectEvent(entity, false));
            mCollectIv.setImageResource(R.drawable.icon_asset_collect_music);
            ToastUtils.show(context, context.getString(R.string.community_has_discollected));

            reportCollectClick(false);
          } else {
            ToastUtils.show(context, context.getString(R.string.net_error_retry));
          }
        }, throwable -> {
          throwable.printStackTrace();
          ToastUtils.show(context, context.getString(R.string.net_error_retry));
        }));
      } else {
        disposables.add(MaterialRepository.INSTANCE.addFavorite(context, entity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
          if (aBoolean) {
            mCollectIv.setImageResource(R.drawable.icon_asset_discollect_music);
            RxBus.getInstance().post(new MusicCollectEvent(entity, true));
            ToastUtils.show(context, context.getString(R.string.community_has_collected));

            reportCollectClick(true);
          } else {
            ToastUtils.show(context, context.getString(R.string.net_error_retry));
          }
        }, throwable -> {
          throwable.printStackTrace();
          ToastUtils.show(context, context.getString(R.string.net_error_retry));
        }));
      }
    }

    /**
     * Type code for the collect log: search always gives 4; otherwise hot gives 1, favorite 2,
     * history 3, and any other tab, including local, 1.
     */
    public final String getCollectType() {
      if (useFrom == MusicUseFrom.FROM_SEARCH) {
        return "4";
      }

      switch (adapter.getSelectFlag()) {
        case "hot": {
          return "1";
        }
        case "favorite": {
          return "2";
        }
        case "history": {
          return "3";
        }
        default: {
          return "1";
        }
      }
    }

    /**
     * Subscribes this row to the helper's state subject for its entity. If the helper has no
     * subject for it, the row gets no updates.
     */
    public final void bindPlayState() {
      if (disposables == null) {
        disposables = new CompositeDisposable();
      }

      BehaviorSubject<MusicDownloadState> subject = adapter.playbackHelper.getStateSubject(musicEntity);
      if (subject == null) {
        return;
      }

      // BehaviorSubject replays its current value on subscribe, so the first emission equals
      // lastState. The scroll and loading-more step below runs only when a later, different state
      // arrives, not when a row that is already playing is reattached.
      MusicDownloadState lastState = subject.getValue();
      disposables.add(subject.subscribe(
          musicDownloadState -> {
            if (musicDownloadState == null) {
              return;
            }
            switch (musicDownloadState.getStatus()) {
              case Normal:
                resetViews();
                break;
              case Playing:
                mDownloading.setVisibility(View.GONE);
                mCoverMask.setVisibility(View.VISIBLE);
                // The duration is scaled by 1000 to compare it with the millisecond clock. A 30 s
                // song started 12000 ms ago leaves a remainder of 18000, so the effect runs for
                // the rest of the song. Once the time has run out, no effect is started.
                double duration = musicEntity.getDuration() * 1000;
                double elapsed = System.currentTimeMillis() - musicEntity.getLastPlayTime();
                double remainder = duration - elapsed;
                if (remainder > 0) {
                  mMusicCut.setVisibility(View.VISIBLE);
                  mEffectedView.setVisibility(View.VISIBLE);
                  mEffectedView.resetEffect();
                  mEffectedView.setmListener(this);
                  mEffectedView.startEffect(remainder);
                }
                // The waveform start is the helper's start position times 1000, matching the
                // millisecond duration. The chorus value is passed unchanged.
                showWaveform(musicEntity.getPath(), duration, adapter.playbackHelper.getStartPosition() * 1000.0, (double)musicEntity.getChorus());

                if (lastState != null && lastState != musicDownloadState) {
                  // Posting waits until the row is laid out. If its bottom lies below the list's
                  // height, the list scrolls by the difference; for example, a bottom of 1100 in a
                  // 1000 px list scrolls 100.
                  mMusicCut.post(() -> {
                    if (itemView.getBottom() > recyclerView.getHeight()) {
                      recyclerView.scrollBy(0, itemView.getBottom() - recyclerView.getHeight());
                    }
                  });
                  adapter.setLoadingMore(true);
                }
                break;
              case Downloading:
                mDownloading.setVisibility(View.VISIBLE);
                mCoverMask.setVisibility(View.VISIBLE);
                mDownloading.setProgress(musicDownloadState.getProgress());
                mEffectedView.setVisibility(View.GONE);
                mMusicCut.setVisibility(View.GONE);
                // Downloading and Downloaded both hide the effect and the cut pointer and stop the
                // effect drawing. Only Downloaded also clears the cover mask.
                mEffectedView.setStopDraw(true);
                break;
              case Downloaded:
                mDownloading.setVisibility(View.GONE);
                mEffectedView.setVisibility(View.GONE);
                mCoverMask.setVisibility(View.GONE);
                mMusicCut.setVisibility(View.GONE);
                mEffectedView.setStopDraw(true);
                break;
            }
          },
          throwable -> {

          }));
    }

    /**
     * Disposes without a null check, so it relies on a prior bindPlayState. Nulling the field lets
     * the next attach start a fresh container.
     */
    public final void unbindPlayState() {
      disposables.dispose();
      disposables = null;
      mDownloading.setVisibility(View.GONE);
    }

    /**
     * Prefers the local path, then the media source's file path, and returns an empty string when
     * neither is available.
     */
    public final String getPlayPath() {
      if (!TextUtils.isEmpty(musicEntity.getPath())) {
        return musicEntity.getPath();
      }

      if (mediaSource != null) {
        return mediaSource.getFilePath();
      }

      return "";
    }

    public final void reportCollectClick(boolean b) {
      HashMap<String, String> params = new HashMap<>();
      // Status 0 means the song was collected; 1 means it was removed.
      params.put("status", b ? "0" : "1");
      params.put("type", getCollectType());

      Analytics.logEvent("edit_sound_music_add_like_click", params);
    }

    /**
     * True only for favoriteType 10001 entries whose music status is not 2. A null entity gives
     * false.
     */
    public final boolean isOfflineMusic(MusicEntity Music) {
      return Music != null && Music.getFavoriteType() == 10001 && Music.getMusicStatus() != 2;
    }

    /**
     * Resets the waveform with this song's data and installs a scroll listener in which only the
     * end of a scroll acts.
     */
    public final void showWaveform(String path, Double duration, Double cutStart, Double chorusStart) {
      mAudioWaveView.setLoading(true);
      mAudioWaveView.setData(new AudioWaveViewEntity(path, duration, cutStart, chorusStart, null));
      mAudioWaveView.setScrollListener(new AudioWaveView.ScrollListener() {
        @Override
        public void onScrollStart(double scrollX) {}

        @Override
        public void onScrollEnd(double scrollX) {
          // scrollX is in milliseconds. The helper stores it in seconds. The player range runs
          // from scrollX to the duration in whole seconds times 1000, because the int cast applies
          // before the multiply, so 30.7 s ends at 30000.
          adapter.playbackHelper.setStartPosition(scrollX / 1000);
          player.setPlayRange((int)scrollX, (int)musicEntity.getDuration() * 1000);
          if (player.isPlaying()) {
            player.seekAndPlay((int)scrollX);
          } else {
            // When nothing is playing, the file is opened first and the seek waits until it is
            // prepared. The prepared listener is then cleared so that it fires only once.
            player.open(context, Uri.parse(getPlayPath()), mp -> {
              player.setOnPreparedListener(null);
              player.seekAndPlay((int)scrollX);
            });
          }
        }

        @Override
        public void onScrolling(double scrollX) {}
      });
    }
  }

  /**
   * An explicit source is returned unchanged. NONE is resolved from the header's select flag, not
   * the adapter's, and stays NONE when there are no channels. Any flag not listed maps to OTHER.
   */
  public final MusicUseFrom getUseFrom() {
    MusicUseFrom from = useFrom;
    if (from == MusicUseFrom.NONE) {
      if (channels != null) {
        switch (channels.getSelectFlag()) {
          case "hot":
            from = MusicUseFrom.FROM_RECOMMEND;
            break;
          case "history":
            from = MusicUseFrom.FROM_MY;
            break;
          case "local":
            from = MusicUseFrom.FROM_LOCAL;
            break;
          case "favorite":
            from = MusicUseFrom.FROM_FAVORITE;
            break;
          case "kwai_favorite":
            from = MusicUseFrom.FROM_KWAI_FAVORITE;
            break;
          default:
            from = MusicUseFrom.OTHER;
        }
      }
    }

    return from;
  }

  /**
   * Skips entries whose path is already in the local list, then removes entries whose files are
   * gone and refreshes. A null music list leaves everything unchanged.
   */
  public void addLocalMusics(@NonNull MusicsEntity musicsEntity) {
    if (musicsEntity.getMusic() != null) {
      for (MusicEntity music : musicsEntity.getMusic()) {
        if (!containsLocalPath(music.getPath())) {
          localList.add(music);
        }
      }
      removeMissingLocalMusic();
    }
  }

  /**
   * Linear scan that compares paths for exact equality.
   */
  public final boolean containsLocalPath(String path) {
    for (MusicEntity music : localList) {
      if (music.getPath().equals(path)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Appending inserts after the existing rows, shifted by one for the header: with a header and 20
   * rows, 5 new songs are announced at position 21. Replacing stops playback first, because the
   * rows for the old list are about to disappear.
   */
  public void setMusics(@NonNull MusicsEntity musics, boolean appendTail) {
    if (this.useFrom == MusicUseFrom.FROM_SEARCH) {
      setLoadingMore(false);
    }

    if (appendTail) {
      int pos = (this.channels != null) ? currentList.size() + 1 : currentList.size();
      currentList.addAll(musics.getMusic());
      notifyItemRangeInserted(pos, musics.getMusic().size());
    } else {
      player.release();
      playbackHelper.stop();
      // currentList refers to the selected tab's list, so this clear also empties that tab's list
      // before it is refilled.
      currentList.clear();
      currentList.addAll(musics.getMusic());
      notifyDataSetChanged();
    }
  }

  /**
   * Sets the header flag to hot when it is empty, then asks position 0 to rebind.
   */
  public void setChannels(@NonNull MusicChannelsEntity channels) {
    this.channels = channels;
    if (TextUtils.isEmpty(this.channels.getSelectFlag())) {
      this.channels.setSelectFlag("hot");
    }

    notifyItemChanged(0);
  }

  public String getSelectFlag() {
    return selectFlag;
  }

  /**
   * Points currentList at the tab's list and sets channelId, then notifies and records the flag.
   * With shouldRefresh true, repeating the current flag does nothing; false forces the refresh, as
   * the favorite reload does. An unknown flag keeps the current list and id but still becomes
   * selectFlag.
   */
  public void selectChannel(String flag, boolean shouldRefresh) {
    if (shouldRefresh && selectFlag.equals(flag)) {
      return;
    }

    switch (flag) {
      case "hot":
        currentList = hotList;
        channelId = 100;
        break;
      case "favorite":
        currentList = favoriteList;
        channelId = 40;
        Map<String, String> params = new HashMap<>();
        params.put("tabname", "my_collect");
        Analytics.logEvent("edit_sound_music_add_liketab_view", params);
        break;
      case "history":
        currentList = historyList;
        channelId = 10;
        break;
      case "local":
        currentList = localList;
        channelId = 20;
        break;
      case "kwai_favorite": {
        currentList = kwaiFavoriteList;
        channelId = 50;

        // Entry source for the log: 1 when no tab was selected yet, 10 when this tab is entered
        // again (possible only with shouldRefresh false), and 2 when coming from another tab.
        String source = "1";
        if (TextUtils.isEmpty(selectFlag)) {
          source = "1";
        } else {
          source = selectFlag.equals("kwai_favorite") ? "10" : "2";
        }

        Analytics.logEvent("music_kuai_collect_enter", AnalyticsParams.INSTANCE.of(
                                                    new Pair<String, String>("source", source)));
        break;
      }
    }

    notifyDataSetChanged();
    // selectFlag is updated only after the switch, so that the kwai_favorite case above still sees
    // the previous tab.
    selectFlag = flag;

    if (channelChangeListener != null) {
      // The listener receives the new flag and whether that tab's list is empty.
      channelChangeListener.onChannelChanged(flag, currentList.isEmpty());
    }
  }

  public void setChannelChangeListener(OnChannelChangeListener channelChangeListener) {
    this.channelChangeListener = channelChangeListener;
  }

  public interface OnChannelChangeListener {
    void onChannelChanged(String flag, boolean isEmpty);
  }

  /**
   * Adds to the hot list without notifying, like the other append methods.
   */
  public void appendHotMusics(MusicsEntity musics) {
    this.hotList.addAll(musics.getMusic());
  }

  /**
   * The event's entity and flag are not used. The whole favorite list is reloaded from the
   * repository off the main thread; then MusicCollectManager and the list are rebuilt, and the
   * favorite tab is redrawn if it is on screen. Errors are dropped.
   */
  public final void loadFavoriteAndRefresh(MusicEntity musicEntity, boolean collect) {
    disposables.add(Observable.fromCallable(this::loadKwaiFavoriteMusics).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(musicsEntity1 -> {
      // loadKwaiFavoriteMusics always sets result 1, so this check passes for every load that
      // completes.
      if (musicsEntity1.getResult() == 1) {
        updateFavorites(musicsEntity1);
        if (selectFlag.equals("favorite")) {
          selectChannel("favorite", false);
        }
      }
    }, throwable -> {

    }));
  }

  /**
   * Reads every favorite material from MaterialRepository and converts each one to a MusicEntity.
   * The read blocks, so the caller runs it on an io thread.
   */
  public final MusicsEntity loadKwaiFavoriteMusics() {
    MusicsEntity entity = new MusicsEntity();
    List<MusicEntity> musicEntityList = new ArrayList<>();

    for (Material item : MaterialRepository.INSTANCE.getFavoriteMaterials(AppContext.getContext())) {
      musicEntityList.add(MaterialExtKt.changeToMusic(item));
    }
    entity.setMusic(new ArrayList<>(musicEntityList));
    entity.setResult(1);

    return entity;
  }

  /**
   * Reads the duration from the audio file at the entity's path and stores it on the entity. With
   * no path, the entity is returned unchanged. onClick runs this on an io thread.
   */
  public static MusicUsedEntity computeDuration(MusicUsedEntity musicUsedEntity) throws Exception {
    String path = musicUsedEntity.getMusicEntity().getPath();
    if (TextUtils.isEmpty(path)) {
      return musicUsedEntity;
    }

    double duration = VideoProjectUtilExtKt.getAudioDuration(FadeCalculator.INSTANCE, path);
    musicUsedEntity.getMusicEntity().setDuration(duration);

    return musicUsedEntity;
  }
}
