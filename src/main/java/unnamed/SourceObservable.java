package unnamed;

/**
 * Adapts an ObservableSource to Observable2. Each subscription goes straight to the source, with
 * no extra operator.
 */
public final class SourceObservable<T> extends Observable2<T> {
    public final ObservableSource<T> source;

    public SourceObservable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        this.source.subscribe(observer);
    }
}
