/*
 * Function of one P1 argument returning R, callable with invoke syntax.
 */
package unnamed

public interface ParamFunction<P1, R> : kotlin.Function<R> {
    operator fun invoke(p: P1): R
}
