package unnamed;

import java.util.List;

/** Hears the list positions that came into view; views implement it as onVisible or onItemsVisible. */
public interface OnVisibleItemsListener extends OnItemsVisibleListener {
    default void onVisible(List<Integer> noRepeatItems) {
    }

    @Override
    default void onItemsVisible(List<Integer> positions) {
        onVisible(positions);
    }
}
