package unnamed;

/** The Java name some callers give io.reactivex.Observer. */
public interface Observer2<T> extends io.reactivex.Observer<T> {
}
