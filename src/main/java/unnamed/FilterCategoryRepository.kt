package unnamed

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.Request

/**
 * The filter categories from the server's "filter/categories" folder: its listing
 * ({"result":1,"data":[category, ...]}), each category with its filters (effectEntities), which are kept
 * by id in [EffectDataRepository].
 */
class FilterCategoryRepository(private val path: String = "filter/categories") {
    private val gson = Gson()
    private val client by lazy { RetrofitService.getClient() }

    fun fetchCategories(): Observable<List<EffectCategoryEntity<FilterEntity>>> = Observable.fromCallable {
        val request = Request.Builder().url(NetworkConfig.baseUrl + path).build()
        client.newCall(request).execute().use { response ->
            val body = response.body()?.string()
            if (!response.isSuccessful || body == null) {
                throw IOException("$path: HTTP ${response.code()}")
            }
            val data = JsonParser().parse(body).asJsonObject.getAsJsonArray("data")
            // ArrayList, not List: Kotlin's List<out E> would give Gson a wildcard type, under which it loses the filters' type.
            val type = object : TypeToken<ArrayList<EffectCategoryEntity<FilterEntity>>>() {}.type
            val categories = gson.fromJson<List<EffectCategoryEntity<FilterEntity>>>(data, type) ?: emptyList()
            categories.forEach { category -> category.effectEntities.forEach { EffectDataRepository.effectMap()[it.id] = it } }
            categories
        }
    }.subscribeOn(Schedulers.io())
}
