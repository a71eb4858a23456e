// Stand-in for the Yoda web container's Supplier, which is not served.
package com.kwai.yoda.util;

public interface Supplier<T> {
    T get();
}
