package unnamed

import android.content.Context
import com.google.gson.Gson
import com.kwai.videoeditor.activity.MusicActivity
import com.kwai.videoeditor.mediacache.MusicCache
import com.kwai.videoeditor.mvpModel.entity.favorite.changeToMusic
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the music picker's lists for its page: the channels, the recommended (hot) songs page by
 * page, the favourites, the songs used before (history), the device's songs (local), the Kwai
 * favourites and search results. The channel id and music id the page was opened with say which
 * list to show first and which song to scroll to.
 */
class MusicPresenter(private val context: Context, private val view: MusicView) : ActivityPresenter {
    private val disposables = CompositeDisposable()
    private var channelId = 100
    private var musicId: String? = null
    private var loading = false

    fun init(channelId: Int, musicId: String?) {
        this.channelId = channelId
        this.musicId = musicId
    }

    fun loadData() = loadChannelData(true)

    /**
     * Loads the channels; the page then asks for each list. The page asks on create and again on
     * resume, so a load still under way is not started twice (each would append the songs again).
     */
    fun loadChannelData(refresh: Boolean) {
        if (loading) {
            return
        }
        loading = true
        val params = RequestParams.Builder("/rest/n/snapcut/app/music/getChannels").setBizType("MUSIC_CHANNEL").build()
        disposables.add(CacheAwareFetcher.fetchWithCache(params)
            .takeLast(1)
            .map { Gson().fromJson(it, MusicChannelsEntity::class.java) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showChannels(it) }, { error ->
                loading = false
                Logger2.error("MusicPresenter", "channels failed: ${error.message}")
                view.showChannels(MusicChannelsEntity().apply { channels = ArrayList() })
            }))
    }

    fun hideLoading() {
        loading = false
    }

    /** The next page of recommended songs after pcursor. */
    fun loadHotMusics(pcursor: String) {
        disposables.add(MusicRepository.instance.fetchMusics(pcursor)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showHotMusics(withPosition(it)) }, { view.showHotMusics(emptyMusics()) }))
    }

    /** The favourites, the history and the device's songs. */
    fun loadMoreChannels() {
        disposables.add(Observable.fromCallable {
            val musics = MaterialRepository.getFavoriteMaterials(context).map { changeToMusic(it) }
            musicsOf(musics)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showFavoriteMusics(withPosition(it)) }, { view.showFavoriteMusics(emptyMusics()) }))

        disposables.add(Observable.fromCallable {
            val musics = HistoryMusicStore.loadAll().reversed().map { history ->
                MusicEntity().apply {
                    encryptId = history.encryptId
                    name = history.name
                    artist = history.artist
                    duration = history.duration
                    path = history.path
                    url = history.url
                }
            }
            musicsOf(musics)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showHistoryMusics(withPosition(it)) }, { view.showHistoryMusics(emptyMusics()) }))

        disposables.add(MusicCache.getInstance().load("")
            .takeLast(1)
            .map { medias ->
                musicsOf(medias.map { media ->
                    MusicEntity().apply {
                        encryptId = media.id
                        name = media.name
                        duration = media.accurateDuration / 1000.0
                        path = media.path
                    }
                })
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ musics ->
                view.showLocalMusics(withPosition(musics))
                if (musics.music.any { !MediaFileUtils.fileExists(it.path) }) {
                    view.onLocalMusicMissing()
                }
            }, { view.showLocalMusics(emptyMusics()) }))
    }

    /** The Kwai favourites page after pcursor; they need a signed-in account bound to Kwai. */
    fun loadKwaiFavorites(pcursor: String, refresh: Boolean) {
        if (!AppGlobals.isLoggedIn()) {
            view.showKwaiFavoriteMusics(emptyMusics(), MusicActivity.KwaiMusicStatus.KWAI_NO_LOGIN)
            return
        }
        disposables.add(RetrofitManager.getTemplateService().getKsMusicCollect(if (refresh) "" else pcursor, "no-cache")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ musics ->
                if (musics.result == 1) {
                    view.showKwaiFavoriteMusics(withPosition(musics), MusicActivity.KwaiMusicStatus.KWAI_SUCCESS)
                } else {
                    view.showKwaiFavoriteMusics(emptyMusics(), MusicActivity.KwaiMusicStatus.KWAI_NO_BIND)
                }
            }, { error ->
                Logger2.error("MusicPresenter", "kwai favourites failed: ${error.message}")
                view.showKwaiFavoriteMusics(emptyMusics(), MusicActivity.KwaiMusicStatus.KWAI_NO_BIND)
            }))
    }

    fun search(keyword: String) {
        disposables.add(RetrofitManager.getTemplateService().searchMusic(keyword, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showSearchResult(it) }, { error ->
                Logger2.error("MusicPresenter", "search failed: ${error.message}")
                view.showSearchResult(emptyMusics())
            }))
    }

    fun destroy() = disposables.dispose()

    /** Marks the position of the song the page was opened with, if the list has it. */
    private fun withPosition(musics: MusicsEntity): MusicsEntity {
        val id = musicId
        if (id != null && musics.music != null) {
            val index = musics.music.indexOfFirst { it.stringId == id }
            if (index >= 0) {
                musics.position = index
            }
        }
        return musics
    }

    private fun musicsOf(list: List<MusicEntity>): MusicsEntity = MusicsEntity().apply {
        result = 1
        music = ArrayList(list)
    }

    private fun emptyMusics(): MusicsEntity = musicsOf(emptyList())
}

/** Loads a music channel's songs page by page. */
class ChannelMusicPresenter(private val context: Context, private val view: ChannelMusicView, private val channelId: Int) : ActivityPresenter {
    private val disposables = CompositeDisposable()

    fun loadMusics(pcursor: String) {
        disposables.add(MusicRepository.instance.fetchMusicPage(channelId, pcursor)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.onMusicsLoaded(it) }, { error ->
                Logger2.error("ChannelMusicPresenter", "channel $channelId failed: ${error.message}")
                view.onMusicsLoaded(MusicsEntity().apply {
                    result = 1
                    music = ArrayList()
                    this.pcursor = pcursor
                })
            }))
    }

    fun destroy() = disposables.dispose()
}
