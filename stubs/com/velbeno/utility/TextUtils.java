// Stand-in for the vendor's utility library's TextUtils, which is not served.
package com.velbeno.utility;

public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean a(CharSequence text) {
        return isEmpty(text);
    }

    /** The text, or "" for null. */
    public static String e(String text) {
        return text == null ? "" : text;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }
}
