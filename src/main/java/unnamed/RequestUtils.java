/*
 * Helpers that ignore their arguments: the header and trailer factories return a new empty HashMap
 * on each call, getFailureReason returns an empty string, and addHeaders does nothing.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public final class RequestUtils {
   @NonNull
   public static Map createHeaders(RequestContext context) {
      return new HashMap();
   }

   @NonNull
   public static Map createTrailers(RequestContext context) {
      return new HashMap();
   }

   @Nullable
   public static String getFailureReason(RequestContext context, Request request, Map httpHeadersMap, Map httpTrailersMap) {
      return "";
   }

   public static void addHeaders(RequestContext context, Map headerIds) {
   }
}
