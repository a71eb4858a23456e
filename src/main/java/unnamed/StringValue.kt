/*
 * Grammar subclass that wraps a single immutable string value.
 */
package unnamed

class StringValue(val value : String) : Grammar() {}
