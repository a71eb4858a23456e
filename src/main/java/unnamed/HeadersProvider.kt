/*
 * Callers obtain a Headers value through one method, getHeaders.
 */
package unnamed

/**
 * Provides [Headers].
 */
public interface HeadersProvider {
    public fun getHeaders(): Headers
}
