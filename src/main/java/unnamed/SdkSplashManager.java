package unnamed;

/**
 * State of the ad SDK's splash for this process: the source of the splash the SDK has ready, 0 when
 * it has none.
 */
public final class SdkSplashManager {
    public static final SdkSplashManager INSTANCE = new SdkSplashManager();

    private boolean splashShowing;
    private static int splashSource = 0;

    private SdkSplashManager() {
    }

    public boolean canShowSplash() {
        return !splashShowing && splashSource != 0;
    }

    public void setSplashShowing(boolean showing) {
        splashShowing = showing;
    }

    public boolean isSplashShowing() {
        return splashShowing;
    }

    public static int getSplashSource() {
        return splashSource;
    }

    public static void setSplashSource(int source) {
        splashSource = source;
    }

    public static void reset(int source) {
        INSTANCE.splashShowing = false;
        if (splashSource == source) {
            splashSource = 0;
        }
    }
}
