/*
 * Fetches the server's pure background colours through CacheAwareFetcher and turns the JSON reply
 * into PureColor objects, one per entry of data.colors.
 */
package unnamed

import com.google.gson.JsonParser
import com.kwai.videoeditor.mvpModel.entity.resOnline.PureColor
import io.reactivex.Observable

/** The background colours the server offers besides the app's own ({"result":1,"data":{"colors":[{"value":"#.."}]}}). */
class PureColorRepository {
    fun fetchPureColors(): Observable<List<PureColor>> {
        val builder = RequestParams.Builder("/rest/n/snapcut/app/videoBackground/getVideoBackgroundColors")
        builder.setType("PURE_COLOR")
        return CacheAwareFetcher.fetchWithCache(builder.build())
            .map { body ->
                val colors = JsonParser().parse(body).asJsonObject.getAsJsonObject("data")?.getAsJsonArray("colors")
                // A reply with no data object or no colors array maps to an empty list.
                colors?.map { PureColor(it.asJsonObject.get("value").asString) } ?: emptyList()
            }
    }
}
