// Stand-in for the Napier logger (com.github.aakira:napier), which is not served under this package: only its log levels.
package com.github.aakira.napier

object Napier {
    enum class Level { VERBOSE, DEBUG, INFO, WARNING, ERROR, ASSERT }
}
