/*
 * Gives info and error empty defaults; create returns a DefaultLogger that overrides neither.
 */
package unnamed

public interface Logger3 {
    fun info(tag: String?, message: String?) {
    }

    fun error(tag: String?, message: String?) {
    }

    companion object {
        class DefaultLogger : Logger3

        fun create(): Logger3 = DefaultLogger();
    }
}
