/*
 * A concrete adapter for PickItem lists that keeps the base behaviour and only defines item ids.
 */
package com.kwai.videoeditor.widget.kypick.common

import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewAdapter
import com.kwai.videoeditor.widget.kypick.base.RecyclerConfig
import unnamed.AdapterController
import unnamed.ItemListener
import unnamed.PickItem

open class CommonRecyclerViewAdapter<I : PickItem>(controller: AdapterController<I>,
                                                   holderType: Int,
                                                   listener: ItemListener<I>?,
                                                   config: RecyclerConfig): AbsRecyclerViewAdapter<I>(controller, holderType, listener, config) {

    /**
     * The id is the position itself, so an item's id shifts when items before it are removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
