// Stand-in for the smile injection framework's Injector interface, which is not served.
package unnamed;

/** Copies values found in a root (see BundleArgs) into a target's fields; an implementer overrides inject or bind. */
public interface Injector<T> {
    default void inject(T target, Object root) {
        bind(target, root);
    }

    default void bind(T target, Object root) {
        inject(target, root);
    }

    void reset(T target);
}
