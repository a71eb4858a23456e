/*
 * Builds a new VarArgsHolder with no arguments on each call.
 */
package unnamed

object KoinDefaults {
    /** No parameters. */
    fun defaultValues(): VarArgsHolder = VarArgsHolder()
}
