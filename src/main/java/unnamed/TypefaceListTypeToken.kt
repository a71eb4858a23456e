/*
 * Gson type token that captures TypefaceListResourceBeans so its type survives erasure during
 * deserialization.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.resOnline.TypefaceListResourceBeans

class TypefaceListTypeToken : TypeToken<TypefaceListResourceBeans>()
