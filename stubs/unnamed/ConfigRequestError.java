// Stand-in for the Yoda web container's config request error, which is not served.
package unnamed;

public class ConfigRequestError {
    public final String message;

    public ConfigRequestError(String message) {
        this.message = message;
    }
}
