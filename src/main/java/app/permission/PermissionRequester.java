/*
 * Builds and runs one runtime-permission request for a ComponentActivity that is held weakly. A
 * caller gets an instance from FACTORY.create, adds groups with withPermissions, optionally sets
 * text with withDescription, then calls request with a Boolean callback. requestIfNeeded reports
 * success at once when every name is already granted, shows a dialog with the description when the
 * system advises a rationale, and otherwise launches the AndroidX multiple-permission contract.
 * Each outcome passes through handleResults, which calls the Boolean callback, regroups the
 * per-name map for the map callback, then resets groups, text and callbacks so the next request
 * must add groups again.
 */
package app.permission;

import kotlin.NotImplementedError;
import kotlin.Pair;
import kotlin.TuplesKt;

import app.assessment.AppUtils2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

public final class PermissionRequester {
   public static final PermissionRequester.Factory FACTORY = new PermissionRequester.Factory((DefaultConstructorMarker)null);
   /**
    * Weak so this object does not keep the activity alive; every path that needs the activity
    * returns quietly once it has been collected.
    */
   private final WeakReference activityRef;
   /**
    * Rationale text; null or empty skips the dialog.
    */
   private String description;
   /**
    * Null when the activity was already gone at construction, in which case
    * launchPermissionRequest does nothing.
    */
   private final ActivityResultLauncher launcher;
   /**
    * Groups added since the last reset; duplicates are kept and expanded again by
    * toPermissionArray.
    */
   private final List permissions;
   /**
    * Replaced by request and set back to a placeholder by reset after each result.
    */
   private Function1 resultCallback;
   private Function1 resultMapCallback;

   private PermissionRequester(WeakReference activityRef) {
      this.activityRef = activityRef;
      this.permissions = (List)(new ArrayList());
      this.resultCallback = (Function1)NoOpBooleanCallback.INSTANCE;
      this.resultMapCallback = (Function1)ResetMapCallback.INSTANCE;
      ComponentActivity activity = (ComponentActivity)activityRef.get();
      ActivityResultLauncher registeredLauncher;
      if (activity != null) {
         // AndroidX requires registering before the activity reaches STARTED, so create should be
         // called early, such as in onCreate; the lambda forwards each result map from the system
         // to handleResult.
         registeredLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> this.handleResult(result));
      } else {
         registeredLauncher = null;
      }

