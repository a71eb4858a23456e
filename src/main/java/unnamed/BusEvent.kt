package unnamed

/** An event sent through RelayEventBus. */
interface BusEvent
