/*
 * Holds a single process-wide string in a static field, null until setValue is first called.
 */
package app.ui.adapters;

public abstract class SharedStringStore {
   private static String s = null;

   public static final String getValue() {
      return s;
   }

   public static final void setValue(String str) {
     s = str;
   }
}
