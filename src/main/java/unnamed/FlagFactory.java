/*
 * Builds named boolean or long Flag objects that hold their defaults. Each create call returns a
 * new Flag, even for a name used before.
 */
package unnamed;

import android.net.Uri;

/** Makes the flags of one package. */
public class FlagFactory {
    public final Uri uri;

    public FlagFactory(Uri uri) {
        this.uri = uri;
    }

    public Flag<Boolean> create(String name, boolean defaultValue) {
        return new Flag<>(name, defaultValue);
    }

    public Flag<Long> create(String name, long defaultValue) {
        return new Flag<>(name, defaultValue);
    }
}
