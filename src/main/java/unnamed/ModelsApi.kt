package unnamed

import io.reactivex.Observable
import java.util.HashMap
import okhttp3.ResponseBody
import retrofit2.Response as j2b
import retrofit2.http.GET as w2b
import retrofit2.http.QueryMap as l3b

interface ModelsApi {
    @w2b("/rest/zt/material/ycnn/models")
    fun fetchModels(@l3b params: HashMap<String, String>): Observable<j2b<ResponseBody>>
}
