package unnamed

/** An event sent through EventBus2. */
interface BusEvent
