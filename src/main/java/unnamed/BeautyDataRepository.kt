package unnamed

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.effects.BeautyEntity
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.facemagic.EffectResultJsonBean
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicCategoryEntity
import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicEntity
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.Request

/** Reads the beauty and face magic lists the server answers. */
object BeautyDataRepository {
    private val gson = Gson()

    private val client by lazy { RetrofitService.getClient() }

    /**
     * The editor's beauty categories from the server's "beauty/categories" listing
     * ({"result":1,"data":[category, ...]}), each category with its beauty items (effectEntities).
     */
    fun loadBeautyCategories(): Observable<List<EffectCategoryEntity<BeautyEntity>>> = Observable.fromCallable {
        val path = "beauty/categories"
        val request = Request.Builder().url(NetworkConfig.baseUrl + path).build()
        client.newCall(request).execute().use { response ->
            val body = response.body()?.string()
            if (!response.isSuccessful || body == null) {
                throw IOException("$path: HTTP ${response.code()}")
            }
            val data = JsonParser().parse(body).asJsonObject.getAsJsonArray("data")
            val type = object : TypeToken<ArrayList<EffectCategoryEntity<BeautyEntity>>>() {}.type
            gson.fromJson<List<EffectCategoryEntity<BeautyEntity>>>(data, type) ?: emptyList()
        }
    }.subscribeOn(Schedulers.io())

    /** The camera's beauty list: the same categories, the manual items first and then one category a level. */
    fun loadLevels(): Observable<List<EffectCategoryEntity<BeautyEntity>>> = loadBeautyCategories()

    /** The filter list, from the server. */
    val effectCategories = FilterCategoryRepository()

    /**
     * The face magic categories of the face magic list ({"resourceList":[{categoryName, effects}]}),
     * each face magic with where its downloaded files are; empty when the reply has none.
     */
    fun parseFaceMagicCategories(json: String): List<FaceMagicCategoryEntity?> {
        val reply = gson.fromJson(json, EffectResultJsonBean::class.java) ?: return emptyList()
        return reply.resourceList.orEmpty().map { category ->
            val items = FaceMagicConverter.converFaceMagic(listOf(category)).firstOrNull()?.items.orEmpty()
            FaceMagicCategoryEntity(
                stickerEntities = ArrayList<FaceMagicEntity>(items.filterIsInstance<FaceMagicItem>().map { FaceMagicConverter.toFaceMagicEntity(it) }),
                name = category.categoryName
            )
        }
    }
}
