/*
 * Captures the TrailerResultJsonBean type as a Gson TypeToken for parsing.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerResultJsonBean

internal class TrailerResultType : TypeToken<TrailerResultJsonBean>()
