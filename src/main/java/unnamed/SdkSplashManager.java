package unnamed;

/**
 * State of the ad SDK's splash for this process. This build carries no ad SDK, so it never has a
 * splash to show and its source is 0.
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

    public static void reset(int source) {
        INSTANCE.splashShowing = false;
        if (splashSource == source) {
            splashSource = 0;
        }
    }
}
