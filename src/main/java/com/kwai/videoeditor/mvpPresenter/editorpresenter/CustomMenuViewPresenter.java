/*
 * Drives the editor's bottom menu: a row of five tab views picks which sub-menu panel is visible,
 * and each choice also stores an action code on the shared EditorActivityViewModel, reports
 * analytics and adjusts the player controls. A tab can be opened by a click, by the view model's
 * bottom tab position or by its initial edit mode, and every path goes through a show*Menu method
 * that starts from hideAllMenus. Separately, each player action looks up the clip under the
 * playhead and enables or disables the clip editing items for its track type. onBind wires all of
 * this, and onUnbind cancels the delayed scroll hint.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.kwai.videoeditor.PlayerAction;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.models.editors.VideoEditor;
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.proto.kn.VideoEditMode;
import com.kwai.videoeditor.ui.fragment.EditModeSwitchFragment;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMenuItemView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import java.util.List;

import unnamed.AbTestConfig;
import unnamed.AppContext;
import unnamed.AppInfoManager;
import unnamed.BasePresenter;
import unnamed.Clip;
import io.reactivex.functions.Consumer;
import unnamed.DeviceIdProvider;
import unnamed.ErrorReporter;
import unnamed.Analytics;
import unnamed.PreferenceStore;
import unnamed.StickerReporter;
import unnamed.TimelineUtils;
import unnamed.ToastUtils;
import unnamed.VideoResolution;

/**
 * @desc 编辑器底部菜单
 */
public class CustomMenuViewPresenter extends BasePresenter {
    //预览界面
    @BindView(R.id.activity_editor_child_playerview)
    public ViewGroup mRootView;
    //滑动容器
    @BindView(R.id.activity_editor_child_editmenu_top_originmenu)
    public HorizontalScrollView mEditViewGroup;
    //字幕编辑
    @BindView(R.id.activity_editor_child_editmenu_top_subtitle)
    public View mSubtitle;
    //音乐选择
    @BindView(R.id.activity_editor_child_editmenu_top_voice)
    public View mMusicView;
    //表情菜单
    @BindView(R.id.activity_editor_child_editmenu_face_magic)
    public View mFacemagic;
    //贴图菜单
    @BindView(R.id.activity_editor_child_editmenu_sticker)
    public View mStickerMenu;
    //特效菜单
    @BindView(R.id.activity_editor_child_editmenu_effect)
    public View mEffectMenu;
    //trailer的虚线
    @BindView(R.id.custom_editorplayervie_trailerview_parentview)
    public RelativeLayout mTrailerDottedParentView;
    //播放按钮
    @BindView(R.id.editor_menu_scrollview_play)
    public ImageView imgPlay;

    @BindView(R.id.editor_play_next)
    public ImageView imgPlayNext;

    @BindView(R.id.editor_play_before)
    public ImageView imgPlayBefore;
    // *********************** 所有的菜单选项 Start ****************************
    @BindView(R.id.editor_menu_tv_split)
    public TextView tvSplit;

    @BindView(R.id.editor_menu_tv_duplicate)
    public TextView tvDuplicate;

    @BindView(R.id.editor_menu_tv_crop)
    public TextView tvCrop;

    @BindView(R.id.editor_menu_tv_replace)
    public TextView tvReplace;

    @BindView(R.id.editor_menu_tv_speed)
    public TextView tvSpeed;

    @BindView(R.id.editor_menu_tv_reback)
    public TextView tvReback;

    @BindView(R.id.editor_menu_tv_revolve)
    public TextView tvRevolve;

    @BindView(R.id.editor_menu_tv_delete)
    public TextView tvDelete;

    @BindView(R.id.editor_menu_background)
    public TextView tvBackground;

    @BindView(R.id.editor_menu_animation)
    public TextView tvAnimation;

    @BindView(R.id.editor_menu_pic_in_pic)
    public TextView tvPicInPic;

