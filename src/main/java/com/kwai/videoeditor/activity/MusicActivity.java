/*
 * Runs the music library screen: one list shows channel tabs (hot, favorite, history, local,
 * kwai_favorite) and a second list shows keyword search results, and the chosen track goes back to
 * the caller as a MusicUsedEntity with result code 1. MusicPresenter does the loading and calls
 * back into the show* methods. Those methods fill the shared MusicRecyclerAdapter, move the paging
 * cursors forward and mark sections in loadedFlags, so the list can scroll to a saved position
 * once all five sections are in. initViews must run before anything else, because it creates the
 * presenter, handler and adapters that every later callback uses. Router and EventBus
 * subscriptions open sub-pages, the local picker and login, and onDestroy releases them.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.neptune.Neptune;
import com.kwai.videoeditor.support.MusicPageOpenFrom;
import com.kwai.videoeditor.support.MusicUseFrom;
import com.kwai.videoeditor.ui.adapter.MusicRecyclerAdapter;
import com.kwai.videoeditor.widget.SearchEdit;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AbTestConfig;
import unnamed.ActivityHost;
import unnamed.AnalyticsParams;
import unnamed.Analytics;
import unnamed.AppGlobals;
import unnamed.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.ErrorReporter;
import unnamed.EventBus;
import unnamed.EventRouter;
import unnamed.KeyboardUtils;
import unnamed.KwaiBindEvent;
import unnamed.KwaiLoginEvent;
import unnamed.KwaiLoginFacade;
import unnamed.Logger2;
import unnamed.MusicDataCache;
import unnamed.MusicDataCacheImpl;
import unnamed.MusicPresenter;
import unnamed.MusicView;
import unnamed.OpenChannelEvent;
import unnamed.PageTracker;
import unnamed.PickLocalMusicEvent;

/**
 * Serves as the presenter's view and as the listener for item clicks and tab changes on the main
 * adapter. Only item clicks are wired on the search adapter.
 */
public class MusicActivity extends BaseActivity<MusicPresenter> implements MusicView, MusicRecyclerAdapter.OnMusicItemClickListener, MusicRecyclerAdapter.OnChannelChangeListener {
    @BindView(R.id.music_edit)
    public SearchEdit mEditText;
    @BindView(R.id.music_hoy_my_ll)
    public LinearLayout mHotAndMyLayout;
    public EventRouter eventRouter;
    public MusicRecyclerAdapter adapter;
    @BindView(R.id.music_cancel_tv)
    public TextView mCancel;
    @BindView(R.id.music_search)
    public LinearLayout mSearchLayout;
    @BindView(R.id.music_search_none)
    public TextView mSearchNoneText;
    @BindView(R.id.music_recycler)
    public RecyclerView mMusicRecycler;
    @BindView(R.id.music_search_result)
    public RecyclerView mSearchRecycler;
    public MusicRecyclerAdapter searchAdapter;
    /**
     * Comes from the "channelId" extra and defaults to 100. It chooses the starting tab: 10 is
     * history, 20 is local, 30 or 100 and above is hot, 40 is favorite and 50 is kwai_favorite. A
     * value above 100 also opens ChannelMusicActivity straight away.
     */
    public int channelId;
    public String channelName;
    public String musicId;
    /**
     * Paging cursor for the hot list, replaced by each showHotMusics result. The scroll listener
     * stops loading more hot items once it equals "no_more", compared without regard to case.
     */
    public String pcursor = "";
    /**
     * In spite of its name, this is the paging cursor for the kwai_favorite list that
     * loadSearchMusic sends. A null cursor from the presenter is stored as "".
     */
    public String searchPcursor = "";
    /**
     * One flag per section: 0 hot, 1 favorite, 2 kwai_favorite (set only on KWAI_SUCCESS), 3
     * history and 4 local. markLoaded acts once all five are true.
     */
    public boolean[] loadedFlags = new boolean[5];
    /**
     * Saved list position taken from the latest section result whose position is above zero.
     * markLoaded scrolls to one past it.
     */
    public int position;
    public String keyword = "";
    public Handler handler;
    /**
     * Reads keyword when it runs, not when it is posted, so a delayed post always searches the
     * latest text.
     */
    public Runnable searchRunnable = () -> onSearchClick(keyword);
    @BindView(R.id.no_collect_music_content)
    public View mCollectEmptyView;
    /**
     * A single cache shared by the main and search adapters and released in onDestroy.
     */
    public MusicDataCache dataCache = new MusicDataCacheImpl();
    public String openFrom = "";
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Taken from the "used_music_id" extra and stamped onto every MusicUsedEntity this screen
     * returns, so the caller can match the result to its request.
     */
    public long usedMusicId = 0;
    /**
     * Reset to true on every onResume, so ensureLoaded reloads channel data each time the screen
     * comes back.
     */
    public boolean needInitialLoad = true;

