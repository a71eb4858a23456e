package unnamed

import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity

/** A song was collected (true) or uncollected (false) in the music picker. */
class MusicCollectEvent(@JvmField val entity: MusicEntity, @JvmField val collected: Boolean)

/** The user asked to take the music of a video as the song. */
class ExtractVideoBgmEvent

/** The user asked to sign in with a Kwai account (for the Kwai favourites tab). */
class GoKwaiLoginEvent

/** The user asked to bind a Kwai account (for the Kwai favourites tab). */
class GoBindKwaiEvent

class KwaiLoginEvent

class KwaiBindEvent

/** The user asked to pick a song from the device's files. */
class PickLocalMusicEvent

/** A music channel was tapped: open its list. */
class OpenChannelEvent(private val channelId: Int, private val channelName: String?) {
    fun getChannelId(): Int = channelId

    fun getChannelName(): String? = channelName
}
