/*
 * Parses a typeface list response string into TypefaceListResourceBeans with Gson. Before parsing,
 * if the manager's needLoad flag is set, it reads the stored response for the request's cache key.
 * It then sets needLoad to whether the two strings are identical.
 */
package unnamed

import com.google.gson.Gson
import com.kwai.videoeditor.mvpModel.entity.resOnline.TypefaceListResourceBeans
import io.reactivex.functions.Function

class TypefaceResponseParser(private val request: ResourceRequest, private val manager: TypefaceResourceManager) :
    Function<String, TypefaceListResourceBeans> {
    override fun apply(response: String): TypefaceListResourceBeans {
        if (manager.needLoad) {
            val oldResponse = if (request.cacheKey == null) {
                null
            } else {
                ResponseCache().read(VideoEditorApplication.getContext(), request.cacheKey)
            }
            // The comparison is case-sensitive; a null stored response, either because there is no
            // cache key or because nothing is stored, compares unequal and clears needLoad.
            manager.needLoad = oldResponse.equals(response, false)
        }
        return Gson().fromJson(response, TypefaceListTypeToken().type)
    }
}