    public enum KwaiMusicStatus {
        KWAI_SUCCESS,
        KWAI_NO_LOGIN,
        KWAI_NO_BIND
    }

    /**
     * Opens a channel sub-page with request code 100. Its result comes back through
     * onActivityResult, which passes it on to this screen's caller.
     */
    private void startActivity(OpenChannelEvent openChannelEvent) {
        ChannelMusicActivity.start(this, 100, openChannelEvent.getChannelId(), openChannelEvent.getChannelName(), this.openFrom);
    }

    public final void loadMoreHot() {
        this.presenter.loadHotMusics(this.pcursor);
    }

    /**
     * Posted to the view queue so it runs after layout, when the heights it reads are real. It
     * centres the empty view in the space below the header item. For example, a header bottom of
     * 200, an empty view height of 100, a recycler height of 1000 and a header height of 150 give
     * 200 + (100 + 1000 - 150) / 2 = 675 as the top margin.
     */
    public final void showCollectEmptyView() {
        this.mCollectEmptyView.post(new Runnable() {
            @Override
            public void run() {
                View musicRecycler = MusicActivity.this.getWindow().getDecorView().findViewById(R.id.music_recycler);
                View headItem = MusicActivity.this.getWindow().getDecorView().findViewById(R.id.head_item);
                // Either view can be missing, for example when the header row is not attached. The
                // view then stays in its current state.
                if (musicRecycler == null || headItem == null) {
                    return;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) MusicActivity.this.mCollectEmptyView.getLayoutParams();
                layoutParams.topMargin = headItem.getBottom() + ((MusicActivity.this.mCollectEmptyView.getHeight() + musicRecycler.getHeight()) - headItem.getHeight()) / 2;
                MusicActivity.this.mCollectEmptyView.setLayoutParams(layoutParams);
                MusicActivity.this.mCollectEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick
    public void OnClickCancel() {
        finish();
    }

    /**
     * Bound by the view binding to touches on the hot and my layout. When the soft keyboard is not
     * showing, it drops focus from the search box. It returns false on both paths so that the
     * touch still reaches the children.
     */
    @OnTouch
    public boolean OnTouch() {
        if (!KeyboardUtils.INSTANCE.isSoftInputShown(this)) {
            this.mEditText.clearFocus();
            return false;
        }
        return false;
    }

    @Override
    public void initData() {
        this.presenter.loadData();
    }

    /**
     * Passes the current flag into loadChannelData before clearing it, so the presenter sees true
     * on this call.
     */
    public final void ensureLoaded() {
        if (this.needInitialLoad) {
            loadChannelData();
            this.needInitialLoad = false;
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Request 100 is the channel sub-page. Any positive result code with data is accepted, the
        // returned music is stamped with usedMusicId, and the result is forwarded with code 1.
        if (i == 100 && i2 > 0 && intent != null) {
            MusicUsedEntity musicUsedEntity = (MusicUsedEntity) intent.getParcelableExtra("music");
            musicUsedEntity.setId(this.usedMusicId);
            intent.putExtra("music", musicUsedEntity);
            setResult(1, intent);
            finish();
        } else if (i == 101 && intent != null && i2 == Activity.RESULT_OK) {
            ArrayList allMedia = (ArrayList) intent.getSerializableExtra("all_media");
            if (allMedia != null && allMedia.size() > 0) {
                Media media = (Media) allMedia.get(0);
                String path = media.getPath();
                if (!TextUtils.isEmpty(path)) {
                    MusicUsedEntity localMusicUsedEntity = new MusicUsedEntity();
                    // Channel 20 is the id this screen maps to the "local" tab.
                    localMusicUsedEntity.setChannelId(20);
                    localMusicUsedEntity.setChannelName(null);
                    localMusicUsedEntity.setId(this.usedMusicId);
                    MusicEntity musicEntity = new MusicEntity();
                    musicEntity.setEncryptId(media.getId());
                    // Divides the accurate duration by 1000, so 3500 becomes 3.5.
                    musicEntity.setDuration(media.getAccurateDuration() / 1000.0d);
                    // With no media name, the file name from the path is used, for example
                    // "song.mp3" from "/x/song.mp3".
                    if (TextUtils.isEmpty(media.getName())) {
                        media.setName(new File(path).getName());
                    }
                    musicEntity.setName(media.getName());
                    musicEntity.setPath(path);
                    localMusicUsedEntity.setMusicEntity(musicEntity);
                    intent.putExtra("music", localMusicUsedEntity);
                    setResult(1, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A GONE hot and my layout means search mode is showing. Back then restores the browse
        // view instead of leaving. Clearing the text also runs the empty-text branch of the text
        // watcher.
        if (this.mHotAndMyLayout.getVisibility() == View.GONE) {
            this.mHotAndMyLayout.setVisibility(View.VISIBLE);
            this.mSearchLayout.setVisibility(View.GONE);
            this.mSearchNoneText.setVisibility(View.GONE);
            this.searchAdapter.release();
            this.mEditText.setText("");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adapters are destroyed and detached from their recyclers before the router, the
        // disposables and the presenter are torn down, so no callback reaches a destroyed adapter
        // through a live list.
        this.searchAdapter.destroy();
        this.adapter.destroy();
        this.mMusicRecycler.setAdapter(null);
        this.mSearchRecycler.setAdapter(null);
        // Drops every subscription that bindRouterEvents tied to this activity through
        // bindSubscription.
        this.eventRouter.unbind(this);
        this.disposables.dispose();
        this.presenter.destroy();
        this.dataCache.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both adapters are released on every pause. onResume then reloads the channel data.
        this.searchAdapter.release();
        this.adapter.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.needInitialLoad = true;
        ensureLoaded();
        AppGlobals.INSTANCE.trackActivity(new WeakReference<>(this));
    }

    public final void subscribeEvents() {
        // Every event from the bus reloads the kwai_favorite list, sending true as the second
        // argument. The subscription lives in disposables, which onDestroy disposes.
        this.disposables.add(EventBus.observe().subscribe(event -> loadSearchMusic(true), ErrorReporter.SchedulerFactory.errorConsumer("", 254)));
    }

    public final void readOpenFrom() {
        String openFromExtra = getIntent().getStringExtra("open_from");
        this.openFrom = openFromExtra;
        if (openFromExtra == null) {
            // Without the extra, openFrom falls back to the ordinal of NONE as a string, matching
            // the form that startMusicActivityWithChannel writes.
            this.openFrom = String.valueOf(MusicPageOpenFrom.NONE.ordinal());
        }
    }

    /**
     * Subscribes to four router events and ties each subscription to this activity, so the single
     * unbind in onDestroy removes them all.
     */
    public final void bindRouterEvents() {
        EventRouter router = EventRouter.getInstance();
        this.eventRouter = router;
        Disposable disposable = router.subscribe(OpenChannelEvent.class, new Consumer<OpenChannelEvent>() {
            @Override
            public void accept(OpenChannelEvent openChannelEvent) {
                MusicActivity.this.startActivity(openChannelEvent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                ErrorReporter.SchedulerFactory.report("", 356, th);
                th.printStackTrace();
            }
        });
        this.eventRouter.bindSubscription(this, disposable);
        // Opens the media picker with request code 101. The picked file is turned into a local
        // track in onActivityResult.
        this.eventRouter.bindSubscription(this, this.eventRouter.subscribe(PickLocalMusicEvent.class,
                event -> StartCreateActivity.launcher.launchWithParams(this, true, 0, 101, "editor_video_bgm_picker", null, null),
                th -> {}));
        this.eventRouter.bindSubscription(this, this.eventRouter.subscribe(KwaiLoginEvent.class,
                event -> Neptune.INSTANCE.openUri("editorapp://login?from=".concat("kwai_favorite_music"), null),
                th -> th.printStackTrace()));
        this.eventRouter.bindSubscription(this, this.eventRouter.subscribe(KwaiBindEvent.class,
                event -> new KwaiLoginFacade().bind(new ActivityHost(this)),
                th -> th.printStackTrace()));
    }

    public final void initSearchListeners() {
        this.mEditText.setOnFocusChangeListener((view, z) -> trackSearchEnter(z));
        this.mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // 3 is the search IME action
                if (i == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(view.getText().toString())) {
                    // Logs results for the previous keyword before keyword is overwritten. The
                    // pending debounced search is then replaced by an immediate post.
                    MusicActivity.this.reportSearchResultEvent();
                    MusicActivity.this.keyword = view.getText().toString();
                    MusicActivity.this.handler.removeCallbacks(MusicActivity.this.searchRunnable);
                    MusicActivity.this.handler.post(MusicActivity.this.searchRunnable);
                    KeyboardUtils.INSTANCE.hideKeyboard(MusicActivity.this);
                    MusicActivity.this.mEditText.clearFocus();
                    return false;
                }
                return false;
            }
        });
        this.mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Cancels any queued search on every change, so only the last edit within 250 ms
                // leads to a search.
                MusicActivity.this.handler.removeCallbacks(MusicActivity.this.searchRunnable);
                // Emptied text leaves search mode. The search list is cleared by setting an empty
                // MusicsEntity, so old results do not show up again.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    MusicActivity.this.mHotAndMyLayout.setVisibility(View.VISIBLE);
                    MusicActivity.this.reportSearchResultEvent();
                    MusicActivity.this.mSearchLayout.setVisibility(View.GONE);
                    KeyboardUtils.INSTANCE.hideKeyboardFrom(MusicActivity.this.mSearchLayout);
                    MusicsEntity musicsEntity = new MusicsEntity();
                    musicsEntity.setMusic(new ArrayList<>());
                    ((MusicRecyclerAdapter) MusicActivity.this.mSearchRecycler.getAdapter()).setMusics(musicsEntity, false);
                    return;
                }
                // Logs the outgoing keyword's results before it is replaced.
                MusicActivity.this.reportSearchResultEvent();
                MusicActivity.this.keyword = charSequence.toString();
                // Debounce the search while the user is typing
                MusicActivity.this.handler.postDelayed(MusicActivity.this.searchRunnable, 250L);
            }
        });
    }

    /**
     * Logs a search result event of type "1" only when the search list has items and is not
     * loading more. With an empty list nothing is logged, because reportEmptySearch covers that
     * case.
     */
    public final void reportSearchResultEvent() {
        int itemCount = this.searchAdapter.getItemCount();
        boolean isLoadingMore = this.searchAdapter.isLoadingMore();
        if (itemCount != 0 && !isLoadingMore) {
            Analytics.logEvent("music_search_result", AnalyticsParams.ParamsBuilder.of(new Pair("type", "1"), new Pair("content", this.keyword)));
        }
    }

    public final void loadMoreChannels() {
        this.presenter.loadMoreChannels();
    }

    public final void loadChannelData() {
        this.presenter.loadChannelData(this.needInitialLoad);
    }

    public final void hideLoading() {
        this.presenter.hideLoading();
    }

    @Override
    public void initViews(Bundle bundle) {
        // Reads the extras before the presenter and the adapters are created, because the adapter
        // type and presenter.init both depend on channelId.
        this.channelId = getIntent().getIntExtra("channelId", 100);
        this.channelName = getIntent().getStringExtra("channelName");
        this.musicId = getIntent().getStringExtra("musicId");
        this.usedMusicId = getIntent().getLongExtra("used_music_id", 0L);
        this.presenter = new MusicPresenter(getBaseContext(), this);
        // Created before initSearchListeners, whose callbacks post searchRunnable to it.
        this.handler = new Handler();
        readOpenFrom();
        bindRouterEvents();
        initSearchListeners();
        subscribeEvents();
        PageTracker.INSTANCE.onPageEnter("music_library");
        this.mEditText.setVisibility(AbTestConfig.INSTANCE.isMusicSearchEnabled() ? View.VISIBLE : View.GONE);
        this.mMusicRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // Any starting channel other than 50 creates the main adapter with type 100.
        this.adapter = new MusicRecyclerAdapter(this.channelId == 50 ? 50 : 100, null, MusicUseFrom.NONE, this.dataCache);
        this.adapter.setOnMusicItemClickListener(this);
        this.adapter.setChannelChangeListener(this);
        this.mMusicRecycler.setAdapter(this.adapter);
        this.mMusicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                // Load the next page once scrolling stops at the last item
                if (i == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = MusicActivity.this.mMusicRecycler.getLayoutManager();
                    // Loads the next page only when the last item is visible and the main adapter
                    // is still attached. Scrolls that end on the hot tab page the hot list,
                    // scrolls on the kwai_favorite tab page that list, and any other tab does
                    // nothing.
                    if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1 && (MusicActivity.this.mMusicRecycler.getAdapter() == MusicActivity.this.adapter)) {
                        if (!MusicActivity.this.adapter.getSelectFlag().equals("hot") || MusicActivity.this.pcursor.equalsIgnoreCase("no_more")) {
                            if (!MusicActivity.this.adapter.getSelectFlag().equals("kwai_favorite") || MusicActivity.this.searchPcursor.equalsIgnoreCase("no_more")) {
                                return;
                            }
                            MusicActivity.this.loadSearchMusic(false);
                            return;
                        }
                        MusicActivity.this.loadMoreHot();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
            }
        });
        this.mSearchRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // Search results use their own adapter with type 30 and FROM_SEARCH, but they share the
        // same cache.
        this.searchAdapter = new MusicRecyclerAdapter(30, null, MusicUseFrom.FROM_SEARCH, this.dataCache);
        this.searchAdapter.setOnMusicItemClickListener(this);
        this.mSearchRecycler.setAdapter(this.searchAdapter);
        this.presenter.init(this.channelId, this.musicId);
        int channelId = this.channelId;
        // Opens the channel sub-page at once for ids above 100. The list here is still set up
        // behind it.
        if (channelId > 100) {
            ChannelMusicActivity.start(this, 100, channelId, this.channelName, this.openFrom);
        }
    }

    public final void trackSearchEnter(boolean z) {
        if (z) {
            Analytics.logEvent("music_search_enter", AnalyticsParams.ParamsBuilder.of(new Pair("type", this.openFrom)));
        }
    }

    public final void loadSearchMusic(boolean z) {
        this.presenter.loadKwaiFavorites(this.searchPcursor, z);
    }

    @Override
    public void showLocalMusics(MusicsEntity musicsEntity) {
        if (musicsEntity.getMusic() != null && musicsEntity.getMusic().size() > 0) {
            this.adapter.addLocalMusics(musicsEntity);
        }
        if (this.channelId == 20) {
            this.adapter.selectChannel("local", false);
        }
        // Zero or less leaves the position saved by an earlier section in place.
        if (musicsEntity.getPosition() > 0) {
            this.position = musicsEntity.getPosition();
        }
        markLoaded(4);
    }

    /**
     * Logs an empty search event of type "2" when the result is null or its list is empty. It
     * returns early for a non-empty list.
     */
    public final void reportEmptySearch(MusicsEntity musicsEntity) {
        if ((musicsEntity == null || musicsEntity.getMusic().size() != 0) && musicsEntity != null) {
            return;
        }
        Analytics.logEvent("music_search_result", AnalyticsParams.ParamsBuilder.of(new Pair("type", "2"), new Pair("content", this.keyword)));
    }

    @Override
    public void showHistoryMusics(MusicsEntity musicsEntity) {
        if (musicsEntity.getMusic() != null && musicsEntity.getMusic().size() > 0) {
            this.adapter.appendHistory(musicsEntity);
        }
        if (this.channelId == 10) {
            this.adapter.selectChannel("history", false);
        }
        if (musicsEntity.getPosition() > 0) {
            this.position = musicsEntity.getPosition();
        }
        markLoaded(3);
    }

    @Override
    public void showSearchResult(MusicsEntity musicsEntity) {
        // Results that arrive after the box was cleared are ignored, so a late response cannot
        // reopen search mode.
        if (!TextUtils.isEmpty(this.mEditText.getText())) {
            this.mHotAndMyLayout.setVisibility(View.GONE);
            this.mSearchLayout.setVisibility(View.VISIBLE);
            if (musicsEntity != null) {
                reportEmptySearch(musicsEntity);
                this.searchAdapter.setMusics(musicsEntity, false);
                if (musicsEntity.getMusic() != null && musicsEntity.getMusic().size() > 0) {
                    this.mSearchNoneText.setVisibility(View.GONE);
                } else {
                    this.mSearchNoneText.setVisibility(View.VISIBLE);
                }
            }
            // An empty main list at this point means browse data never loaded, so initData asks
            // the presenter to load again.
            if (this.adapter.getItemCount() == 0) {
                initData();
            }
        }
    }

    public static void startMusicActivity(Activity activity, int i, MusicPageOpenFrom musicPageOpenFrom) {
        startMusicActivityWithChannel(activity, i, musicPageOpenFrom, null);
    }

    public static void startMusicActivityWithChannel(Activity activity, int i, MusicPageOpenFrom musicPageOpenFrom, Integer num) {
        Intent intent = new Intent(activity, MusicActivity.class);
        // Sends the origin as its ordinal string. No channelId extra is written when num is null,
        // so initViews falls back to 100.
        intent.putExtra("open_from", String.valueOf(musicPageOpenFrom.ordinal()));
        if (num != null) {
            intent.putExtra("channelId", num);
        }
        activity.startActivityForResult(intent, i);
        Analytics.logEvent("music_enter", AnalyticsParams.ParamsBuilder.of(new Pair("type", String.valueOf(musicPageOpenFrom.ordinal()))));
        // Adds an extra event only for channel 50 opened from FROM_EDITOR_PRO.
        if (num != null && num.intValue() == 50 && musicPageOpenFrom.equals(MusicPageOpenFrom.FROM_EDITOR_PRO)) {
            Analytics.logSimpleEvent("edit_music_kuai_collect");
        }
    }

    public final void onSearchClick(String str) {
        this.presenter.search(str);
        Analytics.logEvent("music_search_click", AnalyticsParams.ParamsBuilder.of(new Pair("keyword", str)));
    }

    @Override
    public void showFavoriteMusics(MusicsEntity musicsEntity) {
        this.adapter.updateFavorites(musicsEntity);
        if (this.channelId == 40) {
            this.adapter.selectChannel("favorite", false);
        }
        if (musicsEntity.getPosition() > 0) {
            this.position = musicsEntity.getPosition();
        }
        markLoaded(1);
    }

    @Override
    public void showChannels(MusicChannelsEntity musicChannelsEntity) {
        // Turns the starting channel id into the tab flag before the channels reach the adapter.
        // Ids 30 and 100 and above keep the flag the presenter sent.
        int channelId = this.channelId;
        if (channelId == 40) {
            musicChannelsEntity.setSelectFlag("favorite");
        } else if (channelId == 10) {
            musicChannelsEntity.setSelectFlag("history");
        } else if (channelId == 20) {
            musicChannelsEntity.setSelectFlag("local");
        } else if (channelId == 50) {
            musicChannelsEntity.setSelectFlag("kwai_favorite");
        }
        this.adapter.setChannels(musicChannelsEntity);
        if (musicChannelsEntity.isCache()) {
            Logger2.info("showChannel", "channel数据来自缓存");
        } else {
            Logger2.info("showChannel", "channel数据来自网络");
        }
        // Channel data arriving starts the per-section loads: the first hot page, more channels
        // and the first kwai_favorite page.
        loadMoreHot();
        loadMoreChannels();
        loadSearchMusic(false);
        hideLoading();
    }

    @Override
    public void showHotMusics(MusicsEntity musicsEntity) {
        if (musicsEntity.getMusic() != null && musicsEntity.getMusic().size() > 0) {
            this.adapter.appendHotMusics(musicsEntity);
        }
        // Stored even when the page had no items, so a "no_more" cursor still stops further loads.
        this.pcursor = musicsEntity.getPcursor();
        if (musicsEntity.isCache()) {
            Logger2.info("showRecommendMusic", "music数据来自缓存");
        } else {
            Logger2.info("showRecommendMusic", "music数据来自网络");
        }
        int channelId = this.channelId;
        // The default id of 100 also selects hot, so hot is the starting tab whenever no other
        // channel was asked for.
        if (channelId == 30 || channelId >= 100) {
            this.adapter.selectChannel("hot", false);
        }
        if (musicsEntity.getPosition() > 0) {
            this.position = musicsEntity.getPosition();
        }
        markLoaded(0);
    }

    @Override
    public void showKwaiFavoriteMusics(MusicsEntity musicsEntity, KwaiMusicStatus kwaiMusicStatus) {
        this.adapter.setKwaiStatus(kwaiMusicStatus);
        if (musicsEntity.getMusic() != null && musicsEntity.getMusic().size() > 0) {
            this.adapter.appendKwaiFavorites(musicsEntity);
        }
        // A null cursor becomes "" so later equalsIgnoreCase calls and the next request never
        // receive null.
        if (musicsEntity.getPcursor() == null) {
            this.searchPcursor = "";
        } else {
            this.searchPcursor = musicsEntity.getPcursor();
        }
        // Also selects the tab when the adapter's own channel id is 50, not only when this screen
        // was started on it.
        if (this.channelId == 50 || this.adapter.getChannelId() == 50) {
            this.adapter.selectChannel("kwai_favorite", false);
        }
        // Any other status does not mark section 2, so the scroll to the saved position in
        // markLoaded does not happen while that status lasts.
        if (kwaiMusicStatus == KwaiMusicStatus.KWAI_SUCCESS) {
            if (musicsEntity.getPosition() > 0) {
                this.position = musicsEntity.getPosition();
            }
            markLoaded(2);
        }
    }

    @Override
    public void onLocalMusicMissing() {
        this.adapter.removeMissingLocalMusic();
    }

    // Scrolls to the remembered position once all five sections have loaded
    public final void markLoaded(int i) {
        // A section that reports twice is counted only once.
        boolean[] loaded = this.loadedFlags;
        if (loaded[i]) {
            return;
        }
        loaded[i] = true;
        if (loaded[0] && loaded[1] && loaded[2] && loaded[3] && loaded[4]) {
            int channelId = this.channelId;
            // Hot-oriented starts (30, or above 100 where a sub-page opened) keep the list at the
            // top. For example, a saved position of 7 on channel 40 scrolls to 8.
            if (channelId > 100 || channelId == 30) {
                return;
            }
            this.mMusicRecycler.scrollToPosition(this.position + 1);
        }
    }

    @Override
    public void onItemClick(MusicUsedEntity musicUsedEntity, MusicUseFrom musicUseFrom, String str) {
        Intent intent = new Intent();
        // The entity is stamped before it goes into the intent. trackMusicUse runs after finish()
        // and reads this id back as session_id.
        musicUsedEntity.setId(this.usedMusicId);
        intent.putExtra("music", musicUsedEntity);
        setResult(1, intent);
        finish();
        trackMusicUse(musicUsedEntity, String.valueOf(musicUseFrom.ordinal()), str);
    }

    @Override
    public void onChannelChanged(String str, boolean z) {
        // A true flag on the favorite tab shows the empty view. On kwai_favorite it does so only
        // with KWAI_SUCCESS status, and every other case hides it.
        if (str.equals("favorite") && z) {
            showCollectEmptyView();
        } else if (str.equals("kwai_favorite")) {
            if (this.adapter.getKwaiStatus() == KwaiMusicStatus.KWAI_SUCCESS && z) {
                showCollectEmptyView();
            } else {
                this.mCollectEmptyView.setVisibility(View.GONE);
            }
        } else {
            this.mCollectEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one music_use event. Its session_id is the stamped usedMusicId, source is the ordinal
     * passed in and if_cut is the string from the click.
     */
    public final void trackMusicUse(MusicUsedEntity musicUsedEntity, String str, String str2) {
        String sessionId = String.valueOf(musicUsedEntity.getId());
        String musicId = String.valueOf(musicUsedEntity.getMusicEntity().getStringId());
        String musicType = String.valueOf(musicUsedEntity.getMusicEntity().getType());
        String musicName = String.valueOf(musicUsedEntity.getMusicEntity().getName());
        Analytics.logEvent("music_use", AnalyticsParams.ParamsBuilder.of(new Pair("session_id", sessionId), new Pair("music_id", musicId), new Pair("music_type", musicType), new Pair("music_name", musicName), new Pair("category", "0"), new Pair("source", str), new Pair("if_cut", str2), new Pair("type", this.openFrom)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music;
    }
}
