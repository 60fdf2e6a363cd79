/*
 * Defines fixed groups of Android runtime permission names, each a singleton subclass whose
 * INSTANCE passes its own string array to the shared base constructor. Callers pick groups to
 * request and read their names through getPermissions. The Companion goes the other way, turning
 * one permission name back into a group object, which is how a per-name result map is regrouped.
 * Some groups carry identical names yet remain separate objects, and since no subclass overrides
 * equals, two such groups never compare equal.
 */
package app.permission;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Permission {
   public static final Permission.Companion Companion = new Permission.Companion((DefaultConstructorMarker)null);
   /**
    * Names held by this group, in the order the subclass listed them; set once and never replaced.
    */
   private final String[] permissions;

   private Permission(String... permissions) {
      this.permissions = permissions;
   }

   /**
    * Public route to the private constructor for the nested subclasses; the marker argument is
    * unused and passed as null.
    */
   public Permission(String[] permissions, DefaultConstructorMarker marker) {
      this(permissions);
   }

   /**
    * Returns the stored array itself, not a copy, so writing into it would change the group for
    * every holder of that INSTANCE.
    */
   public final String[] getPermissions() {
      return this.permissions;
   }

   /**
    * Holds only RECORD_AUDIO, the same single name as AudioRecordPermission, but forPermission
    * never returns this object.
    */
   public static final class AudioCapturePermission extends Permission {
      public static final Permission.AudioCapturePermission INSTANCE = new Permission.AudioCapturePermission();

      private AudioCapturePermission() {
         super(new String[]{"android.permission.RECORD_AUDIO"}, (DefaultConstructorMarker)null);
      }
   }

   public static final class AudioRecordPermission extends Permission {
      public static final Permission.AudioRecordPermission INSTANCE = new Permission.AudioRecordPermission();

      private AudioRecordPermission() {
         super(new String[]{"android.permission.RECORD_AUDIO"}, (DefaultConstructorMarker)null);
      }
   }

   /**
    * Same two names as CameraAudioPermission; a result for this group comes back split into
    * CameraPermission and AudioRecordPermission keys.
    */
   public static final class CameraAudioGroup extends Permission {
      public static final Permission.CameraAudioGroup INSTANCE = new Permission.CameraAudioGroup();

      private CameraAudioGroup() {
         super(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, (DefaultConstructorMarker)null);
      }
   }

   public static final class CameraAudioPermission extends Permission {
      public static final Permission.CameraAudioPermission INSTANCE = new Permission.CameraAudioPermission();

      private CameraAudioPermission() {
         super(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, (DefaultConstructorMarker)null);
      }
   }

   /**
    * Same name as CameraPermission, yet forPermission maps CAMERA to CameraPermission, so results
    * requested with this group are keyed by the other object.
    */
   public static final class CameraOnlyPermission extends Permission {
      public static final Permission.CameraOnlyPermission INSTANCE = new Permission.CameraOnlyPermission();

      private CameraOnlyPermission() {
         super(new String[]{"android.permission.CAMERA"}, (DefaultConstructorMarker)null);
      }
   }

   public static final class CameraPermission extends Permission {
      public static final Permission.CameraPermission INSTANCE = new Permission.CameraPermission();

      private CameraPermission() {
         super(new String[]{"android.permission.CAMERA"}, (DefaultConstructorMarker)null);
      }
   }

   public static final class Companion {
      /** Maps a single Android permission name to the group that holds it. */
      public final Permission forPermission(String permission) {
         Intrinsics.checkNotNullParameter(permission, "permission");
         // Only four groups can come back: LocationPermission, ReadWriteStoragePermission,
         // CameraPermission and AudioRecordPermission. For example, both location names give the
         // same LocationPermission, and RECORD_AUDIO gives AudioRecordPermission even when it was
         // requested through CameraAudioGroup.
         switch (permission) {
            case "android.permission.ACCESS_FINE_LOCATION":
               return (Permission)Permission.LocationPermission.INSTANCE;
            case "android.permission.READ_EXTERNAL_STORAGE":
               return (Permission)Permission.ReadWriteStoragePermission.INSTANCE;
            case "android.permission.ACCESS_COARSE_LOCATION":
               return (Permission)Permission.LocationPermission.INSTANCE;
            case "android.permission.CAMERA":
               return (Permission)Permission.CameraPermission.INSTANCE;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
               return (Permission)Permission.ReadWriteStoragePermission.INSTANCE;
            case "android.permission.RECORD_AUDIO":
               return (Permission)Permission.AudioRecordPermission.INSTANCE;
            default:
               break;
         }

         // Any name outside the six listed cases ends here, so callers must pass only names that
         // these cases cover.
         throw new IllegalArgumentException("Unknown permission: " + permission);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * Fine and coarse location together; both names map back to this one object, so a regrouped
    * result map keeps a single entry for them.
    */
   public static final class LocationPermission extends Permission {
      public static final Permission.LocationPermission INSTANCE = new Permission.LocationPermission();

      private LocationPermission() {
         super(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, (DefaultConstructorMarker)null);
      }
   }

   /**
    * Write before read storage; either name maps back here through forPermission.
    */
   public static final class ReadWriteStoragePermission extends Permission {
      public static final Permission.ReadWriteStoragePermission INSTANCE = new Permission.ReadWriteStoragePermission();

      private ReadWriteStoragePermission() {
         super(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, (DefaultConstructorMarker)null);
      }
   }

   /**
    * Mixes storage and audio names; no reverse mapping returns it, so its results come back under
    * ReadWriteStoragePermission and AudioRecordPermission.
    */
   public static final class StorageAudioPermission extends Permission {
      public static final Permission.StorageAudioPermission INSTANCE = new Permission.StorageAudioPermission();

      private StorageAudioPermission() {
         super(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, (DefaultConstructorMarker)null);
      }
   }

   /**
    * Three names identical to StorageCameraAudioPermission; the two objects are distinct
    * singletons.
    */
   public static final class StorageCameraAudioGroup extends Permission {
      public static final Permission.StorageCameraAudioGroup INSTANCE = new Permission.StorageCameraAudioGroup();

      private StorageCameraAudioGroup() {
         super(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, (DefaultConstructorMarker)null);
      }
   }

   public static final class StorageCameraAudioPermission extends Permission {
      public static final Permission.StorageCameraAudioPermission INSTANCE = new Permission.StorageCameraAudioPermission();

      private StorageCameraAudioPermission() {
         super(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, (DefaultConstructorMarker)null);
      }
   }

   public static final class StorageCameraPermission extends Permission {
      public static final Permission.StorageCameraPermission INSTANCE = new Permission.StorageCameraPermission();

      private StorageCameraPermission() {
         super(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, (DefaultConstructorMarker)null);
      }
   }

   /**
    * Only the write-storage name; forPermission reports it as ReadWriteStoragePermission.
    */
   public static final class StoragePermission extends Permission {
      public static final Permission.StoragePermission INSTANCE = new Permission.StoragePermission();

      private StoragePermission() {
         super(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, (DefaultConstructorMarker)null);
      }
   }
}
