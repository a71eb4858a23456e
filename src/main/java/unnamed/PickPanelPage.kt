package unnamed

/** A page of an effect pick panel, as PickPanelAdapter makes it. */
typealias PickPanelPage = PickItemType
