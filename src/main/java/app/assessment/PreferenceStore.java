/*
 * Stores app and session settings in the Android SharedPreferences that each implementation
 * returns from getSharedPreferences. The interface declares the setters and lookups that callers
 * use. The nested PreferenceHelper supplies static versions of them that take the store as their
 * first argument, and each one binds a value to a single fixed string key, so a getter and its
 * setter stay in step only while both spell that key the same way. Writes go through
 * PreferenceWriter.put, and model objects are first turned into Gson JSON. Typed reads choose the
 * SharedPreferences accessor that matches the value's type, string reads pass through the
 * converter from PreferenceConverters when one is set, and object reads parse JSON back through
 * getObject. resetMainState and resetSessionState restore defaults by calling the interface
 * setters, and getTemporaryUserIdentifier combines the stored user id and school id.
 */
package app.assessment;

import android.content.SharedPreferences;

import com.weltalia.tapestryandroid.objects.Authentication;
import com.weltalia.tapestryandroid.objects.CurrentUser;
import com.weltalia.tapestryandroid.objects.FilterList;
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags;
import com.weltalia.tapestryandroid.objects.LockScreenMessages;
import com.weltalia.tapestryandroid.objects.PageDetailsList;
import com.weltalia.tapestryandroid.objects.TemporaryUserIdentifier;
import com.weltalia.tapestryandroid.objects.UserListWithEmbeddedUsers;
import com.google.gson.Gson;

import app.model.ValueRange;
import app.storage.ValueConverter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Implementations provide getSharedPreferences, getObject, the two id getters and the setters
 * listed here. The helper's reset methods, clearGalleryBrowser, every object getter and
 * getTemporaryUserIdentifier call back through these interface members rather than the static
 * helper methods. An implementation that overrides one of them therefore changes what those
 * helpers store or return, not only what direct callers see.
 */
public interface PreferenceStore {
   /**
    * The helper version writes the key "canUsePin", which getCanUsePin reads back.
    * applyMainDefaults passes false here on every main reset.
    */
   void setCanUsePin(boolean value);

   void setCanAuthenticateOffline(boolean value);

   void setShowFirstRunMessage(boolean value);

   void setFilterChanged(boolean value);

   /**
    * The helper version stores the list as Gson JSON under "currentUserList", and
    * getCurrentUserList parses it back as UserListWithEmbeddedUsers. applySessionDefaults passes
    * null, which reaches PreferenceWriter.put as null rather than as a JSON string.
    */
   void setCurrentUserList(UserListWithEmbeddedUsers value);

   void setMessagingUrl(String value);

   void setTapestryChildFilters(FilterList value);

   /**
    * Stored as Gson JSON under "currentSessionToken" and read back by getCurrentSessionToken
    * through getObject. applySessionDefaults passes null here on every session reset.
    */
   void setCurrentSessionToken(Authentication value);

   void setCurrentChildList(ListOfIdsWithEtags value);

   void setPushToken(String value);

   /**
    * Every object getter in the helper calls this with a key and the class to parse into, and the
    * helper's static getObject gives the default behaviour. The result comes back as Object and
    * the caller casts it, so the key and class passed here must match the pair that was used when
    * the value was written.
    */
   Object getObject(String key, Class c);

   void setDidDelete(boolean value);

   /**
    * applySessionDefaults passes "[]" here, so after a session reset the calendar key holds that
    * text rather than being left absent.
    */
   void setValdeLorCalendar(String value);

   void setCurrentAuthorList(ListOfIdsWithEtags value);

   void setSelectedFlags(String value);

   void setAppVersion(String value);

   /**
    * The helper version rejects null before it writes "appName", so a caller must pass at least an
    * empty string. applySessionDefaults passes "[]".
    */
   void setAppName(String value);

   void setDbVersion(int value);

   /**
    * applySessionDefaults passes 0, and getInitialChunkSize then reads 0 back from the int key
    * "initialChunkSize".
    */
   void setInitialChunkSize(int value);

   void setImageEditRequested(boolean value);

   void setShowChildGroups(boolean value);

   void setBaseUrlCurrent(String value);

   /**
    * Each helper read and write calls this again rather than keeping a reference, so whichever
    * SharedPreferences instance it returns at that moment is the one used.
    */
   SharedPreferences getSharedPreferences();

   void setSearchText(String value);

   void setSavedEmail(String value);

   void setSelectedAssessments(String value);

   /**
    * The result is an Integer, so it can be null. getTemporaryUserIdentifier calls this through
    * the interface and builds no identifier when it returns null.
    */
   Integer getCurrentUserId();

   void setTimeLastUploadRun(long value);

   void setTapestryObservationFilters(FilterList value);

   void setGalleryBrowser(String value);

   void setVisibleFlagsCount(int value);

   void setLastAuthenticateTimestamp(long value);

   /**
    * getTemporaryUserIdentifier reads this only after the user id has proved non-null. A null here
    * also means no identifier is built.
    */
   Integer getCurrentSchoolId();

   void setTimeOnEnterBackground(long value);

   void setCurrentUserObject(CurrentUser value);

   /**
    * applySessionDefaults passes null here. The helper version has no null check, so that call
    * reaches PreferenceWriter.put with null.
    */
   void setCurrentApiKey(String value);

   void setTempImageDir(String value);

   void setIsTablet(boolean value);

   void setReadValdeLorToken(String value);

   void setShouldLogout(boolean value);

   /**
    * Both reset methods pass 2097152 here, so after either reset the helper getter reads that
    * value back from "valdeLorCommentId".
    */
   void setValdeLorCommentId(int value);

   void setReferenceMaterialCreated(boolean value);

   void setRefreshDraftList(boolean value);

   void setPreviousAppVersion(String value);

   void setCurrentApiUploadKey(String value);

   /**
    * Takes a long, which the helper writes to "received429". applySessionDefaults passes 0, and
    * getReceived429 reads the key with getLong.
    */
   void setReceived429(long value);

   void setTapestrySessionCookie(String value);

   /**
    * The helper writes this under "currentSchoolID", with an upper-case ID. applySessionDefaults
    * passes -1.
    */
   void setCurrentSchoolId(Integer value);

   void setLastOnlineUser(Integer value);

   /**
    * The helper writes this under "currentUserID". applySessionDefaults passes 0, and
    * getTemporaryUserIdentifier treats 0 as a present id because only null stops it.
    */
   void setCurrentUserId(Integer value);

   void setVisibleAssessmentCount(int value);

   void setValdeLorEntryId(int value);

   void setDidFinishEditing(boolean value);

   void setCurrentTab(String value);

