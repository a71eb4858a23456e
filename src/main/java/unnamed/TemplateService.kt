/*
 * Declares the template server's calls for Retrofit. Each method is one GET or POST whose
 * annotated parameters become query strings, headers or a request body, and each returns an RxJava
 * Observable that sends the request only when subscribed. Most calls take a Cache-Control value,
 * so each caller chooses how a cached response may be used.
 */
package unnamed

import com.kwai.videoeditor.vega.banner.BannerResult
import com.kwai.videoeditor.vega.collection.CollectionDataResult
import com.kwai.videoeditor.vega.model.TemplateDataResult
import com.kwai.videoeditor.vega.search.HotWordResult
import com.kwai.videoeditor.vega.slideplay.LikeResult
import com.kwai.videoeditor.vega.slideplay.ReportReasonResult
import com.kwai.videoeditor.vega.tab.TabListResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The template server's endpoints, relative to NetworkConfig.baseUrl; result 1 means success. */
interface TemplateService {
    /**
     * Pages through one class of templates: limit sets the page size and pcursor the page the
     * caller asks for.
     */
    @GET("rest/n/kmovie/app/template/photo/getTemplateInfoList")
    fun getTemplateInfoList(
        @Header("Cache-Control") cacheControl: String,
        @Query("classId") classId: Int,
        @Query("limit") limit: Int,
        @Query("pcursor") pcursor: Int,
        @Query("kprojectVersion") kprojectVersion: Int
    ): Observable<TemplateDataResult>

    /**
     * All ids travel in one query string, so the caller joins them before the call.
     */
    @GET("rest/n/kmovie/app/template/photo/getRecentTemplateInfo")
    fun getRecentTemplateInfo(
        @Query("ids") ids: String,
        @Query("kprojectVersion") kprojectVersion: Int
    ): Observable<TemplateDataResult>

    @GET("rest/n/kmovie/app/collection/template/get")
    fun getCollectionEntry(@Header("Cache-Control") cacheControl: String): Observable<CollectionDataResult>

    @GET("rest/n/kmovie/app/template/photo/getTemplateTypeList")
    fun getTemplateTypeList(@Header("Cache-Control") cacheControl: String): Observable<TabListResult>

    @GET("rest/n/kmovie/app/banner/common/getBannerByType")
    fun getBanners(@Header("Cache-Control") cacheControl: String): Observable<BannerResult>

    @GET("rest/n/kmovie/app/hot/data/getData")
    fun getHotWords(@Header("Cache-Control") cacheControl: String): Observable<HotWordResult>

    @GET("rest/n/kmovie/app/template/photo/report/reasons")
    fun getReportReasons(@Header("Cache-Control") cacheControl: String): Observable<ReportReasonResult>

    @POST("rest/n/kmovie/app/template/photo/report")
    fun reportTemplate(@Header("Cache-Control") cacheControl: String, @Body body: Map<String, @JvmSuppressWildcards Any>): Observable<LikeResult>

    /**
     * Sends its map body the same way as the report call and gets the same LikeResult type back.
     */
    @POST("rest/n/kmovie/app/template/photo/like")
    fun likeTemplate(@Header("Cache-Control") cacheControl: String, @Body body: Map<String, @JvmSuppressWildcards Any>): Observable<LikeResult>
}
