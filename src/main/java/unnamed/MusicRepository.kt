/*
 * Loads music lists from the network as RxJava streams. fetchMusics first requests the channel
 * list and parses it with Gson. It then picks the first channel's id and fetches that channel's
 * page through fetchMusicPage, turning any failure along the way into an empty result.
 * fetchMusicPage maps the server's InternationalMusicsEntity into the app's MusicsEntity. The
 * nested Function classes are the stages of these chains: the stateless ones are shared through
 * companion instances, and FetchPageFunc and ConvertMusicsFunc work on the companion's shared
 * repository.
 */
package unnamed

import com.google.gson.Gson
import com.kwai.video.network.InternationalMusicsEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity
import io.reactivex.Observable
import io.reactivex.functions.Function

class MusicRepository {

    fun fetchMusics(pcursor: String): Observable<MusicsEntity> {
        //拉取标签
        val params = RequestParams.Builder("/rest/n/snapcut/app/music/getChannels").run {
            setBizType("MUSIC_CHANNEL")
            build()
        }

        // takeLast(1) keeps only the final emission of the cached fetch, so nothing flows on until
        // that fetch completes. An empty pcursor is sent as "0". onErrorReturn sits last, so a
        // failed request, bad JSON or a non-numeric channel id all end as one empty MusicsEntity.
        return CacheAwareFetcher.fetchWithCache(params)
            .takeLast(1)
            .map(ParseChannelsFunc.instance)
            .map(ExtractChannelIdFunc.instance)
            .flatMap(FetchPageFunc(if (pcursor.isEmpty()) "0" else pcursor))
            .onErrorReturn(EmptyOnErrorFunc.instance)
    }

    /**
     * 根据传入的音乐标签id
     * 获取对应标签的音乐列表
     * @param arg 标签id
     */
    fun fetchMusicPage(
        arg: Int,
        pcursor: String
    ): Observable<MusicsEntity> {
        // Page size is fixed at "20" and the channel id is sent as text; unlike fetchMusics,
        // errors here reach the subscriber.
        return RetrofitManager.getTemplateService()
            .getChannelMusic(pcursor, arg.toString(), "20")
            .map(ConvertMusicsFunc.instance)
    }

    //辅助方法：转换办法
    private fun convertToMusicsEntity(it: InternationalMusicsEntity): MusicsEntity {
        val musics = MusicsEntity()
        musics.result = it.result
        musics.pcursor = it.pcursor


        val list = ArrayList<MusicEntity>()
        // Null fields get defaults: a missing resourceId becomes "0", duration 0.0 and chorus 0,
        // while url stays null when there is no resourceFile.
        it.list.forEach { entity ->
            val e = MusicEntity()
            e.encryptId = if (entity.resourceId == null) "0" else entity.resourceId
            e.lrc = entity.lrc
            e.avatarUrl = entity.icon
            e.duration = entity.duration?.toDouble() ?: 0.0
            e.artist = entity.artist
            e.name = entity.name
            // Going through Double before Long truncates any fraction, e.g. 12.7 becomes 12.
            e.chorus = entity.chorus?.toDouble()?.toLong() ?: 0L
            e.url = entity.resourceFile?.url
            list.add(e)
        }
        musics.music = list

        return musics
    }

    class ParseChannelsFunc : Function<String, MusicChannelsEntity> {
        override fun apply(it: String): MusicChannelsEntity {
            return Gson().fromJson(it, MusicChannelsEntity::class.java)
        }

        companion object {
            val instance = ParseChannelsFunc()
        }
    }

    class ExtractChannelIdFunc : Function<MusicChannelsEntity, String> {
        override fun apply(it: MusicChannelsEntity): String {
            // Falls back to channel "1" when the list is empty or the first channel has no id.
            return it.channels.firstOrNull()?.id?.toString() ?: "1"
        }

        companion object {
            val instance = ExtractChannelIdFunc()
        }
    }

    /**
     * Has no shared instance because it carries the pcursor of one fetchMusics call; it calls
     * fetchMusicPage on the companion's repository.
     */
    class FetchPageFunc(private val pcursor: String) : Function<String, Observable<MusicsEntity>> {
        override fun apply(it: String): Observable<MusicsEntity> {
            // toInt throws on a non-numeric id, and inside flatMap that becomes a stream error.
            return instance.fetchMusicPage(it.toInt(), pcursor)
        }
    }

    class ConvertMusicsFunc : Function<InternationalMusicsEntity, MusicsEntity> {
        override fun apply(it: InternationalMusicsEntity): MusicsEntity {
            return toMusicsEntity(MusicRepository.instance, it)
        }

        companion object {
            val instance = ConvertMusicsFunc()
        }
    }

    companion object {
        val instance = MusicRepository()

        /**
         * Lets the Function classes reach the private converter through a given repository.
         */
        fun toMusicsEntity(ls: MusicRepository, it: InternationalMusicsEntity): MusicsEntity {
            return ls.convertToMusicsEntity(it)
        }
    }

    class EmptyOnErrorFunc : Function<Throwable, MusicsEntity> {
        override fun apply(it: Throwable): MusicsEntity {
            // Discards the throwable and returns a default-constructed MusicsEntity, so
            // subscribers see success with no data.
            return MusicsEntity()
        }

        companion object {
            val instance = EmptyOnErrorFunc()
        }
    }
}
