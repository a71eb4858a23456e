/*
 * Playback record mapped by Gson: total duration, played duration and replay count, each starting
 * at zero.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class PlaybackStats {
    @SerializedName("duration")
    var mDuration: Long = 0

    @SerializedName("playedDuration")
    var mPlayedDuration: Long = 0

    @SerializedName("replayTimes")
    var mReplayTimes: Int = 0
}
