/*
 * Parses the raw catalog JSON with Gson. A null bean or null data gives an empty list, while
 * malformed JSON throws into loadMasks' error callback.
 */
package com.kwai.videoeditor.widget.customView.listhelper

import com.google.gson.Gson
import com.kwai.videoeditor.widget.customView.listhelper.MaskListHelper.MaskResourceBean
import com.kwai.videoeditor.widget.customView.listhelper.MaskListHelper.MaskResourceResultJsonBean
import io.reactivex.functions.Function
import java.util.ArrayList

object MaskResourceParser : Function<String, ArrayList<MaskResourceBean>> {
    override fun apply(it: String): ArrayList<MaskResourceBean> {
        val resultJsonBean = Gson().fromJson<MaskResourceResultJsonBean>(it, MaskResourceTypeToken().type)
        return resultJsonBean?.data ?: arrayListOf()
    }
}
