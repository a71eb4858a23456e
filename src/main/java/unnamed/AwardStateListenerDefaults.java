package unnamed;

/** What a listener does with a state it has no use for: nothing. */
public final class AwardStateListenerDefaults {
    private AwardStateListenerDefaults() {
    }

    public static void onDataFetching(AwardStateListener listener) {
    }

    public static void onDataFetched(AwardStateListener listener) {
    }

    public static void onDataError(AwardStateListener listener) {
    }

    public static void onPlayLoading(AwardStateListener listener) {
    }

    public static void onPlayStart(AwardStateListener listener) {
    }

    public static void onPlayError(AwardStateListener listener) {
    }

    public static void onPlayEnd(AwardStateListener listener) {
    }
}
