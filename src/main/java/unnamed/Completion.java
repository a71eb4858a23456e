/*
 * A single-method callback; implementers put the work to run on completion in onComplete.
 */
package unnamed;

public interface Completion {
    void onComplete();
}
