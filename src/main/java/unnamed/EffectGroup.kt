package unnamed

/** A page of an effect pick panel: its title, its items and how the page lays them out. */
open class EffectGroup : PickTabItem<EffectItem> {
    var id: String? = null
    var title: String? = null
    var iconUrl: String? = null
    var groupType: Int = 0
    var items: List<EffectItem>? = null
    val config: PickPanelStyle = PickPanelStyle()

    var spanCount: Int
        get() = config.columnCount
        set(value) {
            config.columnCount = value
        }

    val panelConfig: PickPanelStyle
        get() = config

    val settings: PickPanelStyle
        get() = config

    val name: String?
        get() = title

    override fun title(): String? = title

    override fun iconUrl(): String? = iconUrl

    override fun tabId(): Any? = id
}
