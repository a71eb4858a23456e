package unnamed

import com.kwai.videoeditor.activity.MusicActivity
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity

/** The music picker page as its presenter sees it: the lists it shows as they load. */
interface MusicView {
    fun showChannels(musicChannelsEntity: MusicChannelsEntity)
    fun showHotMusics(musicsEntity: MusicsEntity)
    fun showFavoriteMusics(musicsEntity: MusicsEntity)
    fun showHistoryMusics(musicsEntity: MusicsEntity)
    fun showLocalMusics(musicsEntity: MusicsEntity)
    fun showKwaiFavoriteMusics(musicsEntity: MusicsEntity, kwaiMusicStatus: MusicActivity.KwaiMusicStatus)
    fun showSearchResult(musicsEntity: MusicsEntity?)
    fun onLocalMusicMissing()
}

/** A music channel's page as its presenter sees it. */
interface ChannelMusicView {
    fun onMusicsLoaded(musicsEntity: MusicsEntity)
}
