/*
 * Binds the MusicHolder's twelve row views, found in the source layout, and releases them on
 * unbind. Most are looked up with their exact widget type, including the custom effect, progress
 * and waveform views. The cover mask and the cut pointer are plain views. Each lookup throws when
 * its id is absent, and unbind throws if the bindings were already cleared.
 */
package com.kwai.videoeditor.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.TasksCompletedView;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMusicEffectedView;
import com.kwai.videoeditor.widget.customView.waveview.AudioWaveView;

public class MusicRecyclerAdapter$MusicHolder_ViewBinding implements Unbinder {
  public MusicRecyclerAdapter.MusicHolder target;

  @UiThread
  public MusicRecyclerAdapter$MusicHolder_ViewBinding(MusicRecyclerAdapter.MusicHolder target,
      View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.music_avatar_iv, "field 'mAvatar'", ImageView.class);
    target.mEffectedView = Utils.findRequiredViewAsType(source, R.id.music_effected_view, "field 'mEffectedView'", CustomEditorMusicEffectedView.class);
    // findRequiredView returns an untyped View, which matches the View-typed fields mCoverMask and
    // mMusicCut.
    target.mCoverMask = Utils.findRequiredView(source, R.id.music_item_mask, "field 'mCoverMask'");
    target.mName = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'mName'", TextView.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.music_author_tv, "field 'mAuthor'", TextView.class);
    target.mDownloading =
        Utils.findRequiredViewAsType(source, R.id.music_downloading_pb, "field 'mDownloading'", TasksCompletedView.class);
    target.mMusicCut = Utils.findRequiredView(source, R.id.music_cut_layout, "field 'mMusicCut'");
    target.mUse = Utils.findRequiredViewAsType(source, R.id.music_use_tv, "field 'mUse'", TextView.class);
    target.mCollectIv = Utils.findRequiredViewAsType(source, R.id.music_collect, "field 'mCollectIv'", ImageView.class);
    target.mLocalTag = Utils.findRequiredViewAsType(source, R.id.music_local_tag, "field 'mLocalTag'", TextView.class);
    target.mAudioWaveView = Utils.findRequiredViewAsType(source, R.id.audio_wave_view, "field 'mAudioWaveView'", AudioWaveView.class);
    target.mKwaiFavoriteTag = Utils.findRequiredViewAsType(source, R.id.music_kwai_favorite_tag, "field 'mKwaiFavoriteTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicRecyclerAdapter.MusicHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at once instead of touching a holder that
    // was already released.
    this.target = null;

    // Each field assigned in the constructor is nulled here, so any binding added above needs a
    // matching line in this method.
    target.mAvatar = null;
    target.mEffectedView = null;
    target.mCoverMask = null;
    target.mName = null;
    target.mAuthor = null;
    target.mDownloading = null;
    target.mMusicCut = null;
    target.mUse = null;
    target.mCollectIv = null;
    target.mLocalTag = null;
    target.mAudioWaveView = null;
    target.mKwaiFavoriteTag = null;
  }
}
