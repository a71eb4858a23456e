// Stand-in for the vendor player SDK's live adaptive QoS source, which is not served: the player is a host program.
package unnamed;

import com.kwai.video.player.IMediaPlayer;

import org.json.JSONObject;

public interface se5 {
    IMediaPlayer getPlayer();

    JSONObject getLiveAdaptiveQosStat();
}
