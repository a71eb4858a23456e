// Stand-in for the Yoda web container's safe-server list, which is not served: no hybrid config names servers, so a refresh finds none.
package unnamed;

public class SafeServerManager {
    private static final SafeServerManager INSTANCE = new SafeServerManager();

    public static SafeServerManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
    }
}
