package unnamed

/** An item a VegaView list shows. */
interface ListItem : VegaItem
