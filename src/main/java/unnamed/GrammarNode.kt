package unnamed

abstract class GrammarNode
