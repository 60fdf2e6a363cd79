/*
 * Holds one process-wide Repository, a VolleyRepository2 built once when the class is initialized,
 * and returns that same instance to every caller.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class RepositoryHolder2 {
   private static final Repository repository;

   static {
      // Both arguments use their default values.
      repository = new VolleyRepository2(NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null), new AppPreferences(null, 1, null));
   }

   public static final Repository getRepository() {
      return repository;
   }
}
