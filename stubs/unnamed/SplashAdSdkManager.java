// Stand-in for the vendor's splash-ad SDK manager, which is not served: keeps the last splash status; there is no ad.
package unnamed;

public final class SplashAdSdkManager {
    private static final SplashAdSdkManager INSTANCE = new SplashAdSdkManager();

    private int source;
    private int status;

    public static SplashAdSdkManager getInstance() {
        return INSTANCE;
    }

    public void updateSplashStatus(int source, int status) {
        this.source = source;
        this.status = status;
    }
}
