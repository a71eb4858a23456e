/*
 * Plays one local video full-screen, identified by the draft id and file path that startPreview
 * puts on the intent. initViews builds the VideoPlayer on the texture view. initData wraps the
 * file in a one-track project, loads it, computes the duration and subscribes to status and seek
 * streams that drive the play icon, error analytics, time label and seek bar. The play icon's
 * visibility doubles as playback state: GONE means playing, which onResume relies on. The more
 * button opens MainEditDialogFragment, whose delete action opens MainDeleteDialogFragment.
 * Confirming deletes the draft off the main thread and either stays here or returns to
 * MainActivity's exported page.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.PlayerAction;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.models.editors.DraftDataManager;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.MainPreviewFrom;
import com.kwai.videoeditor.ui.fragment.MainDeleteDialogFragment;
import com.kwai.videoeditor.ui.fragment.MainEditDialogFragment;

import java.util.Map;

import unnamed.ActivityPresenter;
import unnamed.Analytics;
import unnamed.AnalyticsParams;
import unnamed.ErrorReporter;
import unnamed.EventBus;
import unnamed.PreviewReporter;
import unnamed.ProjectDeletedEvent;
import unnamed.ResourceStickerCropper;
import unnamed.TaskParams;
import unnamed.TimeFormatUtils;
import unnamed.TimelineUtils;
import unnamed.ToastUtils;
import unnamed.VideoProject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class MainPreviewActivity extends BaseActivity<ActivityPresenter> implements
        MainEditDialogFragment.EditDialogInterface, MainDeleteDialogFragment.DeleteDialogListener {
    /**
     * Computed once in initData; progressText appends it after a slash.
     */
    public String durationText;
    public String progressText;
    public String videoPath;

    /**
     * Falls back to 0 when the extra is missing.
     */
    public long draftId;
    @BindView(R.id.more_iv)
    public ImageView mMoreIv;
    @BindView(R.id.video_play)
    public PreviewTextureView mPreviewPlay;
    @BindView(R.id.play_image)
    public ImageView mPlayImage;
    @BindView(R.id.timetext)
    public TextView mTimeTExt;
    @BindView(R.id.seek_bar)
    public SeekBar mSeerBar;
    @BindView(R.id.exit_iv)
    public ImageView mExitIv;

    public VideoPlayer player;
    /**
     * The computed project duration, used to convert between seek-bar percent and playback time.
     */
    public double duration;

    /**
     * A MainPreviewFrom ordinal kept as a string and compared with FROM_EXPORT's ordinal string.
     * initViews overwrites it with the intent extra.
     */
    public String fromSource = String.valueOf(MainPreviewFrom.NONE.ordinal());

    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_preview;
    }

    public static void startPreview(Context context, long draftId,  String videoPath,MainPreviewFrom mainPreviewFrom) {
        Intent intent = new Intent(context, MainPreviewActivity.class);
        intent.putExtra("arg_id", draftId);
        intent.putExtra("arg_path", videoPath);
        // The source is passed as the ordinal's string form, matching how fromSource is compared.
        intent.putExtra("from", String.valueOf(mainPreviewFrom.ordinal()));
        context.startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        draftId = getIntent().getLongExtra("arg_id", 0);
        videoPath = getIntent().getStringExtra("arg_path");

        player = VideoPlayer.Companion.create(mPreviewPlay,VideoPlayer.Companion.getDefaultTimeConvertor());
        player.setUrlPage("PRODUCTION_LOCAL");
        fromSource = getIntent().getStringExtra("from");

        mSeerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking happens only when the user lifts the finger. Progress is a percent of
            // duration, so progress 25 on a 20-long video seeks to 5.0.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    player.seekTo(seekBar.getProgress() * duration / 100.0, PlayerAction.SEEKTO);
                    if (player.isPlaying()) {
                        player.play();
                    }
                }
            }
        });

    }

    /**
     * Reads the player, so it must run before onDestroy releases and nulls it.
     */
    public final void reportPreviewCancel() {
        PreviewReporter.INSTANCE.reportPlayerEvent("PRODUCTION_LOCAL", player.getPreviewPlayer(),
                AnalyticsParams.INSTANCE.mapOf(
                        new Pair<>("preview_cancel", "")), "preview_page");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initData() {
        // Needs the player created in initViews. The project is replaced with a single track at
        // full volume and an opaque black margin.
        EditorSdk2.VideoEditorProject project = player.getProject();
        project.trackAssets = new EditorSdk2.TrackAsset[1];
        project.trackAssets[0] = new EditorSdk2.TrackAsset();
        project.trackAssets[0].assetPath = videoPath;
        project.trackAssets[0].volume = 1.0;
        project.marginColor = EditorSdk2Utils.createRGBAColor(0, 0, 0, 1);

        player.loadProject2(project);
        duration = EditorSdk2Utils.getComputedDuration(player.getProject());
        // The duration is rounded before formatting; for example 12.6 is shown as 13.
        durationText = TimeFormatUtils.format((double) Math.round(duration));
        disposables.add(player.getPlayStatusFlowable().subscribe(playEvent -> {
                    // END shows the play icon, so the next tap plays and onResume does not
                    // auto-play. ERROR is reported only when the player carries an error object.
                    if (playEvent.getStatus() == VideoPlayer.PlayStatus.END) {
                        mPlayImage.setVisibility(View.VISIBLE);
                    } else if (playEvent.getStatus() == VideoPlayer.PlayStatus.ERROR) {
                        PreviewPlayer playerData = playEvent.getPlayer();
                        if (playerData.getError() != null) {
                            Map<String, String> params = AnalyticsParams.INSTANCE.mapOf(
                                    new Pair<>("play_error_code", String.valueOf(playerData.getError().code)),
                                    new Pair<>("play_error_type", String.valueOf(playerData.getError().type)),
                                    new Pair<>("play_error_msg", playerData.getError().message)
                            );
                            Analytics.report("mainpreview_play_error", params);
                        }
                    }
                }
                , ErrorReporter.INSTANCE.errorConsumer("" ,164)));
        // Each seek event refreshes the label and bar from the clamped playback time.
        disposables.add(player.getSeekFlowable().subscribe(aDouble -> updateProgress(player.getClampedPlaybackTime()), ErrorReporter.INSTANCE.errorConsumer("" ,181)));
    }

    @OnClick(R.id.preview_view)
    public void onPreviewClick() {
        if (player.isPlaying()) {
            player.pause();
            mPlayImage.setVisibility(View.VISIBLE);
        } else {
            player.play();
            mPlayImage.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.more_iv)
    public void onMoreClick() {
        // The project lookup runs on io and the dialog is shown on the main thread. Only delete
        // and edit can be enabled. Edit is off for projectType 0 and on for any other type or a
        // missing project.
        disposables.add(
                Observable.fromCallable(() -> {
                    MainEditDialogFragment.MainEditItemBean mainEditItemBean = new MainEditDialogFragment.MainEditItemBean();
                    VideoProject videoProject = DraftDataManager.INSTANCE.getProject(draftId);
                    mainEditItemBean.setProjectEntityId(draftId);
                    mainEditItemBean.setDeleteEnable(true);
                    mainEditItemBean.setRenameEnable(false);
                    mainEditItemBean.setCopyEnable(false);
                    mainEditItemBean.setPreviewEnable(false);
                    if (videoProject != null && videoProject.getProjectType() == 0) {
                        mainEditItemBean.setEditEnable(false);
                    } else {
                        mainEditItemBean.setEditEnable(true);
                    }

                    return mainEditItemBean;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            MainEditDialogFragment mainScheduleFragment = MainEditDialogFragment.Companion.createWithItem(result);
                            mainScheduleFragment.showAllowingStateLoss(getSupportFragmentManager(), MainEditDialogFragment.class.getSimpleName());
                        }, ErrorReporter.INSTANCE.errorConsumer("" ,211)));
    }

    @OnClick(R.id.exit_iv)
    public void onExitClick() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes playback only if it was playing before the pause, as marked by the hidden icon.
        if (mPlayImage.getVisibility() == View.GONE) {
            player.play();
        }

        mPreviewPlay.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPreviewPlay.onPause();
        player.pause();
    }

    @Override
    public void onDestroy() {
        // Reported first, while the player still exists.
        reportPreviewCancel();
        if (player != null) {
            mPreviewPlay.onPause();
            mPreviewPlay.setPreviewPlayer(null);

            player.release();

            // Nulling the player makes the seek-bar listener's null check skip seeking after
            // destroy.
            player = null;
        }

        mPreviewPlay.onPause();


        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onRename(MainEditDialogFragment dialogFragment) {
    }

    @Override
    public void onCopy(MainEditDialogFragment dialogFragment) {
    }

    @Override
    public void onEdit(@NonNull MainEditDialogFragment dialogFragment) {
        // Editing here only closes the preview.
        finish();
    }

    @Override
    public void onPreview(MainEditDialogFragment dialogFragment) {

    }

    @Override
    public void onDelete(@NonNull MainEditDialogFragment dialogFragment) {
        // The entity type is read from the edit dialog's arguments; requireArguments throws if
        // that dialog has none.
        MainDeleteDialogFragment mainDeleteConfirmDialogFragment =
                MainDeleteDialogFragment.Companion.newInstance(
                        dialogFragment.getProjectEntityId(),
                        dialogFragment.requireArguments().getInt("projectEntityType"));
        mainDeleteConfirmDialogFragment.showAllowingStateLoss(getSupportFragmentManager(),
                MainDeleteDialogFragment.class.getSimpleName());
    }

    public final void deleteDraft(@NonNull MainDeleteDialogFragment dialogFragment) {
        long projectEntityId = dialogFragment.getProjectEntityId();

        DraftDataManager.INSTANCE.deleteDraft(projectEntityId, false);
    }

    /**
     * For example, progress 5.4 with duration 20 shows format(5) followed by "/" and the duration
     * text, and sets the bar to round(27.0) = 27.
     */
    public final void updateProgress(double progress) {
        double roundedProgress = Math.round(progress);
        progressText = TimeFormatUtils.format(roundedProgress) + "/" + durationText;
        mTimeTExt.setText(progressText);
        mSeerBar.setProgress((int) Math.round(progress * 100.0 / duration));
    }

    @Override
    public void onDeleteCancel(@NonNull MainDeleteDialogFragment mainDeleteConfirmDialogFragment) {
        // Cancel is reported only for an MV project opened from export.
        if (fromSource.equals(String.valueOf(MainPreviewFrom.FROM_EXPORT.ordinal()))) {
            VideoProject videoProject = DraftDataManager.INSTANCE.getProject(mainDeleteConfirmDialogFragment.getProjectEntityId());
            if (videoProject != null && TimelineUtils.isMvProject(videoProject)) {
                Analytics.report("mv_video_delete_cancel",
                        AnalyticsParams.INSTANCE.mapOf(new Pair<>("mv_id", TaskParams.INSTANCE.getMvId()),
                                new Pair<>("mv_category", TaskParams.INSTANCE.getMvCategory())));
            }
        }
    }

    @Override
    public void onDeleteConfirm(@NonNull MainDeleteDialogFragment mainDeleteConfirmDialogFragment) {
        // The work runs on the io scheduler, so the toast below appears before the deletion
        // finishes. An MV project from export is deleted, its cropped resource released and a
        // ProjectDeletedEvent posted, and the activity stays open. Every other case deletes the
        // draft, finishes and opens MainActivity on the exported page.
        Schedulers.io().scheduleDirect(() -> {
            if (fromSource.equals(String.valueOf(MainPreviewFrom.FROM_EXPORT.ordinal()))) {
                Analytics.report("mv_video_delete_confirm",
                        AnalyticsParams.INSTANCE.mapOf(new Pair<>("mv_id", TaskParams.INSTANCE.getMvId()),
                                new Pair<>("mv_category", TaskParams.INSTANCE.getMvCategory())));
                VideoProject videoProject = DraftDataManager.INSTANCE.getProject(mainDeleteConfirmDialogFragment.getProjectEntityId());
                if (videoProject != null && TimelineUtils.isMvProject(videoProject)) {
                    deleteDraft(mainDeleteConfirmDialogFragment);
                    ResourceStickerCropper.INSTANCE.release(videoProject.getMvAsset().getResourcePath(), this);
                    EventBus.getInstance().post(new ProjectDeletedEvent());

                    return;
                }
            }

            deleteDraft(mainDeleteConfirmDialogFragment);
            finish();
            MainActivity.launchWithRouterPage(this, MainActivity.PAGE_PROJECT_EXPORTED);
        });
        ToastUtils.showToast(getString(R.string.success_delete), 3000);
    }
}