   // Default implementations for PreferenceStore; each getter dispatches on the type of the stored value.
   abstract class PreferenceHelper {
      /**
       * Reads the flag written by setImageEditRequested. applyMainDefaults resets it to false, and
       * a missing key also reads as false, so a caller cannot tell a flag that was never set from
       * one that was cleared.
       */
      public static boolean getImageEditRequested(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         // type is fixed to Boolean's Kotlin class, so the same branch runs on every call. Kotlin
         // class references for a wrapper and its primitive compare equal, which sends Boolean to
         // the getBoolean branch. The string, int, float and long branches are not reached from
         // this method.
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         // False for Boolean, so the converter lookup is skipped here.
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("imageEditRequested", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("imageEditRequested", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            // getBoolean returns false for a missing key, and that false becomes the method's
            // result.
            stored = preferences.getBoolean("imageEditRequested", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("imageEditRequested", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               // Raised only when type matches none of String, int, boolean, float or long. With
               // the fixed type above, this does not happen.
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("imageEditRequested", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * Null is rejected with an exception before anything is written. getValdeLorDrinkUnits
       * substitutes "ml" only when its own read gives null.
       */
      public static void setValdeLorDrinkUnits(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "valdeLorDrinkUnits", value);
      }

      /**
       * Turns the list into JSON with a fresh Gson on each call, and a null list is passed on as
       * null. getTapestryChildFilters parses the JSON back as FilterList, and applySessionDefaults
       * clears the key by passing null.
       */
      public static void setTapestryChildFilters(PreferenceStore store, FilterList list) {
         PreferenceWriter.put(store.getSharedPreferences(), "tapestryChildFilters", list != null ? new Gson().toJson(list) : null);
      }

      /**
       * Reads through the converter and maps a null result to "", so callers never receive null
       * from this getter. Neither reset method writes "inAppNotificationString".
       */
      public static String getInAppNotificationString(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         // Fixed to String's class, so the first branch runs on every call and the numeric and
         // boolean branches are not reached.
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            // Preset to null so that when PreferenceConverters supplies no converter, the
            // empty-string result below applies.
            stored = null;
            if (converter != null) {
               // When the key is missing, getString hands null to the converter, and what convert
               // makes of null is up to ValueConverter.
               stored = converter.convert(preferences.getString("inAppNotificationString", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("inAppNotificationString", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("inAppNotificationString", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("inAppNotificationString", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("inAppNotificationString", -1L));
         }
         // Turns a null converter result into "". Both a missing converter and a converter that
         // returns null end up here.
         return stored == null ? "" : stored;
      }

      /**
       * Writes an int under "valdeLorEntryId". getValdeLorEntryId reads it with getInt, and
       * applySessionDefaults stores 0.
       */
      public static void setValdeLorEntryId(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "valdeLorEntryId", value);
      }

      /**
       * The same JSON handling as setTapestryChildFilters, under its own key.
       * getTapestryObservationFilters reads it back, and applySessionDefaults passes null.
       */
      public static void setTapestryObservationFilters(PreferenceStore store, FilterList list) {
         PreferenceWriter.put(store.getSharedPreferences(), "tapestryObservationFilters", list != null ? new Gson().toJson(list) : null);
      }

      /**
       * Reads "initialChunkSize" with getInt, so a key that was never written returns -1, the
       * default passed to getInt here. After applySessionDefaults the method returns 0, and after
       * setInitialChunkSize(n) it returns n.
       */
      public static int getInitialChunkSize(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         // Integer and int give equal Kotlin class references, so the getInt branch is the one
         // taken.
         KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
         Integer stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Integer) (Object) (converter != null ? converter.convert(preferences.getString("initialChunkSize", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = preferences.getInt("initialChunkSize", -1);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Integer) (Object) Boolean.valueOf(preferences.getBoolean("initialChunkSize", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Integer) (Object) Float.valueOf(preferences.getFloat("initialChunkSize", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Integer) (Object) Long.valueOf(preferences.getLong("initialChunkSize", -1L));
         }
         return stored != null ? stored.intValue() : 2097152;
      }

      /**
       * Null is rejected before "commentsListEtag" is written. Neither reset method touches this
       * key.
       */
      public static void setCommentsListEtag(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "commentsListEtag", value);
      }

      /**
       * Stores a PageDetailsList as JSON, which getTapestryPageStatuses reads back. Neither reset
       * method writes this key.
       */
      public static void setTapestryPageStatuses(PreferenceStore store, PageDetailsList list) {
         PreferenceWriter.put(store.getSharedPreferences(), "tapestryPageStatuses", list != null ? new Gson().toJson(list) : null);
      }

      /**
       * A missing key reads as -1 through getLong. applyMainDefaults stores 0, and
       * setLastAuthenticateTimestamp stores the caller's value.
       */
      public static long getLastAuthenticateTimestamp(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         // Long matches the long branch, so the final else block is the path that runs, ending in
         // getLong.
         KClass type = Reflection.getOrCreateKotlinClass(Long.class);
         Long stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Long) (Object) (converter != null ? converter.convert(preferences.getString("lastAuthenticateTimestamp", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Long) (Object) Integer.valueOf(preferences.getInt("lastAuthenticateTimestamp", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Long) (Object) Boolean.valueOf(preferences.getBoolean("lastAuthenticateTimestamp", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Long) (Object) Float.valueOf(preferences.getFloat("lastAuthenticateTimestamp", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = preferences.getLong("lastAuthenticateTimestamp", -1L);
         }
         return stored != null ? stored.longValue() : 0L;
      }

      /**
       * There is no null check here, which lets applySessionDefaults clear the key by passing
       * null. getCurrentApiKey returns the converted read without any default.
       */
      public static void setCurrentApiKey(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentApiKey", value);
      }

      /**
       * No null check. Both reset methods pass "" rather than null, and getTapestrySessionCookie
       * returns what it reads without putting a default in its place.
       */
      public static void setTapestrySessionCookie(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "tapestrySessionCookie", value);
      }

      /**
       * Returns the value from getInt, so a missing key reads as -1 rather than null.
       */
      public static Integer getLastOnlineUser(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
         Integer stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Integer) (Object) (converter != null ? converter.convert(preferences.getString("lastOnlineUser", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = preferences.getInt("lastOnlineUser", -1);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Integer) (Object) Boolean.valueOf(preferences.getBoolean("lastOnlineUser", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Integer) (Object) Float.valueOf(preferences.getFloat("lastOnlineUser", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Integer) (Object) Long.valueOf(preferences.getLong("lastOnlineUser", -1L));
         }
         return stored;
      }

      /**
       * This setter and getCurrentApiUploadKey share "currentApiUploadKey". That getter reads the
       * raw string with a "" default instead of going through the converter. applyMainDefaults
       * writes "".
       */
      public static void setCurrentApiUploadKey(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentApiUploadKey", value);
      }

      /**
       * Null is rejected. applySessionDefaults writes "", and getTempImageDir also returns "" when
       * its read gives null.
       */
      public static void setTempImageDir(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "tempImageDir", value);
      }

      /**
       * Delegates to the store's getObject, so an implementation override decides how the JSON is
       * parsed. The cast assumes the result is a LockScreenMessages or null, and callers must
       * allow for null.
       */
      public static LockScreenMessages getLockScreenMessages(PreferenceStore store) {
         return (LockScreenMessages) store.getObject("lockScreenMessages", LockScreenMessages.class);
      }

      /**
       * JSON-encodes the author list, which getCurrentAuthorList parses back with
       * ListOfIdsWithEtags.class. applySessionDefaults passes null.
       */
      public static void setCurrentAuthorList(PreferenceStore store, ListOfIdsWithEtags etags) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentAuthorList", etags != null ? new Gson().toJson(etags) : null);
      }

      /**
       * Null is rejected before writing. Neither reset method writes "tempVideoDir", so its value
       * survives both.
       */
      public static void setTempVideoDir(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "tempVideoDir", value);
      }

      /**
       * A string read through the converter, with "" in place of null. applyMainDefaults stores ""
       * through setMessagingUrl.
       */
      public static String getMessagingUrl(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("messagingUrl", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("messagingUrl", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("messagingUrl", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("messagingUrl", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("messagingUrl", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * JSON-encodes the child list under "currentChildList". The same ListOfIdsWithEtags type
       * also backs "currentAuthorList", each under its own key, so the two never overwrite each
       * other.
       */
      public static void setCurrentChildList(PreferenceStore store, ListOfIdsWithEtags etags) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentChildList", etags != null ? new Gson().toJson(etags) : null);
      }

      /**
       * A long write. applySessionDefaults stores 0, and getTimeLastUploadRun reads the key with
       * getLong, which gives -1 when the key was never written.
       */
      public static void setTimeLastUploadRun(PreferenceStore store, long value) {
         PreferenceWriter.put(store.getSharedPreferences(), "timeLastUploadRun", value);
      }

      /**
       * Returns "" when the converted read is null. Neither reset method writes
       * "notificationListEtag", so this etag is kept across both resets.
       */
      public static String getNotificationListEtag(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("notificationListEtag", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("notificationListEtag", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("notificationListEtag", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("notificationListEtag", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("notificationListEtag", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * Written under "currentSchoolID". applySessionDefaults stores -1, the same value
       * getCurrentSchoolId returns for a missing key, so a reset school id and one that was never
       * set read alike.
       */
      public static void setCurrentSchoolId(PreferenceStore store, Integer value) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentSchoolID", value);
      }

      /**
       * applyMainDefaults stores 0 here, and getTimeOnEnterBackground reads the key back with
       * getLong.
       */
      public static void setTimeOnEnterBackground(PreferenceStore store, long value) {
         PreferenceWriter.put(store.getSharedPreferences(), "timeOnEnterBackground", value);
      }

      /**
       * Returns "" for a null read. Neither reset writes "observationListEtag", unlike the lists
       * and filters that applySessionDefaults clears.
       */
      public static String getObservationListEtag(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("observationListEtag", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("observationListEtag", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("observationListEtag", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("observationListEtag", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("observationListEtag", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * JSON-encodes the Authentication value. Null passes through as null, which is what
       * applySessionDefaults sends.
       */
      public static void setCurrentSessionToken(PreferenceStore store, Authentication authentication) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentSessionToken", authentication != null ? new Gson().toJson(authentication) : null);
      }

      /**
       * An int write. applySessionDefaults stores 0 here.
       */
      public static void setVisibleAssessmentCount(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "visibleAssessmentCount", value);
      }

      /**
       * Neither reset method writes "permissionsChecked", so a value set through
       * setPermissionsChecked persists across both. A missing key reads false.
       */
      public static boolean getPermissionsChecked(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("permissionsChecked", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("permissionsChecked", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("permissionsChecked", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("permissionsChecked", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("permissionsChecked", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * Null is rejected. applyMainDefaults stores "Main", which getCurrentTab then returns.
       */
      public static void setCurrentTab(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "currentTab", value);
      }

      /**
       * getVisibleFlagsCount reads this key directly with getInt and a 0 default.
       * applyMainDefaults stores 0.
       */
      public static void setVisibleFlagsCount(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "visibleFlagsCount", value);
      }

      /**
       * applyMainDefaults stores "" here through setPreviousAppVersion, which matches the value
       * this getter returns for a null read.
       */
      public static String getPreviousAppVersion(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("previousAppVersion", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("previousAppVersion", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("previousAppVersion", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("previousAppVersion", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("previousAppVersion", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * Written under "currentUserID", which getCurrentUserId reads. applySessionDefaults passes 0
       * through the interface setter.
       */
      public static void setCurrentUserId(PreferenceStore store, Integer value) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentUserID", value);
      }

      /**
       * An int write under "visibleReflectionsFlagsCount", which neither reset method touches.
       */
      public static void setVisibleReflectionsFlagsCount(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "visibleReflectionsFlagsCount", value);
      }

      /**
       * Returns "" for a null read. applySessionDefaults stores "" through setPushToken, which
       * rejects null.
       */
      public static String getPushToken(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("pushToken", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("pushToken", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("pushToken", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("pushToken", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("pushToken", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * Turns the user list into JSON. Null is passed on as null, which is what
       * applySessionDefaults does on each session reset.
       */
      public static void setCurrentUserList(PreferenceStore store, UserListWithEmbeddedUsers users) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentUserList", users != null ? new Gson().toJson(users) : null);
      }

      /**
       * A long write. Neither reset method writes "writeValdeLorExpiry" or its read counterpart
       * "readValdeLorExpiry".
       */
      public static void setWriteValdeLorExpiry(PreferenceStore store, long value) {
         PreferenceWriter.put(store.getSharedPreferences(), "writeValdeLorExpiry", value);
      }

      /**
       * A long read through getLong, so a missing key returns -1. setReadValdeLorExpiry is its
       * writer in this helper.
       */
      public static long getReadValdeLorExpiry(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Long.class);
         Long stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Long) (Object) (converter != null ? converter.convert(preferences.getString("readValdeLorExpiry", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Long) (Object) Integer.valueOf(preferences.getInt("readValdeLorExpiry", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Long) (Object) Boolean.valueOf(preferences.getBoolean("readValdeLorExpiry", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Long) (Object) Float.valueOf(preferences.getFloat("readValdeLorExpiry", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = preferences.getLong("readValdeLorExpiry", -1L);
         }
         return stored != null ? stored.longValue() : 0L;
      }

      /**
       * Stores the CurrentUser as JSON, which getCurrentUserObject parses back.
       * applySessionDefaults clears it by passing null.
       */
      public static void setCurrentUserObject(PreferenceStore store, CurrentUser user) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentUserObject", user != null ? new Gson().toJson(user) : null);
      }

      /**
       * Null is rejected. applySessionDefaults clears the read token but writes nothing here, so
       * this token survives a session reset.
       */
      public static void setWriteValdeLorToken(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "writeValdeLorToken", value);
      }

      /**
       * Returns "" for a null read. applySessionDefaults stores "" here through
       * setReadValdeLorToken.
       */
      public static String getReadValdeLorToken(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("readValdeLorToken", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("readValdeLorToken", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("readValdeLorToken", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("readValdeLorToken", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("readValdeLorToken", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * A boolean write that getCurrentUserRefreshNeeded reads. No reset method touches this key.
       */
      public static void setCurrentUserRefreshNeeded(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "currentUserRefreshNeeded", value);
      }

      /**
       * A missing key reads false. setReceived401 writes this key, and neither reset clears it.
       */
      public static boolean getReceived401(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("received401", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("received401", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("received401", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("received401", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("received401", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * An int write. applyMainDefaults stores 0, and getDbVersion reads the key back.
       */
      public static void setDbVersion(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "dbVersion", value);
      }

      /**
       * A long read that gives -1 when the key was never written and 0 after applySessionDefaults.
       * This key is separate from "lastSeen", which getLastSeen reads.
       */
      public static long getReceived429(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Long.class);
         Long stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Long) (Object) (converter != null ? converter.convert(preferences.getString("received429", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Long) (Object) Integer.valueOf(preferences.getInt("received429", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Long) (Object) Boolean.valueOf(preferences.getBoolean("received429", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Long) (Object) Float.valueOf(preferences.getFloat("received429", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = preferences.getLong("received429", -1L);
         }
         return stored != null ? stored.longValue() : 0L;
      }

      /**
       * Both resets write false here, so the flag is cleared whichever reset runs.
       */
      public static void setDidDelete(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "didDelete", value);
      }

      /**
       * A missing key reads false. applyMainDefaults writes false through
       * setReferenceMaterialCreated.
       */
      public static boolean getReferenceMaterialCreated(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("referenceMaterialCreated", null))
                  : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("referenceMaterialCreated", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("referenceMaterialCreated", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("referenceMaterialCreated", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("referenceMaterialCreated", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * applyMainDefaults stores false here, and getDidFinishEditing reads it back.
       */
      public static void setDidFinishEditing(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "didFinishEditing", value);
      }

      /**
       * Reads "referenceMaterialUpdate2". No reset method writes this key, so once it is set true
       * it stays true until setReferenceMaterialUpdate2 changes it.
       */
      public static boolean getReferenceMaterialUpdate2(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("referenceMaterialUpdate2", null))
                  : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("referenceMaterialUpdate2", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("referenceMaterialUpdate2", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("referenceMaterialUpdate2", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("referenceMaterialUpdate2", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * Null is rejected before "entriesListEtag" is written. No reset method writes this key.
       */
      public static void setEntriesListEtag(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "entriesListEtag", value);
      }

      /**
       * Handled the same way as getReferenceMaterialUpdate2 but under "referenceMaterialUpdate3",
       * so the two flags are independent keys.
       */
      public static boolean getReferenceMaterialUpdate3(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("referenceMaterialUpdate3", null))
                  : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("referenceMaterialUpdate3", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("referenceMaterialUpdate3", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("referenceMaterialUpdate3", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("referenceMaterialUpdate3", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * applySessionDefaults stores false. getFilterChanged reads the key directly with a false
       * default.
       */
      public static void setFilterChanged(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "filterChanged", value);
      }

      /**
       * Reads "referenceMaterialUpdated", a third flag separate from the Update2 and Update3 keys.
       * No reset writes it.
       */
      public static boolean getReferenceMaterialUpdated(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("referenceMaterialUpdated", null))
                  : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("referenceMaterialUpdated", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("referenceMaterialUpdated", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("referenceMaterialUpdated", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("referenceMaterialUpdated", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * Null is rejected, so clearGalleryBrowser and applySessionDefaults both pass "" to empty
       * the value.
       */
      public static void setGalleryBrowser(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "galleryBrowser", value);
      }

      /**
       * A missing key reads false. applyMainDefaults stores false through setRefreshDraftList.
       */
      public static boolean getRefreshDraftList(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("refreshDraftList", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("refreshDraftList", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("refreshDraftList", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("refreshDraftList", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("refreshDraftList", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * A boolean write that getImageEditRequested reads back.
       */
      public static void setImageEditRequested(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "imageEditRequested", value);
      }

      /**
       * Returns the converted read unchanged, without the "" substitution most string getters here
       * use. Callers can therefore receive null, for instance when no converter is set.
       */
      public static String getSavedEmail(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("savedEmail", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("savedEmail", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("savedEmail", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("savedEmail", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("savedEmail", -1L));
         }
         return stored;
      }

      /**
       * Null is rejected. getInAppNotificationString returns "" for a null read.
       */
      public static void setInAppNotificationString(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "inAppNotificationString", value);
      }

      /**
       * Returns "" for a null read. applySessionDefaults stores "" through setSearchText.
       */
      public static String getSearchText(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("searchText", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("searchText", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("searchText", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("searchText", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("searchText", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * An int write. applySessionDefaults stores 0.
       */
      public static void setInitialChunkSize(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "initialChunkSize", value);
      }

      /**
       * "[]" is returned only when the converted read is null. applySessionDefaults stores ""
       * here, so after that reset the getter returns whatever the converter makes of "" rather
       * than "[]".
       */
      public static String getSelectedAssessments(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("selectedAssessments", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("selectedAssessments", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("selectedAssessments", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("selectedAssessments", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("selectedAssessments", -1L));
         }
         return stored == null ? "[]" : stored;
      }

      /**
       * A long write. applyMainDefaults stores 0.
       */
      public static void setLastAuthenticateTimestamp(PreferenceStore store, long value) {
         PreferenceWriter.put(store.getSharedPreferences(), "lastAuthenticateTimestamp", value);
      }

      /**
       * Has the same "[]" substitute as getSelectedAssessments. Both reset methods store "" here,
       * so after a reset the getter returns the converted "" instead of "[]".
       */
      public static String getSelectedFlags(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("selectedFlags", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("selectedFlags", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("selectedFlags", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("selectedFlags", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("selectedFlags", -1L));
         }
         return stored == null ? "[]" : stored;
      }

      /**
       * Accepts an Integer and writes it under "lastOnlineUser", which getLastOnlineUser reads
       * with getInt. Neither reset writes this key.
       */
      public static void setLastOnlineUser(PreferenceStore store, Integer value) {
         PreferenceWriter.put(store.getSharedPreferences(), "lastOnlineUser", value);
      }

      /**
       * A missing key reads false. applyMainDefaults stores false.
       */
      public static boolean getShouldLogout(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("shouldLogout", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("shouldLogout", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("shouldLogout", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("shouldLogout", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("shouldLogout", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * JSON-encodes the messages, which getLockScreenMessages reads back. No reset writes this
       * key.
       */
      public static void setLockScreenMessages(PreferenceStore store, LockScreenMessages messages) {
         PreferenceWriter.put(store.getSharedPreferences(), "lockScreenMessages", messages != null ? new Gson().toJson(messages) : null);
      }

      /**
       * Calls the interface setter rather than the helper's own, so an implementation override
       * runs. It passes "" because the helper setter rejects null.
       */
      public static void clearGalleryBrowser(PreferenceStore store) {
         store.setGalleryBrowser("");
      }

      /**
       * Reads "showChildGroups" with getBoolean, so a missing key reads false. applyMainDefaults
       * also stores false.
       */
      public static boolean getShowChildGroups(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         Boolean stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("showChildGroups", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("showChildGroups", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("showChildGroups", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("showChildGroups", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("showChildGroups", -1L));
         }
         return stored != null ? stored.booleanValue() : true;
      }

      /**
       * Null is rejected before "messagingUrl" is written.
       */
      public static void setMessagingUrl(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "messagingUrl", value);
      }

      /**
       * Returns "" for a null read. applySessionDefaults stores "[]" here, so after a session
       * reset this returns the converted "[]".
       */
      public static String getAppName(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("appName", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("appName", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("appName", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("appName", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("appName", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * A missing key reads false through getBoolean, but applyMainDefaults stores true, so after
       * a main reset this returns true.
       */
      public static boolean getShowFirstRunMessage(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         Boolean stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("showFirstRunMessage", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("showFirstRunMessage", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("showFirstRunMessage", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("showFirstRunMessage", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("showFirstRunMessage", -1L));
         }
         return stored != null ? stored.booleanValue() : true;
      }

      public static void setNotificationListEtag(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "notificationListEtag", value);
      }

      /**
       * applyMainDefaults stores "" through setAppVersion, and a null read also gives "".
       */
      public static String getAppVersion(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("appVersion", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("appVersion", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("appVersion", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("appVersion", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("appVersion", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * Reads "showImageEditTutorial", and a missing key reads false. setShowImageEditTutorial is
       * its writer, and neither reset touches the key.
       */
      public static boolean getShowImageEditTutorial(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         Boolean stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("showImageEditTutorial", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("showImageEditTutorial", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("showImageEditTutorial", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("showImageEditTutorial", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("showImageEditTutorial", -1L));
         }
         return stored != null ? stored.booleanValue() : true;
      }

      public static void setObservationListEtag(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "observationListEtag", value);
      }

      /**
       * applyMainDefaults stores "". setBaseUrlCurrent rejects null, so "" is the way this value
       * is emptied.
       */
      public static String getBaseUrlCurrent(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("baseUrlCurrent", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("baseUrlCurrent", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("baseUrlCurrent", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("baseUrlCurrent", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("baseUrlCurrent", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * Parses the JSON from setTapestryChildFilters through the store's getObject. The result may
       * be null, so callers check before using it.
       */
      public static FilterList getTapestryChildFilters(PreferenceStore store) {
         return (FilterList) store.getObject("tapestryChildFilters", FilterList.class);
      }

      public static void setPermissionsChecked(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "permissionsChecked", value);
      }

      /**
       * A missing key reads false. applySessionDefaults stores false through
       * setCanAuthenticateOffline.
       */
      public static boolean getCanAuthenticateOffline(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("canAuthenticateOffline", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("canAuthenticateOffline", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("canAuthenticateOffline", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("canAuthenticateOffline", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("canAuthenticateOffline", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      public static FilterList getTapestryObservationFilters(PreferenceStore store) {
         return (FilterList) store.getObject("tapestryObservationFilters", FilterList.class);
      }

      /**
       * getIsPinLocked reads this key directly with a false default. No reset writes it.
       */
      public static void setIsPinLocked(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "isPinLocked", value);
      }

      /**
       * A missing key reads false. applyMainDefaults stores false.
       */
      public static boolean getCanUsePin(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("canUsePin", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("canUsePin", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("canUsePin", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("canUsePin", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("canUsePin", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      public static PageDetailsList getTapestryPageStatuses(PreferenceStore store) {
         return (PageDetailsList) store.getObject("tapestryPageStatuses", PageDetailsList.class);
      }

      public static void setPreviousAppVersion(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "previousAppVersion", value);
      }

      /**
       * Returns the converted read with no substitute value. applySessionDefaults stores "[]"
       * here.
       */
      public static String getValdeLorCalendar(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("valdeLorCalendar", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("valdeLorCalendar", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("valdeLorCalendar", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("valdeLorCalendar", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("valdeLorCalendar", -1L));
         }
         return stored;
      }

      /**
       * Returns the converted read with no substitute, so null reaches callers when the converter
       * is absent. Both resets store "" here.
       */
      public static String getTapestrySessionCookie(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("tapestrySessionCookie", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("tapestrySessionCookie", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("tapestrySessionCookie", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("tapestrySessionCookie", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("tapestrySessionCookie", -1L));
         }
         return stored;
      }

      public static void setPushToken(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "pushToken", value);
      }

      /**
       * An int read in which a missing key gives -1. Both reset methods store 2097152 through the
       * interface setter, so after either reset this returns 2097152.
       */
      public static int getValdeLorCommentId(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         // Integer matches int, so isString is false and the getInt branch runs.
         KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         int fallback = 0;
         Integer stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Integer) (Object) (converter != null ? converter.convert(preferences.getString("valdeLorCommentId", null))
                  : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = preferences.getInt("valdeLorCommentId", -1);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Integer) (Object) Boolean.valueOf(preferences.getBoolean("valdeLorCommentId", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Integer) (Object) Float.valueOf(preferences.getFloat("valdeLorCommentId", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Integer) (Object) Long.valueOf(preferences.getLong("valdeLorCommentId", -1L));
         }
         return stored != null ? stored.intValue() : fallback;
      }

      public static String getTempImageDir(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("tempImageDir", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("tempImageDir", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("tempImageDir", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("tempImageDir", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("tempImageDir", -1L));
         }
         return stored == null ? "" : stored;
      }

      public static void setReadValdeLorExpiry(PreferenceStore store, long value) {
         PreferenceWriter.put(store.getSharedPreferences(), "readValdeLorExpiry", value);
      }

      /**
       * Returns "ml" only for a null read, for example when PreferenceConverters has no converter.
       * No reset writes this key.
       */
      public static String getValdeLorDrinkUnits(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("valdeLorDrinkUnits", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("valdeLorDrinkUnits", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("valdeLorDrinkUnits", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("valdeLorDrinkUnits", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("valdeLorDrinkUnits", -1L));
         }
         return stored == null ? "ml" : stored;
      }

      public static String getTempVideoDir(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("tempVideoDir", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("tempVideoDir", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("tempVideoDir", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("tempVideoDir", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("tempVideoDir", -1L));
         }
         return stored == null ? "" : stored;
      }

      public static void setReadValdeLorToken(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "readValdeLorToken", value);
      }

      /**
       * An int read with -1 for a missing key. applySessionDefaults stores 0.
       */
      public static int getValdeLorEntryId(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         int fallback = 0;
         Integer stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Integer) (Object) (converter != null ? converter.convert(preferences.getString("valdeLorEntryId", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = preferences.getInt("valdeLorEntryId", -1);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Integer) (Object) Boolean.valueOf(preferences.getBoolean("valdeLorEntryId", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Integer) (Object) Float.valueOf(preferences.getFloat("valdeLorEntryId", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Integer) (Object) Long.valueOf(preferences.getLong("valdeLorEntryId", -1L));
         }
         return stored != null ? stored.intValue() : fallback;
      }

      /**
       * A long read that gives -1 if the key was never written and 0 after applySessionDefaults.
       */
      public static long getTimeLastUploadRun(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Long.class);
         Long stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Long) (Object) (converter != null ? converter.convert(preferences.getString("timeLastUploadRun", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Long) (Object) Integer.valueOf(preferences.getInt("timeLastUploadRun", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Long) (Object) Boolean.valueOf(preferences.getBoolean("timeLastUploadRun", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Long) (Object) Float.valueOf(preferences.getFloat("timeLastUploadRun", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = preferences.getLong("timeLastUploadRun", -1L);
         }
         return stored != null ? stored.longValue() : 0L;
      }

      public static void setReceived401(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "received401", value);
      }

      /**
       * Returns the converted read as it is, with no substitute value, so callers may get null.
       */
      public static String getCurrentApiKey(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("currentApiKey", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("currentApiKey", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("currentApiKey", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("currentApiKey", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("currentApiKey", -1L));
         }
         return stored;
      }

      /**
       * A long read that gives -1 if the key was never written and 0 after applyMainDefaults.
       */
      public static long getTimeOnEnterBackground(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Long.class);
         Long stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Long) (Object) (converter != null ? converter.convert(preferences.getString("timeOnEnterBackground", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Long) (Object) Integer.valueOf(preferences.getInt("timeOnEnterBackground", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Long) (Object) Boolean.valueOf(preferences.getBoolean("timeOnEnterBackground", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Long) (Object) Float.valueOf(preferences.getFloat("timeOnEnterBackground", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = preferences.getLong("timeOnEnterBackground", -1L);
         }
         return stored != null ? stored.longValue() : 0L;
      }

      public static void setReceived429(PreferenceStore store, long value) {
         PreferenceWriter.put(store.getSharedPreferences(), "received429", value);
      }

      public static ListOfIdsWithEtags getCurrentAuthorList(PreferenceStore store) {
         return (ListOfIdsWithEtags) store.getObject("currentAuthorList", ListOfIdsWithEtags.class);
      }

      /**
       * A long read that gives -1 when the key was never written. No reset changes it.
       */
      public static long getWriteValdeLorExpiry(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Long.class);
         Long stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Long) (Object) (converter != null ? converter.convert(preferences.getString("writeValdeLorExpiry", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Long) (Object) Integer.valueOf(preferences.getInt("writeValdeLorExpiry", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Long) (Object) Boolean.valueOf(preferences.getBoolean("writeValdeLorExpiry", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Long) (Object) Float.valueOf(preferences.getFloat("writeValdeLorExpiry", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = preferences.getLong("writeValdeLorExpiry", -1L);
         }
         return stored != null ? stored.longValue() : 0L;
      }

      public static void setReferenceMaterialCreated(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "referenceMaterialCreated", value);
      }

      public static ListOfIdsWithEtags getCurrentChildList(PreferenceStore store) {
         return (ListOfIdsWithEtags) store.getObject("currentChildList", ListOfIdsWithEtags.class);
      }

      /**
       * Returns "" for a null read. setWriteValdeLorToken rejects null.
       */
      public static String getWriteValdeLorToken(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("writeValdeLorToken", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("writeValdeLorToken", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("writeValdeLorToken", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("writeValdeLorToken", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("writeValdeLorToken", -1L));
         }
         return stored == null ? "" : stored;
      }

      public static void setReferenceMaterialUpdate2(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "referenceMaterialUpdate2", value);
      }

      /**
       * The int branch boxes getInt's result, so this Integer is -1 for a missing key, the same -1
       * that applySessionDefaults writes.
       */
      public static Integer getCurrentSchoolId(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
         Integer stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Integer) (Object) (converter != null ? converter.convert(preferences.getString("currentSchoolID", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = preferences.getInt("currentSchoolID", -1);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Integer) (Object) Boolean.valueOf(preferences.getBoolean("currentSchoolID", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Integer) (Object) Float.valueOf(preferences.getFloat("currentSchoolID", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Integer) (Object) Long.valueOf(preferences.getLong("currentSchoolID", -1L));
         }
         return stored;
      }

      /**
       * A missing key reads false. applyMainDefaults stores false here.
       */
      public static boolean getIsTablet(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("isTablet", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("isTablet", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("isTablet", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("isTablet", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("isTablet", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      public static void setReferenceMaterialUpdate3(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "referenceMaterialUpdate3", value);
      }

      /**
       * Parses the stored Authentication JSON through the store's getObject. Callers must allow
       * for null.
       */
      public static Authentication getCurrentSessionToken(PreferenceStore store) {
         return (Authentication) store.getObject("currentSessionToken", Authentication.class);
      }

      /**
       * Changes only the keys that applyMainDefaults writes. The user, list, token and filter keys
       * that applySessionDefaults clears are left as they were, so clearing both sets takes both
       * reset methods.
       */
      public static void resetMainState(PreferenceStore store) {
         applyMainDefaults(store);
      }

      public static void setReferenceMaterialUpdated(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "referenceMaterialUpdated", value);
      }

      /**
       * applyMainDefaults stores "Main", and a null read gives "".
       */
      public static String getCurrentTab(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("currentTab", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("currentTab", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("currentTab", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("currentTab", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("currentTab", -1L));
         }
         return stored == null ? "" : stored;
      }

      /**
       * The public entry to applySessionDefaults. It leaves app-level keys such as currentTab and
       * dbVersion untouched.
       */
      public static void resetSessionState(PreferenceStore store) {
         applySessionDefaults(store);
      }

      public static void setRefreshDraftList(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "refreshDraftList", value);
      }

      /**
       * The key is "currentUserID" with an upper-case ID, matching setCurrentUserId. Renaming
       * either one alone would split reads from writes. Because the value comes from getInt, a
       * missing key returns -1 rather than null. applySessionDefaults writes 0 here.
       */
      public static Integer getCurrentUserId(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
         Integer stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Integer) (Object) (converter != null ? converter.convert(preferences.getString("currentUserID", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = preferences.getInt("currentUserID", -1);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Integer) (Object) Boolean.valueOf(preferences.getBoolean("currentUserID", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Integer) (Object) Float.valueOf(preferences.getFloat("currentUserID", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Integer) (Object) Long.valueOf(preferences.getLong("currentUserID", -1L));
         }
         return stored;
      }

      /**
       * Restores app-level state through the interface setters, so any implementation override of
       * a setter runs here. It overlaps applySessionDefaults on selectedFlags,
       * tapestrySessionCookie, didDelete and valdeLorCommentId, which both methods write.
       */
      private static void applyMainDefaults(PreferenceStore store) {
         // Runs first in the main reset. getCurrentTab returns "Main" after this.
         store.setCurrentTab("Main");
         store.setDbVersion(0);
         store.setVisibleFlagsCount(0);
         store.setPreviousAppVersion("");
         store.setAppVersion("");
         store.setDidFinishEditing(false);
         store.setMessagingUrl("");
         store.setShouldLogout(false);
         store.setImageEditRequested(false);
         store.setRefreshDraftList(false);
         store.setIsTablet(false);
         store.setCanUsePin(false);
         store.setDidDelete(false);
         store.setSelectedFlags("");
         store.setTapestrySessionCookie("");
         store.setValdeLorCommentId(2097152);
         store.setTimeOnEnterBackground(0L);
         store.setLastAuthenticateTimestamp(0L);
         store.setCurrentApiUploadKey("");
         // Stores false for showChildGroups, the same value a missing key reads as.
         store.setShowChildGroups(false);
         // Stores true, so getShowFirstRunMessage returns true after a main reset even though an
         // unset key reads false.
         store.setShowFirstRunMessage(true);
         store.setBaseUrlCurrent("");
         store.setReferenceMaterialCreated(false);
      }

      /**
       * No null check. applySessionDefaults stores "" here, and getSavedEmail returns what it
       * reads without a substitute.
       */
      public static void setSavedEmail(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "savedEmail", value);
      }

      /**
       * Builds the identifier from the current user id and school id, both read through the
       * interface. It returns null if either getter returns null.
       */
      public static ValueRange getTemporaryUserIdentifier(PreferenceStore store) {
         // Read first. When it is null, the school id is never requested.
         Integer userId = store.getCurrentUserId();
         TemporaryUserIdentifier identifier = null;
         if (userId != null) {
            int userIdValue = userId;
            // Read only once the user id is known to be non-null.
            Integer schoolId = store.getCurrentSchoolId();
            if (schoolId != null) {
               int schoolIdValue = schoolId;
               // The school id goes first and the user id second. With school 12 and user 345 the
               // call is new TemporaryUserIdentifier(12, 345). After applySessionDefaults, with
               // the helper getters, the pair is -1 and 0, and an identifier is still built.
               identifier = new TemporaryUserIdentifier(schoolIdValue, userIdValue);
            }
         }
         // Returned as a ValueRange, and null when either id is null.
         return identifier;
      }

      /**
       * Clears per-session state through the interface setters. This covers tokens, ids, the
       * cached user object, the user, child and author lists, and both filter lists.
       */
      private static void applySessionDefaults(PreferenceStore store) {
         store.setFilterChanged(false);
         store.setCanAuthenticateOffline(false);
         // appName gets "[]" here, while getAppName returns "" only for a null read, so after this
         // reset it reads back the converted "[]".
         store.setAppName("[]");
         store.setValdeLorCalendar("[]");
         store.setInitialChunkSize(0);
         store.setVisibleAssessmentCount(0);
         store.setValdeLorEntryId(0);
         store.setGalleryBrowser("");
         // The only null passed to a string setter in this reset. setCurrentApiKey is one of the
         // few string setters here with no null check.
         store.setCurrentApiKey(null);
         store.setSearchText("");
         store.setTempImageDir("");
         // School id -1 and user id 0. With the helper getters, getTemporaryUserIdentifier treats
         // both as present values.
         store.setCurrentSchoolId(-1);
         store.setCurrentUserId(0);
         // Objects and lists are cleared with null rather than an empty JSON value, so their
         // getters see no JSON to parse.
         store.setCurrentUserObject(null);
         store.setCurrentSessionToken(null);
         store.setPushToken("");
         store.setReceived429(0L);
         store.setReadValdeLorToken("");
         store.setTimeLastUploadRun(0L);
         store.setCurrentUserList(null);
         store.setCurrentChildList(null);
         store.setCurrentAuthorList(null);
         store.setTapestryChildFilters(null);
         store.setTapestryObservationFilters(null);
         store.setSelectedFlags("");
         store.setTapestrySessionCookie("");
         store.setDidDelete(false);
         store.setSavedEmail("");
         store.setSelectedAssessments("");
         store.setValdeLorCommentId(2097152);
      }

      /**
       * A boolean write under "schoolSwitchRequested". No reset writes this key.
       */
      public static void setSchoolSwitchRequested(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "schoolSwitchRequested", value);
      }

      /**
       * Parses the JSON from setCurrentUserList through the store's getObject, and may return
       * null.
       */
      public static UserListWithEmbeddedUsers getCurrentUserList(PreferenceStore store) {
         return (UserListWithEmbeddedUsers) store.getObject("currentUserList", UserListWithEmbeddedUsers.class);
      }

      public static void setAppName(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "appName", value);
      }

      public static void setSearchText(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "searchText", value);
      }

      /**
       * Returns the CurrentUser that the store's getObject parses from JSON. Callers must allow
       * for null.
       */
      public static CurrentUser getCurrentUserObject(PreferenceStore store) {
         return (CurrentUser) store.getObject("currentUserObject", CurrentUser.class);
      }

      public static void setAppVersion(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "appVersion", value);
      }

      public static void setSelectedAssessments(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "selectedAssessments", value);
      }

      /**
       * A missing key reads false. setCurrentUserRefreshNeeded is its writer here, and no reset
       * clears it.
       */
      public static boolean getCurrentUserRefreshNeeded(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("currentUserRefreshNeeded", null))
                  : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("currentUserRefreshNeeded", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("currentUserRefreshNeeded", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("currentUserRefreshNeeded", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("currentUserRefreshNeeded", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      public static void setBaseUrlCurrent(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "baseUrlCurrent", value);
      }

      public static void setSelectedFlags(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "selectedFlags", value);
      }

      /**
       * An int read that gives -1 for a key never written and 0 after applyMainDefaults.
       */
      public static int getDbVersion(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         int fallback = 0;
         Integer stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Integer) (Object) (converter != null ? converter.convert(preferences.getString("dbVersion", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = preferences.getInt("dbVersion", -1);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (Integer) (Object) Boolean.valueOf(preferences.getBoolean("dbVersion", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Integer) (Object) Float.valueOf(preferences.getFloat("dbVersion", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Integer) (Object) Long.valueOf(preferences.getLong("dbVersion", -1L));
         }
         return stored != null ? stored.intValue() : fallback;
      }

      public static void setCanAuthenticateOffline(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "canAuthenticateOffline", value);
      }

      public static void setShouldLogout(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "shouldLogout", value);
      }

      /**
       * A missing key reads false. Both resets store false.
       */
      public static boolean getDidDelete(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("didDelete", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("didDelete", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("didDelete", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("didDelete", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("didDelete", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      /**
       * Null is rejected before "canSavePINForOfflineUseUntil" is written. Neither reset touches
       * this key.
       */
      public static void setCanSavePINForOfflineUseUntil(PreferenceStore store, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         PreferenceWriter.put(store.getSharedPreferences(), "canSavePINForOfflineUseUntil", value);
      }

      public static void setShowChildGroups(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "showChildGroups", value);
      }

      /**
       * A missing key reads false. applyMainDefaults stores false.
       */
      public static boolean getDidFinishEditing(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         boolean fallback = false;
         Boolean stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = (Boolean) (Object) (converter != null ? converter.convert(preferences.getString("didFinishEditing", null)) : null);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (Boolean) (Object) Integer.valueOf(preferences.getInt("didFinishEditing", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = preferences.getBoolean("didFinishEditing", false);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (Boolean) (Object) Float.valueOf(preferences.getFloat("didFinishEditing", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (Boolean) (Object) Long.valueOf(preferences.getLong("didFinishEditing", -1L));
         }
         return stored != null ? stored.booleanValue() : fallback;
      }

      public static void setCanUsePin(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "canUsePin", value);
      }

      public static void setShowFirstRunMessage(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "showFirstRunMessage", value);
      }

      // Deserializes the JSON stored under key; null when it is missing, empty or unparsable.
      public static Object getObject(PreferenceStore store, String key, Class c) {
         // Both arguments must be non-null. A null key or class fails here, before the preferences
         // are read.
         Intrinsics.checkNotNullParameter(key, "key");
         Intrinsics.checkNotNullParameter(c, "c");
         SharedPreferences preferences = store.getSharedPreferences();
         // Fixed to String, so only the converter branch runs, and the stored JSON text is its
         // input.
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         boolean isString = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class));
         Object result = null;
         String stored;
         if (isString) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            if (converter != null) {
               // When no converter is set, the else branch leaves stored null and the method
               // returns null below.
               stored = converter.convert(preferences.getString(key, null));
            } else {
               stored = null;
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt(key, -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean(key, false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat(key, -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong(key, -1L));
         }
         if (stored == null) {
            return null;
         }
         // An empty string returns null here, before Gson is given it.
         if (stored.length() == 0) {
            return null;
         }
         try {
            // A fresh Gson with default settings parses into c. The caller's cast relies on c
            // being the class that was serialised under this key, and each object getter above
            // keeps that pairing.
            result = new Gson().fromJson(stored, c);
         } catch (Exception e) {
         }
         return result;
      }

      public static void setValdeLorCalendar(PreferenceStore store, String value) {
         // No null check; getValdeLorCalendar returns null for a missing key.
         PreferenceWriter.put(store.getSharedPreferences(), "valdeLorCalendar", value);
      }

      /**
       * A boolean write that getShowImageEditTutorial reads back.
       */
      public static void setShowImageEditTutorial(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "showImageEditTutorial", value);
      }

      /**
       * Returns "" for a null read. clearGalleryBrowser and applySessionDefaults store "", so a
       * cleared value reads back as the converted "".
       */
      public static String getGalleryBrowser(PreferenceStore store) {
         SharedPreferences preferences = store.getSharedPreferences();
         KClass type = Reflection.getOrCreateKotlinClass(String.class);
         String stored;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(String.class))) {
            ValueConverter converter = PreferenceConverters.Companion.getConverter();
            stored = null;
            if (converter != null) {
               stored = converter.convert(preferences.getString("galleryBrowser", null));
            }
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
            stored = (String) (Object) Integer.valueOf(preferences.getInt("galleryBrowser", -1));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            stored = (String) (Object) Boolean.valueOf(preferences.getBoolean("galleryBrowser", false));
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(float.class))) {
            stored = (String) (Object) Float.valueOf(preferences.getFloat("galleryBrowser", -1.0F));
         } else {
            if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
               throw new UnsupportedOperationException("Shared Preference Exception");
            }
            stored = (String) (Object) Long.valueOf(preferences.getLong("galleryBrowser", -1L));
         }
         return stored == null ? "" : stored;
      }

      public static void setValdeLorCommentId(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "valdeLorCommentId", value);
      }

      public static void setIsTablet(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "isTablet", value);
      }

      // Readers for keys above that had only a setter.

      public static boolean getFilterChanged(PreferenceStore store) {
         // Reads the raw preference directly, without the converter or the type dispatch the
         // earlier getters use. It returns false for a missing key.
         return store.getSharedPreferences().getBoolean("filterChanged", false);
      }

      public static String getCurrentApiUploadKey(PreferenceStore store) {
         // A raw read with a "" default. The value stored by setCurrentApiUploadKey comes back
         // without passing through the converter.
         return store.getSharedPreferences().getString("currentApiUploadKey", "");
      }

      public static int getVisibleFlagsCount(PreferenceStore store) {
         // A raw int read that returns 0 for a missing key, the same value applyMainDefaults
         // stores.
         return store.getSharedPreferences().getInt("visibleFlagsCount", 0);
      }

      public static boolean getIsPinLocked(PreferenceStore store) {
         // A raw boolean read that returns false until setIsPinLocked stores otherwise.
         return store.getSharedPreferences().getBoolean("isPinLocked", false);
      }

      // Values the callers read or write under names that none of the keys above holds.

      /** The server address every API request starts from; written from Authentication.apiURL. */
      public static String getServerUrl(PreferenceStore store) {
         return store.getSharedPreferences().getString("serverUrl", "");
      }

      public static void setServerUrl(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "serverUrl", value);
      }

      /** The system information sent as the app version with requests. */
      public static String getUserAgent(PreferenceStore store) {
         return store.getSharedPreferences().getString("userAgent", "");
      }

      public static void setUserAgent(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "userAgent", value);
      }

      /** The version string stored once login set-up has finished. */
      public static String getFeedUrl(PreferenceStore store) {
         return store.getSharedPreferences().getString("feedUrl", "");
      }

      public static void setFeedUrl(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "feedUrl", value);
      }

      /** The package name stored at start-up; the lock screen compares it with the running one. */
      public static String getSessionToken(PreferenceStore store) {
         // Unlike the neighbouring raw getters, this default is null rather than "", so callers
         // must handle null when "sessionToken" was never written.
         return store.getSharedPreferences().getString("sessionToken", null);
      }

      public static void setSessionToken(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "sessionToken", value);
      }

      public static String getCachedPath(PreferenceStore store) {
         // A raw read with a "" default. Neither reset touches "cachedPath".
         return store.getSharedPreferences().getString("cachedPath", "");
      }

      public static void setCachedPath(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "cachedPath", value);
      }

      /** The step the database migration has reached; neither reset method writes it. */
      public static int getSyncCount(PreferenceStore store) {
         return store.getSharedPreferences().getInt("syncCount", 0);
      }

      public static void setSyncCount(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "syncCount", value);
      }

      /** "browser" or "gallery": where media is opened from. */
      public static String getMediaOption(PreferenceStore store) {
         return store.getSharedPreferences().getString("mediaOption", "");
      }

      public static void setMediaOption(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "mediaOption", value);
      }

      public static boolean getHideDisabledGroups(PreferenceStore store) {
         // A raw boolean read that is false until setHideDisabledGroups stores true. No reset
         // writes this key.
         return store.getSharedPreferences().getBoolean("hideDisabledGroups", false);
      }

      public static void setHideDisabledGroups(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "hideDisabledGroups", value);
      }

      public static boolean isAutoLogout(PreferenceStore store) {
         // A raw boolean read of "autoLogout" with a false default.
         return store.getSharedPreferences().getBoolean("autoLogout", false);
      }

      public static boolean isActive(PreferenceStore store) {
         // A raw boolean read of "active" that returns false when the key is absent.
         return store.getSharedPreferences().getBoolean("active", false);
      }

      public static boolean isManualOperationState(PreferenceStore store) {
         return store.getSharedPreferences().getBoolean("manualOperationState", false);
      }

      public static boolean isAppChangeAvatarDirectory(PreferenceStore store) {
         // Paired with setAppChangeAvatarDirectory on the same key, and false until that setter
         // writes true.
         return store.getSharedPreferences().getBoolean("appChangeAvatarDirectory", false);
      }

      public static void setAppChangeAvatarDirectory(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "appChangeAvatarDirectory", value);
      }

      /**
       * Neither reset writes "syncFailCount" or the "uid" key below.
       */
      public static void setSyncFailCount(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "syncFailCount", value);
      }

      public static void setUid(PreferenceStore store, int value) {
         PreferenceWriter.put(store.getSharedPreferences(), "uid", value);
      }

      /** When the upload manager last finished a pass. */
      public static long getLastSyncTime(PreferenceStore store) {
         return store.getSharedPreferences().getLong("lastSyncTime", 0L);
      }

      public static void setLastSyncTime(PreferenceStore store, long value) {
         PreferenceWriter.put(store.getSharedPreferences(), "lastSyncTime", value);
      }

      /** When the server last answered 429. */
      public static long getLastSeen(PreferenceStore store) {
         return store.getSharedPreferences().getLong("lastSeen", 0L);
      }

      public static void setLastSeen(PreferenceStore store, long value) {
         PreferenceWriter.put(store.getSharedPreferences(), "lastSeen", value);
      }

      /**
       * "observationsChanged" and "unassignedObservationsChanged" are separate keys that are set
       * independently.
       */
      public static void setObservationsChanged(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "observationsChanged", value);
      }

      public static void setUnassignedObservationsChanged(PreferenceStore store, boolean value) {
         PreferenceWriter.put(store.getSharedPreferences(), "unassignedObservationsChanged", value);
      }

      /**
       * There is no null check before "pendingText" is written.
       */
      public static void setPendingText(PreferenceStore store, String value) {
         PreferenceWriter.put(store.getSharedPreferences(), "pendingText", value);
      }
   }
}
