// Stand-in for the Yoda web container's config request interceptor, which is not served.
package unnamed;

public class ConfigRequestInterceptor {
}
