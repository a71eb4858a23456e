/*
 * Loads trailers by fetching the server list and merging it with a cached copy. On each fetch
 * result, the cache is read and parsed, its entries go into an id-keyed LinkedHashMap, and then
 * the server entries are added. A server entry therefore replaces a cached one with the same id
 * but keeps the cached entry's position. Both public loaders reuse this merged result, one
 * returning the whole list and the other one trailer by id.
 */
package unnamed

import com.google.gson.Gson
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerJsonBean
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerResultJsonBean
import io.reactivex.Observable
import java.util.ArrayList
import java.util.LinkedHashMap

class TrailerResourceManager {
    private val TAG = "TrailerResourceManager"
    private fun loadTrailerList(): Observable<TrailerResultJsonBean> {
        val requestParams = RequestParams.RequestParamsBuilder("/rest/n/clipstudio/app/trailer/getTrailers").build()

        return ResourceRequestHelper.fetch(requestParams).map { serverResourceJson ->
            val trailerResultJsonBean = TrailerResultJsonBean(1, ArrayList<TrailerJsonBean>())
            val resultMap = LinkedHashMap<String, TrailerJsonBean>()

            val trailerCache = TrailerCache()
            //缓存的数据
            val cacheResourceJson = trailerCache.read(
                    VideoEditorApplication.getContext(),
                    "TRAILER"
            )
            // A cache that fails to parse becomes an empty result, so server data still gets
            // through.
            val cacheResult = parseTrailerResult(cacheResourceJson)
            addToMap(cacheResult, resultMap)

            val serverResourceBean = parseTrailerResult(serverResourceJson)
            addToMap(serverResourceBean, resultMap)

            trailerResultJsonBean.resourceList = ArrayList<TrailerJsonBean>(resultMap.values)
            trailerResultJsonBean
        }

    }

    fun loadTrailers(): Observable<List<TrailerJsonBean>> {
        return loadTrailerList().map(TrailerListMapper)
    }

    fun loadTrailer(trailerId: String): Observable<TrailerJsonBean> {
        return loadTrailerList().map(TrailerIdMatcher(trailerId))
    }

    private fun addToMap(result: TrailerResultJsonBean, map: LinkedHashMap<String, TrailerJsonBean>) {
        result.resourceList?.forEach { resource ->
            resource.id?.let {
                map.put(it, resource)
            }
        }
    }

    /**
     * Never returns null: a Gson exception or a null parse gives TrailerResultJsonBean(0, null),
     * which addToMap ignores.
     */
    private fun parseTrailerResult(serverResourceJson: String): TrailerResultJsonBean {
        return try {
            Gson().fromJson<TrailerResultJsonBean>(serverResourceJson, TrailerResultType().type)
        } catch (e: Exception) {
            Logger.error(TAG, "[parseTrailerResult]", e)
            null
        } ?: TrailerResultJsonBean(0, null)
    }
}
