package unnamed

import io.reactivex.Observable
import java.util.HashMap
import okhttp3.ResponseBody

interface ModelsApi {
    @w2b("/rest/zt/material/ycnn/models")
    fun fetchModels(@l3b params: HashMap<String, String>): Observable<j2b<ResponseBody>>
}
