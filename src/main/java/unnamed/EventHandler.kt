/*
 * Callback interface whose single method receives an Event to process.
 */
package unnamed

interface EventHandler {
    fun handle(event: Event)
}
