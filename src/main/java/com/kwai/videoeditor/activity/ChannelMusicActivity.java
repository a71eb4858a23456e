/*
 * Shows one music channel's songs in a paged list and returns the song the user picks to the
 * activity that opened it. start packs the channel id, name and open-from tag into the intent, and
 * initViews reads them back to build the presenter and adapter. initData asks the presenter for
 * the page at the current cursor, and the presenter answers through onMusicsLoaded, which passes
 * the page to the adapter and stores the next cursor. Scrolling to the end requests the next page.
 * Picking an item sets the result, closes the screen and logs a music_use event.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.support.MusicPageOpenFrom;
import com.kwai.videoeditor.support.MusicUseFrom;
import com.kwai.videoeditor.ui.adapter.MusicRecyclerAdapter;

import unnamed.Analytics;
import unnamed.AnalyticsParams;
import unnamed.ChannelMusicPresenter;
import unnamed.ChannelMusicView;
import unnamed.MusicPlayer;
import unnamed.MusicPlayerImpl;

public class ChannelMusicActivity
        extends BaseActivity<ChannelMusicPresenter>
        implements ChannelMusicView,
        MusicRecyclerAdapter.OnMusicItemClickListener {

    @BindView(R.id.channel_back_iv)
    public ImageView mChannelBack;
    @BindView(R.id.channel_title_tv)
    public TextView mChannelTitle;
    @BindView(R.id.channel_recycler)
    public RecyclerView mChannelRecycler;

    /**
     * Created in initViews. onDestroy detaches it from the list, and the scroll listener compares
     * the list's adapter with this field before it pages.
     */
    private MusicRecyclerAdapter adapter;
    /**
     * A single player, shared with the adapter and released in onDestroy.
     */
    private MusicPlayer musicPlayer = new MusicPlayerImpl();

    /**
     * Cursor sent with each page request. It is empty for the first page, then holds whatever the
     * last loaded page returned; the value "no_more", compared ignoring case, stops further
     * paging.
     */
    private String pageCursor = "";
    /**
     * Default analytics tag, the ordinal of FROM_EDITOR_MUSIC as a string. reportMusicUse
     * overwrites it with the intent's value.
     */
    private String openFrom = String.valueOf(MusicPageOpenFrom.FROM_EDITOR_MUSIC.ordinal());

    /**
     * The extra keys here must match the ones initViews and reportMusicUse read back. The opener
     * gets the picked song back under requestCode.
     */
    public static void start(Activity activity, int requestCode, int channelId, String channelName, String openFrom) {
        Intent intent = new Intent(activity, ChannelMusicActivity.class);
        intent.putExtra("ChannelId", channelId);
        intent.putExtra("open_from", openFrom);
        intent.putExtra("ChannelName", channelName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData() {
        // Relies on the presenter that initViews creates and sends the stored cursor, so repeated
        // calls walk forward one page at a time.
        presenter.loadMusics(pageCursor);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Falls back to 0 when the caller gave no channel id.
        int channelId = getIntent().getIntExtra("ChannelId", 0);
        presenter = new ChannelMusicPresenter(
                this.getBaseContext(), this, channelId);

        mChannelTitle.setText(getIntent().getStringExtra("ChannelName"));
        mChannelRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        adapter = new MusicRecyclerAdapter(channelId, getIntent().getStringExtra("ChannelName"), MusicUseFrom.FROM_CHANNEL_RECOMMEND, musicPlayer);
        mChannelRecycler.setAdapter(adapter);

        mChannelRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 可见的列表中的最后一个条目
                int lastItemPosition = ((LinearLayoutManager) mChannelRecycler.getLayoutManager()).findLastVisibleItemPosition();
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                // Example: with 20 items, the list settling while position 19 is visible loads the
                // next page. A list still scrolling, an adapter detached by onDestroy, or a
                // "no_more" cursor skips the load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastItemPosition == (itemCount - 1)
                        && mChannelRecycler.getAdapter() == adapter
                        && !pageCursor.equalsIgnoreCase("no_more")) {
                    initData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        adapter.setOnMusicItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_music;
    }


    @Override
    public void onMusicsLoaded(MusicsEntity musicsEntity) {
        adapter.setMusics(musicsEntity, true);
        // The next scroll-to-end request sends this cursor.
        pageCursor = musicsEntity.getPcursor();
    }

    @Override
    public void onItemClick(MusicUsedEntity usedEntity, MusicUseFrom fromWhere, String proportion) {
        Intent intent = new Intent();
        intent.putExtra("music", usedEntity);
        // The opener reads the song from the "music" extra with result code 1. finish() only
        // schedules closing, so the report below still runs.
        setResult(1, intent);
        finish();

        reportMusicUse(usedEntity, String.valueOf(fromWhere.ordinal()), proportion);
    }

    public final void reportMusicUse(MusicUsedEntity usedEntity, String source, String ifCut) {
        String session_id = String.valueOf(usedEntity.getId());
        String music_id = String.valueOf(usedEntity.getMusicEntity().getStringId());
        String music_type = String.valueOf(usedEntity.getMusicEntity().getType());
        String music_name = String.valueOf(usedEntity.getMusicEntity().getName());
        // Read from the intent on each report. If the opener passed no "open_from" extra, this is
        // null and the event's type is null.
        openFrom = getIntent().getStringExtra("open_from");
        String category = usedEntity.getChannelName();
        Analytics.logEvent("music_use", AnalyticsParams.Companion.buildParams(
                Pair.create("session_id", session_id),
                Pair.create("music_id", music_id),
                Pair.create("music_type", music_type),
                Pair.create("music_name", music_name),
                Pair.create("category", category), //频道名称
                Pair.create("source", source),//来源
                Pair.create("if_cut", ifCut),
                Pair.create("type", openFrom)));
    }


    @OnClick(R.id.channel_back_iv)
    public void onBackClick() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.destroy();
        // With the adapter cleared, the scroll listener's identity check fails, so a late scroll
        // event can't start another load.
        mChannelRecycler.setAdapter(null);
        musicPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.release();
    }
}
