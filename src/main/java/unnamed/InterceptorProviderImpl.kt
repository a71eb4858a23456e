/*
 * Declares one factory method, createUrlParams, that hands out a UrlParams.
 */
package unnamed

interface InterceptorProviderImpl {
    fun createUrlParams(): UrlParams
}
