// Stand-in for the vendor player SDK's IKwaiMediaPlayer, which is not served: the calls its callers make.
package com.kwai.video.player;

import java.io.IOException;

public interface IKwaiMediaPlayer extends IMediaPlayer {
    void setDataSource(String path) throws IOException;

    void audioOnly(boolean audioOnly);

    void setLooping(boolean looping);

    boolean isLooping();

    void prepareAsync();

    void start();

    void pause();

    boolean isPlaying();

    void seekTo(long positionMs);

    long getCurrentPosition();

    void setVolume(float left, float right);

    void setSpeed(float speed);

    void releaseAsync();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
}
