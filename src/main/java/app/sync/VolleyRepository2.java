/*
 * Adapts the callback-based ObservationApi to the Repository interface's suspend-style methods.
 * Each method wraps the caller's continuation in a SafeContinuation, starts one ObservationApi
 * request with a success callback and an error callback, and then returns either
 * COROUTINE_SUSPENDED or, if a callback has already run, the result itself. Both callbacks resume
 * with a QueuedReadAllException object. The success path passes true and the response text. The
 * error path passes false, an HTTP status code (0 when none is known) and the message. Only
 * fetchListPage also parses the response, taking a list and an etag out of its JSON.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.AppUtils;
import app.assessment.NetworkQueue;
import app.di.QueuedReadAllException;
import app.model2.DbUserSettings;

import kotlin.Result;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Suspends each call until the ObservationApi callback resumes it with a result.
public final class VolleyRepository2 implements Repository {
   /**
    * Returned by getSharedState and also handed to the ObservationApi, so the repository and the
    * api share one preferences object.
    */
   private final AppPreferences sharedState;
   /**
    * Performs every request of this class; it is created in the constructor and never replaced.
    */
   private final ObservationApi api;

   /**
    * Both arguments are rejected when null, before anything is stored.
    */
   public VolleyRepository2(NetworkQueue volleySingleton, AppPreferences sharedState) {
      Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
      Intrinsics.checkNotNullParameter(sharedState, "sharedState");
      this.sharedState = sharedState;
      // Reads the field through getSharedState, so this line must come after the assignment above;
      // in the other order the api would receive null.
      this.api = new ObservationApi(volleySingleton, this.getSharedState());
   }

   @Override
   public AppPreferences getSharedState() {
      return this.sharedState;
   }

   @Override
   public Object fetchText(String url, Continuation $completion) {
      // intercepted() makes a later resume run through the caller's dispatcher. SafeContinuation
      // settles the race between the callback and this method: whichever of resumeWith and
      // getOrThrow runs first decides whether the result is returned directly or delivered later.
      final var holder = new SafeContinuation(IntrinsicsKt.intercepted($completion));
      // The request starts before getOrThrow is called, so a callback that fires synchronously
      // still has its result returned by this very call.
      this.api.getFilters(url, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String response) {
            // The object is passed as the plain value, not as a failure, so the caller receives it
            // as the method's return value; the response text, which is not null-checked here,
            // fills the fifth argument.
            holder.resumeWith(new QueuedReadAllException(true, null, null, null, response, null));
            return Unit.INSTANCE;
         }
      }, new Function2<String, VolleyError, Unit>() {
         @Override
         public Unit invoke(String message, VolleyError error) {
            NetworkResponse networkResponse;
            int statusCode;
            // The status comes from the HTTP response when there is one. A 404 reply gives 404,
            // while a null error or an error with no networkResponse gives 0.
            if (error != null && (networkResponse = error.networkResponse) != null) {
               statusCode = networkResponse.statusCode;
            } else {
               statusCode = 0;
            }
            // A SafeContinuation accepts only one resume, so each request must end in exactly one
            // of the two callbacks; a second resume throws IllegalStateException.
            holder.resumeWith(new QueuedReadAllException(false, Integer.valueOf(statusCode), message, null, null, null));
            return Unit.INSTANCE;
         }
      });
      // Gives COROUTINE_SUSPENDED if no callback has run yet; otherwise it gives the value already
      // passed to resumeWith.
      Object result = holder.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         // Only reports the suspension to the coroutine debug probes; the returned value is
         // unchanged.
         DebugProbesKt.probeCoroutineSuspended($completion);
      }

      return result;
   }

   @Override
   public Object sendJsonRequest(int surveyId, int pageSize, JSONObject body, String token, Continuation $completion) throws JSONException {
      final var holder = new SafeContinuation(IntrinsicsKt.intercepted($completion));
      // A JSONException thrown by markObservationViewed leaves this method before getOrThrow is
      // reached.
      this.api.markObservationViewed(surveyId, pageSize, body, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String response) {
            // Unlike in fetchText, a null response is rejected here by a thrown exception before
            // any resume happens.
            Intrinsics.checkNotNullParameter(response, "response");
            holder.resumeWith(new QueuedReadAllException(true, null, null, null, response, null));
            return Unit.INSTANCE;
         }
      }, new Function2<String, VolleyError, Unit>() {
         @Override
         public Unit invoke(String message, VolleyError error) {
            NetworkResponse networkResponse;
            int statusCode;
            // Same status rule as in fetchText: 0 whenever there is no network response to read.
            if (error != null && (networkResponse = error.networkResponse) != null) {
               statusCode = networkResponse.statusCode;
            } else {
               statusCode = 0;
            }
            holder.resumeWith(new QueuedReadAllException(false, Integer.valueOf(statusCode), message, null, null, null));
            return Unit.INSTANCE;
         }
      });
      Object result = holder.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended($completion);
      }

      return result;
   }

   @Override
   public Object fetchItems(int surveyId, int pageSize, int limit, String token, Continuation $completion) {
      final var holder = new SafeContinuation(IntrinsicsKt.intercepted($completion));
      // The arguments go to getObservation in the same order; like fetchText, this success
      // callback accepts a null response.
      this.api.getObservation(surveyId, pageSize, limit, token, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String response) {
            holder.resumeWith(new QueuedReadAllException(true, null, null, null, response, null));
            return Unit.INSTANCE;
         }
      }, new Function2<String, VolleyError, Unit>() {
         @Override
         public Unit invoke(String message, VolleyError error) {
            NetworkResponse networkResponse;
            int statusCode;
            if (error != null && (networkResponse = error.networkResponse) != null) {
               statusCode = networkResponse.statusCode;
            } else {
               statusCode = 0;
            }
            holder.resumeWith(new QueuedReadAllException(false, Integer.valueOf(statusCode), message, null, null, null));
            return Unit.INSTANCE;
         }
      });
      Object result = holder.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended($completion);
      }

      return result;
   }

   @Override
   public Object updateItem(int unitId, int page, int limit, String deviceId, String edit, JSONObject params, String token, Continuation $completion) throws JSONException {
      final var holder = new SafeContinuation(IntrinsicsKt.intercepted($completion));
      // All seven request arguments go to splitObservation unchanged; a JSONException from that
      // call propagates out of this method.
      this.api.splitObservation(unitId, page, limit, deviceId, edit, params, token, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String response) {
            Intrinsics.checkNotNullParameter(response, "response");
            holder.resumeWith(new QueuedReadAllException(true, null, null, null, response, null));
            return Unit.INSTANCE;
         }
      }, new Function2<String, VolleyError, Unit>() {
         @Override
         public Unit invoke(String message, VolleyError error) {
            NetworkResponse networkResponse;
            int statusCode;
            if (error != null && (networkResponse = error.networkResponse) != null) {
               statusCode = networkResponse.statusCode;
            } else {
               statusCode = 0;
            }
            holder.resumeWith(new QueuedReadAllException(false, Integer.valueOf(statusCode), message, null, null, null));
            return Unit.INSTANCE;
         }
      });
      Object result = holder.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended($completion);
      }

      return result;
   }

   @Override
   public Object fetchRaw(String url, Continuation $completion) {
      final var holder = new SafeContinuation(IntrinsicsKt.intercepted($completion));
      // Same flow as fetchText, routed through getObservationMeta instead of getFilters.
      this.api.getObservationMeta(url, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String response) {
            holder.resumeWith(new QueuedReadAllException(true, null, null, null, response, null));
            return Unit.INSTANCE;
         }
      }, new Function2<String, VolleyError, Unit>() {
         @Override
         public Unit invoke(String message, VolleyError error) {
            NetworkResponse networkResponse;
            int statusCode;
            if (error != null && (networkResponse = error.networkResponse) != null) {
               statusCode = networkResponse.statusCode;
            } else {
               statusCode = 0;
            }
            holder.resumeWith(new QueuedReadAllException(false, Integer.valueOf(statusCode), message, null, null, null));
            return Unit.INSTANCE;
         }
      });
      Object result = holder.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended($completion);
      }

      return result;
   }

   @Override
   public Object fetchListPage(int ownerId, int count, String filter, String offset, Continuation $completion) {
      final var holder = new SafeContinuation(IntrinsicsKt.intercepted($completion));
      this.api.getObservationList(ownerId, count, filter, offset, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String response) {
            // Any Throwable raised while parsing, including checked ones, is rethrown unchanged
            // out of the callback through rethrow.
            try {
               JSONArray list = null;
               String etag = null;
               // A null response skips parsing and resumes with a null list and a null etag.
               if (response != null) {
                  // The result is checked for null below, and a null result is handled the same
                  // way as missing keys.
                  JSONObject json = AppUtils.toJsonObject(response);
                  // A missing "list" or "etag" key leaves that value null.
                  list = json != null ? json.optJSONArray("list") : null;
                  etag = json != null ? json.optString("etag", null) : null;
               }

               // Only this success path fills the list and etag arguments. For example, the text
               // {"list":[1,2],"etag":"x"} gives the list [1,2] and the etag "x", and the raw text
               // is passed along as well.
               holder.resumeWith(new QueuedReadAllException(true, null, null, list, response, etag));
            } catch (Throwable thrown) {
               // Written as a throw so the compiler treats this branch as ending, even though
               // rethrow itself never returns.
               throw rethrow(thrown);
            }
            return Unit.INSTANCE;
         }
      }, new Function2<String, VolleyError, Unit>() {
         @Override
         public Unit invoke(String message, VolleyError error) {
            NetworkResponse networkResponse;
            int statusCode;
            if (error != null && (networkResponse = error.networkResponse) != null) {
               statusCode = networkResponse.statusCode;
            } else {
               statusCode = 0;
            }
            holder.resumeWith(new QueuedReadAllException(false, Integer.valueOf(statusCode), message, null, null, null));
            return Unit.INSTANCE;
         }
      });
      Object result = holder.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended($completion);
      }

      return result;
   }

   @Override
   public Object createItem(int customerId, int assessmentId, int response, String deviceId, int recordId, String status, JSONObject params, String token, Continuation $completion) throws JSONException {
      final var holder = new SafeContinuation(IntrinsicsKt.intercepted($completion));
      // The int named response is a request argument, not the reply; the reply arrives as body in
      // the callback below.
      this.api.editObservation(customerId, assessmentId, response, deviceId, recordId, status, params, token, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String body) {
            // The label passed is "response", so a null reply is reported under that name even
            // though the variable is body.
            Intrinsics.checkNotNullParameter(body, "response");
            holder.resumeWith(new QueuedReadAllException(true, null, null, null, body, null));
            return Unit.INSTANCE;
         }
      }, new Function2<String, VolleyError, Unit>() {
         @Override
         public Unit invoke(String message, VolleyError error) {
            NetworkResponse networkResponse;
            int statusCode;
            if (error != null && (networkResponse = error.networkResponse) != null) {
               statusCode = networkResponse.statusCode;
            } else {
               statusCode = 0;
            }
            holder.resumeWith(new QueuedReadAllException(false, Integer.valueOf(statusCode), message, null, null, null));
            return Unit.INSTANCE;
         }
      });
      Object result = holder.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended($completion);
      }

      return result;
   }

   @Override
   public Object submitForm(int job, int user, String nonce, JSONObject data, int setting, String answer, Continuation $completion) throws JSONException {
      final var holder = new SafeContinuation(IntrinsicsKt.intercepted($completion));
      // The arguments go to createObservation in the same order; a JSONException from that call
      // propagates before getOrThrow.
      this.api.createObservation(job, user, nonce, data, setting, answer, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String response) {
            Intrinsics.checkNotNullParameter(response, "response");
            holder.resumeWith(new QueuedReadAllException(true, null, null, null, response, null));
            return Unit.INSTANCE;
         }
      }, new Function2<String, VolleyError, Unit>() {
         @Override
         public Unit invoke(String message, VolleyError error) {
            NetworkResponse networkResponse;
            int statusCode;
            if (error != null && (networkResponse = error.networkResponse) != null) {
               statusCode = networkResponse.statusCode;
            } else {
               statusCode = 0;
            }
            holder.resumeWith(new QueuedReadAllException(false, Integer.valueOf(statusCode), message, null, null, null));
            return Unit.INSTANCE;
         }
      });
      Object result = holder.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended($completion);
      }

      return result;
   }

   @Override
   public Object uploadFile(DbUserSettings settings, String url, Function1 onSuccess, Continuation $completion) throws FileNotFoundException {
      final var holder = new SafeContinuation(IntrinsicsKt.intercepted($completion));
      // onSuccess is handed straight to uploadQueuedMedia next to the two callbacks made here;
      // this method never calls it itself. A FileNotFoundException from uploadQueuedMedia leaves
      // the method before getOrThrow.
      this.api.uploadQueuedMedia(settings, url, onSuccess, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String response) {
            // Here too a null response is rejected before the continuation is resumed.
            Intrinsics.checkNotNullParameter(response, "response");
            holder.resumeWith(new QueuedReadAllException(true, null, null, null, response, null));
            return Unit.INSTANCE;
         }
      }, new Function2<String, VolleyError, Unit>() {
         @Override
         public Unit invoke(String message, VolleyError error) {
            // Unlike the other error callbacks, reading the status here is wrapped in a try, so an
            // exception while reading it still leaves 0 and the resume below still happens.
            int statusCode = 0;
            if (error != null) {
               try {
                  NetworkResponse networkResponse = error.networkResponse;
                  if (networkResponse != null) {
                     statusCode = networkResponse.statusCode;
                  }
               } catch (Exception ignored) {
                  // The status code stays 0 when it cannot be read.
               }
            }
            holder.resumeWith(new QueuedReadAllException(false, Integer.valueOf(statusCode), message, null, null, null));
            return Unit.INSTANCE;
         }
      });
      // Same result handling as the other methods: either the suspension marker or the
      // QueuedReadAllException already delivered.
      Object result = holder.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended($completion);
      }

      return result;
   }

   // Rethrows a checked exception from a callback that cannot declare it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so nothing is checked and the original Throwable is thrown
      // as is. At the call site T is inferred as an unchecked type, so checked exceptions pass
      // without a throws clause. The RuntimeException return type exists only so callers can write
      // throw rethrow(...).
      throw (T) thrown;
   }
}
