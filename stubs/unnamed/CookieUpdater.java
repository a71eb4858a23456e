// Stand-in for the Yoda web container's cookie updater, which is not served: no hybrid config names cookie hosts, so there is nothing to update.
package unnamed;

public class CookieUpdater {
    public static void update() {
    }
}
