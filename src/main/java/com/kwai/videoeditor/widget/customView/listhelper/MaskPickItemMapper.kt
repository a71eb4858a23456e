/*
 * Turns the parsed online mask entries into a single panel group with fixed layout settings: one
 * linear row, 12dp horizontal item padding and no download icon. Each entry becomes a
 * MaskAdapterListBean. An entry with a null type falls back to MaskType.NONE. An item is marked
 * selected when its string id equals selectedId, for example "7" for 7.
 */
package com.kwai.videoeditor.widget.customView.listhelper

import android.graphics.Rect
import com.kwai.videoeditor.proto.kn.MaskType
import com.kwai.videoeditor.widget.customView.listhelper.MaskListHelper.MaskAdapterListBean
import com.kwai.videoeditor.widget.customView.listhelper.MaskListHelper.MaskResourceBean
import com.kwai.videoeditor.widget.customView.viewpager.RecycleLayoutManagerEnum
import io.reactivex.functions.Function
import java.util.ArrayList
import unnamed.EffectGroup
import unnamed.dp2px

class MaskPickItemMapper(private val selectedId: Int) : Function<ArrayList<MaskResourceBean>, ArrayList<EffectGroup>> {
    override fun apply(maskList: ArrayList<MaskResourceBean>): ArrayList<EffectGroup> {
        return arrayListOf<EffectGroup>().apply {
            val group = EffectGroup().apply {
                config.apply {
                    showDownloadIcon = false
                    enablePublicDivider = true
                    scrollDirection = RecycleLayoutManagerEnum.Linear
                    itemPadding = Rect(12f.dp2px(), 0, 12f.dp2px(), 0)
                }

                spanCount = 1
                items = maskList.map {
                    MaskAdapterListBean(it.type
                            ?: MaskType.NONE.value).apply {
                        name = it.name
                        iconUrl = it.coverPic
                        coverZip = it.maskResInfo
                        id = it.id
                        isSelected = id == selectedId.toString()
                    }
                }
            }

            add(group)
        }
    }
}
