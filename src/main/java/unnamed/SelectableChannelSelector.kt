/*
 * Joins the ChannelSelector and SelectorHandle types and declares a suspending awaitInterest that
 * returns a SelectionEvent.
 */
package unnamed

class SelectableChannelSelector : ChannelSelector, SelectorHandle {
    suspend fun awaitInterest(): SelectionEvent {
        throw NullPointerException()
    }
}