    @BindView(R.id.editor_menu_tv_mask)
    public TextView tvMask;

    @BindView(R.id.editor_adjustment)
    public TextView tvAdjustment;

    @BindView(R.id.ac_editor_guide)
    public GuideView guideView;

    @BindView(R.id.ac_editor_nexttips)
    public GuideView guideViewNextTips;


    @BindView(R.id.effect_value_seek_bar)
    public SeekBar mValueBar;

    @BindView(R.id.editor_menu_tv_sort)
    public View tvSort;

    @BindView(R.id.editor_menu_tv_freeze)
    public View tvFreeze;

    @BindView(R.id.editor_ac_menu_music_tts_layout)
    public View ttsMenu;

    @BindView(R.id.editor_adjustment_layout)
    public View adjustmentMenu;
    // *********************** 所有的菜单选项 End ****************************

    @BindViews({R.id.editor_custom_view_edit, R.id.editor_custom_view_face_magic, R.id.editor_custom_view_filter, R.id.editor_custom_view_music, R.id.editor_custom_view_subtitle})
    public List<CustomEditorMenuItemView> customEditorMenuItemViews;

    /**
     * viewModel, videoEditor and videoPlayer are not set in this class; onBind dereferences all
     * three, so they must be assigned before it runs.
     */
    public EditorActivityViewModel viewModel;

    public VideoEditor videoEditor;

    public VideoPlayer videoPlayer;

    /**
     * Width in pixels of one menu item, computed by initMenuWidths and reused as the scroll
     * distance of the first-use hint.
     */
    public int itemWidth;

    /**
     * Holds the first-use flag for the tab scroll hint and the support string read by
     * isOpenGl3Supported.
     */
    public PreferenceStore configStore = new PreferenceStore(AppContext.getContext());

    /**
     * fragment 中具体的操作
     */
    public enum EnumMENUITEM {
        /**
         * Ordinals double as indexes into customEditorMenuItemViews, so this order must match the
         * order of the ids bound there; index 1 is bound to the face magic view but maps to the
         * sticker menu.
         */
        MENUITEM_EDIT, MENUITEM_STICKER, MENUITEM_FILTER, MENUITEM_MUSIC, MENUITEM_SUBTITLE
    }

