// Stand-in for the Yoda web container's value consumer, which is not served.
package unnamed;

public interface ValueConsumer<T> {
    void accept(T value);
}
