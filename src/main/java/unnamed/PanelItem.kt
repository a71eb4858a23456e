package unnamed

/** An entry of a text panel list (a title row, a "more" button or a style). */
open class PanelItem {
    var viewType: Int = 0
}
