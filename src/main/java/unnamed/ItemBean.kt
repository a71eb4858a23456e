package unnamed

/** An entry of a text pick page (a template, a background, the row of recent ones). */
typealias ItemBean = BaseBean
