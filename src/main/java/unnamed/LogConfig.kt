/*
 * Holds one log target's identifiers and path, plus file count, console output and level.
 */
package unnamed

class LogConfig(val id: String, val product: String, val service: String, val path: String) {
    var maxFileCount: Int = 0
    var isConsoleEnabled: Boolean = true
    var level: Int = 0
}
