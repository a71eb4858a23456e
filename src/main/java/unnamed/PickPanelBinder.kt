package unnamed

import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel

/**
 * Fills an effect pick panel whose own tabs name the pages: [isSelect] shows which items are
 * picked (dots on the tabs), [onChanged] also marks each group that holds a pick.
 */
object PickPanelBinder {
    fun CommonPickPanel<EffectItem, EffectGroup, PickItemType>.setPageData(
        data: List<EffectGroup>,
        adapter: PickPanelAdapter,
        onChanged: Boolean,
        isSelect: Boolean
    ) = setPageData(data, adapter, true, !isSelect, onChanged, true, isSelect)
}