    @Override
    public void onBind() {
        super.onBind();
        // Opens the sub-menu that matches the initial edit mode. Only the filter, subtitle and
        // sound modes have a menu here; any other mode leaves the current menu alone, and the tab
        // highlight is not changed.
        viewModel.getInitEditorMode().observe(getActivity(), initEditMode -> {
            if (initEditMode == null) {
                return;
            }
            VideoEditMode videoEditMode = VideoEditMode.Companion.fromValue(initEditMode);
            if (VideoEditMode.FILTER.INSTANCE.equals(videoEditMode)) {
                showFilterMenu();
            } else if (VideoEditMode.SUBTITLE.INSTANCE.equals(videoEditMode)) {
                showSubtitleMenu();
            } else if (VideoEditMode.SOUND.INSTANCE.equals(videoEditMode)) {
                showSoundMenu();
            }
        });
        // Runs on every player action: it takes the clips at the current playhead time and passes
        // the track type of the first one. When no clip is there, the menu items keep their
        // previous enabled state.
        addDisposable(videoPlayer.getPlayerActionObservable().subscribe((Consumer<PlayerAction>) playerAction -> {
            double currentPosition = videoPlayer.getCurrentPosition();
            Clip[] currentSelectedClips = videoEditor.getProject().getClipsAt(currentPosition);
            if (currentSelectedClips != null && currentSelectedClips.length > 0) {
                int trackType = currentSelectedClips[0].getTrackType();
                updateMenuForAction(trackType);
            }
        }, ErrorReporter.SchedulerFactory.errorConsumer("", 164)));

        // Lets other components switch tabs through the view model. Null, negative or out-of-range
        // positions are ignored, and an already selected tab is not reopened, so repeated posts of
        // the same position do nothing.
        viewModel.getBottomTabPos().observe(getActivity(), tabPos -> {
            if (tabPos != null && tabPos >= 0 && tabPos < customEditorMenuItemViews.size()){
                CustomEditorMenuItemView customEditorMenuItemView = customEditorMenuItemViews.get(tabPos);
                    if (!customEditorMenuItemView.isSelected()){
                    openMenuByItem(tabPos);
                    updateMenuItemStyles(customEditorMenuItemView);
                }
        }
        });

        // Widths are set before clicks are bound; bindMenuItemClicks ends by styling the edit tab
        // as selected.
        initMenuWidths();
        bindMenuItemClicks();

        // The mask item and the adjustment layout are both shown only when masks are enabled, and
        // both hidden otherwise.
        tvMask.setVisibility(AppInfoManager.INSTANCE.isMaskEnabled() ? View.VISIBLE : View.GONE);
        adjustmentMenu.setVisibility(!AppInfoManager.INSTANCE.isMaskEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // The scroll tasks exist only if showTabScrollHint posted them; removing them keeps a
        // pending scroll from running on the scroll view after unbind.
        if (scrollRightTask != null) {
            mEditViewGroup.removeCallbacks(scrollRightTask);
        }
        if (scrollLeftTask != null) {
            mEditViewGroup.removeCallbacks(scrollLeftTask);
        }
    }

    /**
     * 使用过滤菜单
     */
    public final void showFilterMenu() {
        reportTabClick("filter");
        hideAllMenus();
        // The panel shown here is mEffectMenu with action code 17; disableMenuItemsExceptDelete
        // treats 17 as one of the actions that show the trailer outline.
        mEffectMenu.setVisibility(View.VISIBLE);
        viewModel.setAction(17);

        Analytics.reportEvent("edit_adjustment_click");
    }

    /**
     * 装载裁剪菜单
     */
    public final void showTrimMenu() {
        reportTabClick("trim");
        // Trim sets action 0 before hiding the menus. hideAllMenus hides mEditViewGroup, and
        // showTabScrollHint then makes it visible again, so this order must stay.
        viewModel.setAction(0);
        hideAllMenus();
        showTabScrollHint();

        Analytics.reportEvent("edit_trim_click");
    }

    /**
     * 音乐菜单菜单，包括所有音频相关编辑
     */
    public final void showSoundMenu() {
        reportTabClick("sound");
        viewModel.setAction(4);

        hideAllMenus();
        // The TTS entry's visibility is decided from the A/B switch each time the sound menu
        // opens, because hideAllMenus never touches it.
        if(AbTestConfig.INSTANCE.isTtsEnabled()){
            ttsMenu.setVisibility(View.VISIBLE);
        }else{
            ttsMenu.setVisibility(View.GONE);
        }
        mMusicView.setVisibility(View.VISIBLE);

        Analytics.reportEvent("edit_sound_click");
    }

    /**
     * 装载贴图菜单
     */
    public final void showMaterialMenu() {
        reportTabClick("material");
        hideAllMenus();
        mStickerMenu.setVisibility(View.VISIBLE);
        viewModel.setAction(14);

        StickerReporter.INSTANCE.reportClick();
    }

    /**
     * 装载字幕菜单
     */
    public final void showSubtitleMenu() {
        reportTabClick("subtitle");
        hideAllMenus();

        // The flag is added after hideAllMenus, which removes flag 1; swapping these calls would
        // leave the subtitle menu without the flag.
        videoPlayer.addFlag(1);
        mSubtitle.setVisibility(View.VISIBLE);
        viewModel.setAction(5);
        Analytics.reportEvent("edit_subtitle_click");
    }

    /**
     * 重置菜单
     */
    public final void hideAllMenus() {
        // Every menu switch clears player flag 1, which only showSubtitleMenu sets, and
        // republishes the project's width and height to the view model as a VideoResolution.
        videoPlayer.removeFlag(1);
        updateVideoResolution();
        mFacemagic.setVisibility(View.GONE);
        mStickerMenu.setVisibility(View.GONE);
        mEditViewGroup.setVisibility(View.GONE);
        mEffectMenu.setVisibility(View.GONE);
        mSubtitle.setVisibility(View.GONE);
        mMusicView.setVisibility(View.GONE);

        // Restores the play, previous and next buttons and hides the value seek bar, whatever the
        // previous menu changed.
        imgPlay.setVisibility(View.VISIBLE);
        mValueBar.setVisibility(View.GONE);

        imgPlayBefore.setVisibility(View.VISIBLE);
        imgPlayNext.setVisibility(View.VISIBLE);
    }

    //默认选中MENUITEM_EDIT
    public final void selectDefaultMenuItem() {
        // Styles the edit tab as selected without calling showTrimMenu, so no menu panel is opened
        // here.
        CustomEditorMenuItemView customEditorMenuItemView = customEditorMenuItemViews.get(EnumMENUITEM.MENUITEM_EDIT.ordinal());
        updateMenuItemStyles(customEditorMenuItemView);
    }

    /**
     * 提早计算各个view的宽度
     */
    public final void initMenuWidths() {
        int mScreenWidth = DeviceIdProvider.getScreenWidth(getActivity().getApplicationContext());
        // For a 1080 px wide screen this gives (int) (1080 / 6.5) = 166 px, so about six and a
        // half items fit across; the cast truncates.
        itemWidth = (int) (mScreenWidth / 6.5);
        setViewWidth(tvSplit, itemWidth);
        setViewWidth(tvSpeed, itemWidth);
        setViewWidth(tvDuplicate, itemWidth);
        setViewWidth(tvCrop, itemWidth);
        setViewWidth(tvReplace, itemWidth);
        setViewWidth(tvRevolve, itemWidth);
        setViewWidth(tvReback, itemWidth);
        setViewWidth(tvDelete, itemWidth);
        setViewWidth(tvBackground, itemWidth);
        setViewWidth(tvAnimation, itemWidth);
        setViewWidth(tvPicInPic, itemWidth);
        setViewWidth(tvSort, itemWidth);
        setViewWidth(tvFreeze, itemWidth);
        // When the support check fails, the subtitle tab only gets a disabled icon here; its
        // clicks are blocked in bindMenuItemClicks.
        if (!isOpenGl3Supported()) {
            customEditorMenuItemViews.get(EnumMENUITEM.MENUITEM_SUBTITLE.ordinal()).setTopDrawable(getContext().getDrawable(R.drawable.btn_subtitle_disable));
        }
    }

    public final void bindMenuItemClicks() {
        for (int i = 0; i < customEditorMenuItemViews.size(); i++) {
            // A per-iteration copy of i that the listener captures, so each tab keeps its own
            // index.
            int position = i;
            customEditorMenuItemViews.get(i).setOnClickListener(view -> {
                // Clicking the tab that is already selected does nothing.
                if (view.isSelected()) {
                    return;
                }

                // Subtitle is refused with a toast when unsupported, before any menu is opened or
                // any tab style changes.
                if (position == EnumMENUITEM.MENUITEM_SUBTITLE.ordinal() && !isOpenGl3Supported()) {
                    ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.subtitle_not_support));
                    return;
                }
                openMenuByItem(position);
                updateMenuItemStyles(view);
            });
        }
        selectDefaultMenuItem();
    }

    public final void updateVideoResolution() {
        viewModel.setVideoResolution(new VideoResolution(videoEditor.getProject().getWidth(), videoEditor.getProject().getHeight()));
    }

    public final void updateMenuItemStyles(View view) {
        // Example with five tabs and selectdIndex 2: tab 2 gets the current style, tab 1 the left
        // style, tab 3 the right style, and tabs 0 and 4 the other style. The first and last tabs
        // use their own current drawables. If the view is not in the list, indexOf gives -1, no
        // tab is selected, and tab 0 takes the right style.
        int selectdIndex = customEditorMenuItemViews.indexOf(view);

        for (int i = 0; i < customEditorMenuItemViews.size(); i++) {
            if (i == selectdIndex) {
                if (i == 0) {
                    customEditorMenuItemViews.get(i).updateState(true, R.drawable.editor_tab_menu_current_first, R.color.background_black);
                } else if (i == customEditorMenuItemViews.size() - 1) {
                    customEditorMenuItemViews.get(i).updateState(true, R.drawable.editor_tab_menu_current_last, R.color.background_black);
                } else {
                    customEditorMenuItemViews.get(i).updateState(true, R.drawable.editor_tab_menu_current, R.color.background_black);
                }
            } else if (i == selectdIndex - 1) {
                customEditorMenuItemViews.get(i).updateState(false, R.drawable.editor_tab_menu_left, R.color.edit_menu_background);
            } else if (i == selectdIndex + 1) {
                customEditorMenuItemViews.get(i).updateState(false, R.drawable.editor_tab_menu_right, R.color.edit_menu_background);
            } else {
                customEditorMenuItemViews.get(i).updateState(false, R.drawable.editor_tab_menu_other, R.color.edit_menu_background);
            }
        }
    }

    /**
     * 是否默认支持字幕
     */
    public final boolean isOpenGl3Supported() {
        // Returns true unless the A/B check is on and the stored string is not "true" (compared
        // ignoring case, as Boolean.parseBoolean does). A missing key defaults to "true", and any
        // exception while reading also falls through to true.
        if (AbTestConfig.INSTANCE.isOpenGl3CheckEnabled()) {
            try {
                return Boolean.parseBoolean(configStore.getString("opengls_3_support", "true"));
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    //根据顶部的菜单子项打开对应的页面
    public final void openMenuByItem(int position) {
        // Positions are list indexes compared with EnumMENUITEM ordinals; a position outside 0 to
        // 4 opens nothing.
        if (position == EnumMENUITEM.MENUITEM_EDIT.ordinal()) {
            showTrimMenu();
        } else if (position == EnumMENUITEM.MENUITEM_STICKER.ordinal()) {
            showMaterialMenu();
        } else if (position == EnumMENUITEM.MENUITEM_FILTER.ordinal()) {
            showFilterMenu();
        } else if (position == EnumMENUITEM.MENUITEM_MUSIC.ordinal()) {
            showSoundMenu();
        } else if (position == EnumMENUITEM.MENUITEM_SUBTITLE.ordinal()) {
            showSubtitleMenu();
        }
    }

    public final void enableAllMenuItems() {
        tvSplit.setEnabled(true);
        tvDuplicate.setEnabled(true);
        tvCrop.setEnabled(true);
        tvReplace.setEnabled(true);

        tvSpeed.setEnabled(true);
        tvReback.setEnabled(true);
        tvFreeze.setEnabled(true);
        tvRevolve.setEnabled(true);
        tvBackground.setEnabled(true);
        tvAnimation.setEnabled(true);
        tvPicInPic.setEnabled(true);
        tvMask.setEnabled(true);
        tvAdjustment.setEnabled(true);
        // Delete and sort need more than one clip: with a single clip both are disabled, and with
        // two or more both are enabled.
        tvDelete.setEnabled(TimelineUtils.getClipCount(videoEditor.getProject()) > 1);
        tvSort.setEnabled(TimelineUtils.getClipCount(videoEditor.getProject()) > 1);
        // The trailer outline is hidden whenever a video clip is under the playhead.
        mTrailerDottedParentView.setVisibility(View.GONE);
    }

    @OnClick({R.id.actvity_editor_child_editor_guide})
    public void goSeniorMode() {
        // Opens the mode switch dialog for the project's current edit mode. It is bound to the
        // guide view by the @OnClick annotation and in CustomMenuViewPresenter_ViewBinding.
        EditModeSwitchFragment editModeSwitchFragment = EditModeSwitchFragment.Companion.newInstance(videoEditor.getProject().getEditMode());
        editModeSwitchFragment.show(getActivity().getSupportFragmentManager(), "EditModeSwitchFragment");
    }

    /**
     * action here is a clip track type from the player action subscription; track types other than
     * video and trailer leave the items unchanged.
     */
    public final void updateMenuForAction(int action) {
        if (action == Clip.PlayerTrackType.getVideoType()) {
            enableAllMenuItems();
        } else if (action == Clip.PlayerTrackType.getTrailerType()) {
            disableMenuItemsExceptDelete();
        }
    }

    /**
     * Used when the playhead is on a trailer clip: only delete stays enabled.
     */
    public final void disableMenuItemsExceptDelete() {
        tvSplit.setEnabled(false);
        tvDuplicate.setEnabled(false);
        tvCrop.setEnabled(false);
        tvReplace.setEnabled(false);
        tvSpeed.setEnabled(false);
        tvReback.setEnabled(false);
        tvSort.setEnabled(false);
        tvFreeze.setEnabled(false);
        tvRevolve.setEnabled(false);
        tvBackground.setEnabled(false);
        tvAnimation.setEnabled(false);
        tvDelete.setEnabled(true);

        tvPicInPic.setEnabled(false);
        tvMask.setEnabled(false);
        tvAdjustment.setEnabled(false);

        // Shows the trailer outline only when the current action is 0, 17 or 4, the codes set by
        // showTrimMenu, showFilterMenu and showSoundMenu.
        int editAction = viewModel.getAction().getValue();
        if (editAction == 0
                || editAction == 17
                || editAction == 4) {
            mTrailerDottedParentView.setVisibility(View.VISIBLE);
        } else {
            mTrailerDottedParentView.setVisibility(View.GONE);
        }

    }

    /**
     * Created only for the first-use hint and kept so onUnbind can remove them.
     */
    public Runnable scrollRightTask = null;
    public Runnable scrollLeftTask = null;

    public final void showTabScrollHint() {
        // hideAllMenus hid this row, so the trim menu shows it again on every call, whether or not
        // this is the first use.
        mEditViewGroup.setVisibility(View.VISIBLE);
        //在showTrimMenu之后配置
        boolean isFirstUse = configStore.getBoolean("edit_tab_menu", true);

        if (isFirstUse) {
            // The flag is cleared before posting, so the hint runs once for the stored preference
            // even if the menu is reopened during the delay.
            configStore.putBoolean("edit_tab_menu", false);
            // With itemWidth 166, the row scrolls 166 px right after one second and 166 px back
            // after two seconds.
            scrollRightTask = () -> mEditViewGroup.smoothScrollBy(itemWidth, 0);
            scrollLeftTask = () -> mEditViewGroup.smoothScrollBy(-itemWidth, 0);
            mEditViewGroup.postDelayed(scrollRightTask, 1000);
            mEditViewGroup.postDelayed(scrollLeftTask, 2000);
        }

    }

    public final void reportTabClick(String tab) {
        Bundle bundle = new Bundle();
        bundle.putString("tab", tab);
        // Each tab change reports one event whose bundle holds the tab name under the key "tab".
        Analytics.reportTabEvent(bundle);
    }

    public final void setViewWidth(View view, int width) {
        // Changes the view's existing layout params and sets them back, which requests a new
        // layout; the view must already have layout params.
        ViewGroup.LayoutParams cropLayoutParams = view.getLayoutParams();
        cropLayoutParams.width = width;
        view.setLayoutParams(cropLayoutParams);
    }
}
