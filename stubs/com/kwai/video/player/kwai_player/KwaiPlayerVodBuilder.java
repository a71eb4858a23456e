// Stand-in for the vendor player SDK's KwaiPlayerVodBuilder, which is not served: builds a player that keeps its state and reads the file's duration but plays no sound.
package com.kwai.video.player.kwai_player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.kwai.video.player.IKwaiMediaPlayer;

import java.io.IOException;

public class KwaiPlayerVodBuilder {
    private final Context context;
    private boolean startOnPrepared = true;

    public KwaiPlayerVodBuilder(Context context) {
        this.context = context;
    }

    public KwaiPlayerVodBuilder setStartOnPrepared(boolean startOnPrepared) {
        this.startOnPrepared = startOnPrepared;
        return this;
    }

    public IKwaiMediaPlayer build() {
        return new SilentPlayer(startOnPrepared);
    }

    private static final class SilentPlayer implements IKwaiMediaPlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final boolean startOnPrepared;
        private String path;
        private boolean looping;
        private boolean playing;
        private boolean released;
        private long durationMs;
        private long positionMs;
        private long playStartedAt;
        private float speed = 1f;
        private OnPreparedListener onPrepared;
        private OnCompletionListener onCompletion;
        private OnErrorListener onError;
        private OnSeekCompleteListener onSeekComplete;

        SilentPlayer(boolean startOnPrepared) {
            this.startOnPrepared = startOnPrepared;
        }

        @Override
        public void setDataSource(String path) throws IOException {
            this.path = path;
        }

        @Override
        public void audioOnly(boolean audioOnly) {
        }

        @Override
        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        @Override
        public boolean isLooping() {
            return looping;
        }

        /**
         * Unlike the SDK player, nothing is decoded here: a task posted to the main looper only
         * reads the duration. If that read fails, onError(1, 0) is called and onPrepared is not.
         */
        @Override
        public void prepareAsync() {
            handler.post(() -> {
                if (released) {
                    return;
                }
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    durationMs = value == null ? 0 : Long.parseLong(value);
                } catch (RuntimeException e) {
                    if (onError != null) {
                        onError.onError(this, 1, 0);
                    }
                    return;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                if (startOnPrepared) {
                    start();
                }
                if (onPrepared != null) {
                    onPrepared.onPrepared(this);
                }
            });
        }

        @Override
        public void start() {
            if (!playing && !released) {
                playing = true;
                playStartedAt = SystemClock.uptimeMillis();
            }
        }

        @Override
        public void pause() {
            if (playing) {
                positionMs = getCurrentPosition();
                playing = false;
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void seekTo(long positionMs) {
            this.positionMs = Math.max(0, positionMs);
            playStartedAt = SystemClock.uptimeMillis();
            if (onSeekComplete != null) {
                handler.post(() -> onSeekComplete.onSeekComplete(this));
            }
        }

        /**
         * The position comes from the clock, not from a decoder as in the SDK player. For example,
         * positionMs 1000 with 500 ms since playStartedAt at speed 2 gives 2000; with durationMs
         * 1800 that becomes 200 when looping, or 1800 otherwise.
         */
        @Override
        public long getCurrentPosition() {
            long position = positionMs;
            if (playing) {
                position += (long) ((SystemClock.uptimeMillis() - playStartedAt) * speed);
            }
            if (durationMs > 0 && position >= durationMs) {
                position = looping ? position % durationMs : durationMs;
            }
            return position;
        }

        @Override
        public void setVolume(float left, float right) {
        }

        @Override
        public void setSpeed(float speed) {
            positionMs = getCurrentPosition();
            playStartedAt = SystemClock.uptimeMillis();
            this.speed = speed;
        }

        @Override
        public void releaseAsync() {
            released = true;
            playing = false;
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            onPrepared = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            // The listener is kept but never called in this stub, even after the clock passes the
            // duration; a real player calls it when playback ends.
            onCompletion = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            onError = listener;
        }

        @Override
        public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
            onSeekComplete = listener;
        }

        /**
         * Fixed at 0 here whatever the source, unlike the SDK player, which reports the decoded
         * video's width.
         */
        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public long getDuration() {
            return durationMs;
        }
    }
}
