// Stand-in for the Yoda web container's config response interceptor, which is not served.
package unnamed;

public class ConfigResponseInterceptor {
}
