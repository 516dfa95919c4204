package unnamed;

import java.net.URL;

/**
 * Finds the program's icons on the class path.
 */
public final class ResourceLocator {
   private ResourceLocator() {
   }

   public static URL find(final String name) {
      return ResourceLocator.class.getResource("/icons/" + name);
   }
}
