/*
 * Resolves resource ids from names at run time through Resources.getIdentifier, always in this
 * app's own package.
 */
package support;

import android.content.Context;

public class ResourceUtil {
  /**
   * Looks a resource of this package up by type and name; 0 when there is none.
   */
  public static int getResourceId(Context context, String type, String name) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
