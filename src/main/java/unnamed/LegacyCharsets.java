/*
 * Publishes CharsetConstants.DEFAULT as DEFAULT_CHARSET, assigned once in the static initializer
 * when the class first loads.
 */
package unnamed;

import java.nio.charset.Charset;

@Deprecated
public final class LegacyCharsets {
   public static final Charset DEFAULT_CHARSET;

   static {
      DEFAULT_CHARSET = CharsetConstants.DEFAULT;
      Charset US_ASCII = CharsetConstants.US_ASCII;
      Charset ISO_8859_1 = CharsetConstants.ISO_8859_1;
      Charset UTF_8 = CharsetConstants.UTF_8;
      Charset UTF_16BE = CharsetConstants.UTF_16BE;
      Charset UTF_16LE = CharsetConstants.UTF_16LE;
   }
}
