/*
 * Abstract pending result: callers either block in await for up to the given timeout or register a
 * callback that receives a Status.
 */
package app.result;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult {
  public interface ResultCallback {
    void onResult(Status status);
  }

  public abstract Result await(long timeout, TimeUnit unit);

  public abstract void setResultCallback(ResultCallback resultCallback);
}
