/*
 * Declares a GrammarNode that is also a GrammarHolder, exposing its wrapped grammar.
 */
package unnamed

internal class GrammarWrapper(override val grammar: GrammarNode) : GrammarNode(), GrammarHolder
