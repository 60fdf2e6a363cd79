/*
 * Builds one NetworkApiImpl when the class is initialised, and getInstance returns that same
 * object to every caller.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class NetworkApiProvider {
   private static final NetworkApi instance;
   
   public static final NetworkApi getInstance() {
      return instance;
   }
   
   static {
      // Both dependencies are created with their default arguments.
      NetworkApi api = new NetworkApiImpl(NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null), new AppPreferences(null, 1, null));
      instance = api;
   }
}
