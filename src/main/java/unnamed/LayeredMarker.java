package unnamed;

/** A marker stacked with others of its kind: it is told when it comes to the top or leaves it. */
public interface LayeredMarker {
    default void onSelected() {
    }

    default void onDeselected() {
    }

    default void setLayerIndex(int index) {
    }
}