      this.launcher = registeredLauncher;
   }

   /**
    * An empty list counts as granted, so a request with no groups goes straight to
    * requestAllPermissions and reports true. Otherwise this stops at the first group that has any
    * name not granted.
    */
   private final boolean allGranted(ComponentActivity activity) {
      List groups = this.permissions;
      boolean result;
      if (groups instanceof Collection && groups.isEmpty()) {
         result = true;
      } else {
         Iterator iterator = groups.iterator();

         while(true) {
            if (!iterator.hasNext()) {
               result = true;
               break;
            }

            Object element = iterator.next();
            Permission it = (Permission)element;
            if (!this.isGroupGranted(it, activity)) {
               result = false;
               break;
            }
         }
      }

      return result;
   }

   private final void handleResult(Map result) {
      Intrinsics.checkNotNull(result);
      this.handleResults(result);
   }

   private final void handleResults(Map result) {
      // True when no value is false. For example, {CAMERA=true, RECORD_AUDIO=false}
      // gives false, and an empty map gives true only when no groups were added.
      this.resultCallback.invoke(!result.values().contains(false) && (!result.isEmpty() || this.permissions.isEmpty()));
      Function1 mapCallback = this.resultMapCallback;
      // Each name becomes the group forPermission returns, so keys can differ from the requested
      // groups. For example {ACCESS_FINE_LOCATION=true, ACCESS_COARSE_LOCATION=false} yields one
      // LocationPermission entry holding false, the later value in iteration order. A name
      // forPermission does not know throws here, after the Boolean callback has already run.
      Map grouped = (Map)(new LinkedHashMap(MapsKt.mapCapacity(result.size())));
      Iterator iterator = result.entrySet().iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         Map.Entry entry = (Map.Entry)element;
         Permission.Companion companion = Permission.Companion;
         Object key = entry.getKey();
         grouped.put((Permission)companion.forPermission((String)key), entry.getValue());
      }

      mapCallback.invoke(grouped);
      // Runs after both callbacks, so reusing the instance means adding groups and calling request
      // again.
      this.reset();
   }

   /**
    * Flattens groups in insertion order without removing duplicates; for example CameraAudioGroup
    * plus StoragePermission gives CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE.
    */
   private final String[] toPermissionArray() {
      Iterable groups = (Iterable)this.permissions;
      Collection destination = (Collection)(new ArrayList());
      Iterator iterator = groups.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         Permission it = (Permission)element;
         CollectionsKt.addAll(destination, ArraysKt.toList(it.getPermissions()));
      }

      return (String[])((List)destination).toArray(new String[0]);
   }

   private final void reset() {
      this.permissions.clear();
      this.description = null;
      this.resultCallback = (Function1)ResetBooleanCallback.INSTANCE;
      this.resultMapCallback = (Function1)NoOpMapCallback.INSTANCE;
   }

   /**
    * False when the activity has been collected or no groups are added.
    */
   public final boolean needsRationale() {
      ComponentActivity activity = (ComponentActivity)this.activityRef.get();
      return activity != null ? this.shouldShowRationale(activity) : false;
   }

   /**
    * Stores the callback before the check, because requestAllPermissions may invoke it
    * synchronously during this call.
    */
   public final void request(Function1 callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.resultCallback = callback;
      this.requestIfNeeded();
   }

   public final PermissionRequester withDescription(String description) {
      Intrinsics.checkNotNullParameter(description, "description");
      this.description = description;
      return this;
   }

   /**
    * Appends in order and returns this for chaining; groups accumulate until the next result
    * resets them.
    */
   public final PermissionRequester withPermissions(Permission... permission) {
      Intrinsics.checkNotNullParameter(permission, "permission");
      CollectionsKt.addAll(this.permissions, permission);
      return this;
   }

   // Everything is already granted: report each permission as granted without asking.
   private final void requestAllPermissions() {
      String[] permissionNames = this.toPermissionArray();
      // Capacity is at least 16; duplicate names from overlapping groups collapse into one true
      // entry.
      Map granted = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(permissionNames.length), 16)));
      int count = permissionNames.length;
      int index = 0;

      while(index < count) {
         Object element = permissionNames[index];
         ++index;
         String permission = (String)element;
         Pair pair = TuplesKt.to(permission, true);
         granted.put(pair.getFirst(), pair.getSecond());
      }

      this.handleResults(granted);
   }

   /**
    * If the activity has been collected, nothing happens: no callback runs and the groups stay
    * set.
    */
   private final void requestIfNeeded() {
      ComponentActivity activity = (ComponentActivity)this.activityRef.get();
      if (activity != null) {
         if (this.allGranted(activity)) {
            this.requestAllPermissions();
         } else {
            if (this.shouldShowRationale(activity)) {
               this.showRationaleDialog(activity);
            } else {
               this.launchPermissionRequest();
            }

         }
      }
   }

   private final void showRationaleDialog(ComponentActivity activity) {
      CharSequence text = this.description;
      boolean isEmpty;
      if (text != null && text.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      // With no text the dialog is skipped. Otherwise the dialog cannot be dismissed with back or
      // an outside tap, and its positive button is the only way on to launchPermissionRequest.
      if (isEmpty) {
         this.launchPermissionRequest();
      } else {
         (new AlertDialog.Builder((Context)activity)).setTitle((CharSequence)AppUtils2.INSTANCE.getFormattedString(2131886347, "")).setMessage((CharSequence)this.description).setCancelable(false).setPositiveButton((CharSequence)AppUtils2.INSTANCE.getFormattedString(2131886777, ""), (dialog, which) -> this.launchPermissionRequest()).show();
      }
   }

   /**
    * A group counts as granted only if all its names are; a group with no names would count as
    * granted.
    */
   private final boolean isGroupGranted(Permission group, ComponentActivity activity) {
      String[] groupPermissions = group.getPermissions();
      int count = groupPermissions.length;

      for(int i = 0; i < count; ++i) {
         String permission = groupPermissions[i];
         if (!this.isPermissionGranted(activity, permission)) {
            return false;
         }
      }

      return true;
   }

   private final boolean isPermissionGranted(ComponentActivity activity, String permission) {
      return ContextCompat.checkSelfPermission((Context)activity, permission) == 0;
   }

   private final void launchPermissionRequest() {
      ActivityResultLauncher resultLauncher = this.launcher;
      if (resultLauncher != null) {
         // Requests the whole flattened list, including names that are already granted.
         resultLauncher.launch(this.toPermissionArray());
      }

   }

   /**
    * True when the system advises a rationale for any name in any group.
    */
   private final boolean shouldShowRationale(ComponentActivity activity) {
      List groups = this.permissions;
      if (groups instanceof Collection && groups.isEmpty()) {
         return false;
      } else {
         Iterator iterator = groups.iterator();

         while(iterator.hasNext()) {
            Object element = iterator.next();
            Permission it = (Permission)element;
            if (this.shouldShowRationaleForGroup(it, activity)) {
               return true;
            }
         }

         return false;
      }
   }

   private final boolean shouldShowRationaleForGroup(Permission group, ComponentActivity activity) {
      String[] groupPermissions = group.getPermissions();
      int count = groupPermissions.length;

      for(int i = 0; i < count; ++i) {
         String it = groupPermissions[i];
         if (Build.VERSION.SDK_INT >= 23) {
            if (activity.shouldShowRequestPermissionRationale(it)) {
               return true;
            }
         } else {
            String message = "An operation is not implemented: " + "VERSION.SDK_INT < M";
            throw new NotImplementedError(message);
         }
      }

      return false;
   }

   public PermissionRequester(WeakReference activityRef, DefaultConstructorMarker marker) {
      this(activityRef);
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * Wraps the activity in a WeakReference; the registration in the constructor sets when this
       * may be called.
       */
      public final PermissionRequester create(ComponentActivity activity) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         return new PermissionRequester(new WeakReference(activity), (DefaultConstructorMarker)null);
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }
   }
}
