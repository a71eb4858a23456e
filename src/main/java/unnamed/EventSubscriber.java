/*
 * Two ways to register a handler for events of type T: subscribe also takes an Executor, while
 * subscribeDirect does not.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface EventSubscriber {
    <T> void subscribe(Class<T> cls, Executor executor, sd2<? super T> handler);

    <T> void subscribeDirect(Class<T> cls, sd2<? super T> handler);
}
