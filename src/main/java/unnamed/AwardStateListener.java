package unnamed;

/** Told by {@link AwardStateController} each state a reward video page moves to. */
public interface AwardStateListener {
    void onDataFetching();

    void onDataFetched();

    void onDataError();

    void onPlayLoading();

    void onPlayStart();

    void onPlayError();

    void onPlayEnd();

    void onReset();
}
