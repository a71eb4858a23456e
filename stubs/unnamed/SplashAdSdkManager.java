// Stand-in for the vendor's splash-ad SDK manager, which is not served: keeps the last splash status; it has a splash only when showSplash hands one in, and that splash ends when finishSplash is called.
package unnamed;

import com.trello.rxlifecycle3.components.support.RxFragment;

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

    /** A splash from the source (not 0) is ready with its page, so the next cold start shows the SDK's splash. */
    public void showSplash(int source, RxFragment page) {
        SdkSplashManager.setSplashSource(source);
        SplashDataManager.getInstance().setSplashFragment(page);
        SplashTypeProvider.updateSplashType(2, 0);
    }

    /** The splash's page has ended: the splash is spent and its listeners are told. */
    public void finishSplash() {
        SplashDataManager.getInstance().setSplashFragment(null);
        SdkSplashManager.reset(SdkSplashManager.getSplashSource());
        DownloadCenter.notifySplashFinished();
    }
}
