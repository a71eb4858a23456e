/*
 * A Retrofit interface whose two GET calls take the full request path per call through @Url. They
 * page with count and pcursor, pass the device id and user id as query parameters, and send the
 * Cache-Control value as a request header.
 */
package unnamed

import com.kwai.videoeditor.vega.model.TemplateDataResult
import com.kwai.videoeditor.vega.profile.model.GuideDataResult
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url

/** The template lists of a profile page; each tab names its request path. */
interface ProfileApiService {
    @GET
    fun guidePostList(
        @Url path: String,
        @Header("Cache-Control") cacheControl: String,
        @Query("count") count: Int,
        @Query("pcursor") pcursor: Long,
        @Query("did") did: String,
        @Query("uid") uid: String
    ): Observable<GuideDataResult>

    @GET
    fun userTemplatePosts(
        @Url path: String,
        @Header("Cache-Control") cacheControl: String,
        @Query("count") count: Int,
        @Query("pcursor") pcursor: Long,
        @Query("did") did: String,
        @Query("uid") uid: String
    ): Observable<TemplateDataResult>
}
