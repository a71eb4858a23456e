package unnamed;

import java.util.List;

/** Hears the list positions that left the view and how long they were shown (ms); views implement it as onExposed or onExpose. */
public interface OnExposeListener extends OnItemsDisappearedListener {
    default void onExposed(List<Integer> noRepeatItems, long time) {
        onExpose(noRepeatItems, time);
    }

    default void onExpose(List<Integer> noRepeatItems, long time) {
    }

    @Override
    default void onItemsDisappeared(List<Integer> positions, long durationMs) {
        onExposed(positions, durationMs);
    }
}
