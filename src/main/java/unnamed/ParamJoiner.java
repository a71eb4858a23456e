package unnamed;

import java.util.List;

/**
 * Joins request parameters into the string that is signed.
 */
public final class ParamJoiner {

    private ParamJoiner() {
    }

    public static String join(List<String> params, String separator) {
        return String.join(separator, params);
    }
}
