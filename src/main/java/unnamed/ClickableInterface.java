package unnamed;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

/** Asked by a marker whether a tap on it may select it. */
public interface ClickableInterface {
    default boolean canSelect(MarkerView markerView) {
        return true;
    }

    default boolean canClick(MarkerView markerView) {
        return canSelect(markerView);
    }

    default void onRefresh() {
    }
}
