/*
 * Deprecated thin wrappers over the java.util.Collections list factories.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListUtils {
   @Deprecated
   public static <T> List<T> emptyList() {
      return Collections.emptyList();
   }

   @Deprecated
   public static <T> List<T> singletonList(T item) {
      return Collections.singletonList(item);
   }

   /**
    * Picks a form by length: none gives the shared empty list, one a singleton, more an
    * unmodifiable view backed by the passed array, so later writes to that array show through.
    */
   @Deprecated
   public static <T> List<T> listOf(T... elements) {
      List<T> list;
      switch (elements.length) {
         case 0:
            list = emptyList();
            break;
         case 1:
            list = singletonList(elements[0]);
            break;
         default:
            list = Collections.unmodifiableList(Arrays.asList(elements));
            break;
      }
      return list;
   }
}
