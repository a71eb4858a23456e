/*
 * Class that takes an event type and a text, declaring no members.
 */
package unnamed

class EventText(event: EventType, text: String)
