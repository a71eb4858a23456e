/*
 * Declares Retrofit endpoints that return RxJava Observables: a heartbeat, listing and fetching
 * drafts, downloading by address, uploading a video and reporting a result as a form. Draft
 * replies parse into the wrapper classes below.
 */
package unnamed

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** The draft test runner's API. */
interface KRunnerApi {

    @GET("runner/heartbeat")
    fun sendHeartBeat(@Query("status") status: String): Observable<ResponseBody>

    @GET("runner/drafts")
    fun getDrafts(@Query("taskId") taskId: String, @Query("execId") execId: String): Observable<RunnerDraftList>

    @GET("runner/draft")
    fun getDraft(@Query("projectId") projectId: String): Observable<RunnerDraft>

    @GET
    fun download(@Url url: String): Observable<ResponseBody>

    /**
     * Identifiers go as query parameters, and the video bytes are the raw request body.
     */
    @POST("runner/upload")
    fun upload(
        @Query("projectId") projectId: String,
        @Query("resultId") resultId: String,
        @Query("recordId") recordId: String,
        @Query("peakMemory") peakMemory: Long,
        @Body video: RequestBody
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("runner/result")
    fun reportResult(@FieldMap fields: Map<String, String>): Observable<ResponseBody>
}

/** One draft the runner hands out for testing. */
class RunnerDraft(val data: RunnerDraftData? = null)

/**
 * Every field has a default, so the JVM class also gets a no-argument constructor.
 */
class RunnerDraftData(val projectId: String = "", val resultId: String = "", val url: String = "")

class RunnerDraftList(val data: List<RunnerDraft>? = null)
