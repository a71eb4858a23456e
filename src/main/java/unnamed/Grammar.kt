package unnamed

abstract class Grammar
