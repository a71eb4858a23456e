/*
 * PrivilegedAction that reads one system property and returns defaultValue when it is unset, for
 * use with AccessController.doPrivileged.
 */
package unnamed;

import java.security.PrivilegedAction;

public final class SystemPropertyAction implements PrivilegedAction {
   public final String key;
   public final String defaultValue;

   public SystemPropertyAction(String key, String defaultValue) {
      this.key = key;
      this.defaultValue = defaultValue;
   }

   @Override
   public Object run() {
      return System.getProperty(this.key, this.defaultValue);
   }
}
