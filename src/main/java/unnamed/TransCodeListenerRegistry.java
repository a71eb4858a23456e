package unnamed;

/**
 * Back presses go to transcode dialogs first, through listeners registered here.
 */
public interface TransCodeListenerRegistry {
    void addTransCodeListener(BackPressListener listener);

    void removeTransCodeListener(BackPressListener listener);
}
