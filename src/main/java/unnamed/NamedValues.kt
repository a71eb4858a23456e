/*
 * Two helpers that each build a NamedValue from the given name.
 */
package unnamed

fun createNamedValueByName(name: String): NamedValue {
    return NamedValue(name)
}

fun createNamedValue(name: String): NamedValue {
    return NamedValue(name)
}
