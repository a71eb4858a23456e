/*
 * A Grammar that also exposes a wrapped grammar through GrammarHolder.
 */
package unnamed

class GrammarWrapper2(
    override val grammar: Grammar
) : Grammar(), GrammarHolder
