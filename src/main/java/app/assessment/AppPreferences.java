/*
 * Keeps one SharedPreferences obtained from PreferencesProvider when the object is built, and
 * offers typed getters and setters over it. Apart from the constructors, getSharedPreferences and
 * clearAll, each method hands this object to the same-named static method of
 * PreferenceStore.PreferenceHelper. The helper receives it as a PreferenceStore, and because prefs
 * is private, it can reach the store only through getSharedPreferences. The no-argument
 * constructor uses the application context from App.Companion, and so does the mask constructor
 * when bit 0 is set. clearAll is the one method with logic of its own: it runs both resets but
 * keeps two values across them by reading them first and writing them back afterwards.
 */
package app.assessment;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltalia.tapestryandroid.App;
import com.weltalia.tapestryandroid.objects.Authentication;
import com.weltalia.tapestryandroid.objects.CurrentUser;
import com.weltalia.tapestryandroid.objects.FilterList;
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags;
import com.weltalia.tapestryandroid.objects.LockScreenMessages;
import com.weltalia.tapestryandroid.objects.PageDetailsList;
import com.weltalia.tapestryandroid.objects.UserListWithEmbeddedUsers;

import app.model.ValueRange;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Preference store backed by the app's shared preferences; every value is read and
 * written through the bodies in {@link PreferenceStore.PreferenceHelper}.
 */
public class AppPreferences implements PreferenceStore {
    /**
     * Only the one-argument constructor assigns this, and the other two delegate to it. Being
     * final, every helper call made through this instance works on the same SharedPreferences
     * object.
     */
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        // The store comes from PreferencesProvider for the given context. PreferencesViewModel
        // asks the same provider with its Application, so the two classes read and write the same
        // values whenever the provider hands back one store for both.
        prefs = PreferencesProvider.INSTANCE.getPreferences(context);
    }

    /** The application's preferences; what Kotlin callers get from AppPreferences(). */
    public AppPreferences() {
        // Routing through the one-argument constructor keeps prefs assigned in a single place, so
        // a change to how the store is obtained touches only that constructor.
        this(App.Companion.getAppContext());
    }

    // Default-argument constructor: bit 0 of the mask means "use the application context".
    public AppPreferences(Context context, int mask, DefaultConstructorMarker marker) {
        // For example, a mask of 1 or 3 ignores the context argument and uses
        // App.Companion.getAppContext(), while a mask of 0 or 2 keeps the given context. The marker
        // is never read and only makes this signature distinct from the one-argument constructor.
        this((mask & 1) != 0 ? App.Companion.getAppContext() : context);
    }

    /**
     * This is the one member every PreferenceHelper call relies on from this class. Changing what it
     * returns changes where every delegated getter and save method here reads and writes.
     */
    @Override
    public SharedPreferences getSharedPreferences() {
        // Returns the field directly, with no lookup per call, so the cost of finding the store is
        // paid once at construction.
        return prefs;
    }

    /**
     * Both resets, as before a new sign-in. The saved e-mail is kept, since the login form is
     * filled from it when the sign-in fails; so is the device's push token (messagingUrl), which
     * only the app's start asks Firebase for and which enabling push notifications sends.
     */
    public void clearAll() {
        // Both values are read before either reset runs. Read afterwards, they would reflect
        // whatever the resets left, so these two lines have to stay first.
        String savedEmail = getSavedEmail();
        String pushToken = getMessagingUrl();
        // Main state is reset before session state. Each reset goes through the helper, which
        // decides which keys it touches.
        resetMainState();
        resetSessionState();
        // Writing back after both resets is what preserves the two values; moved above either
        // reset, that reset could wipe them again. Whatever the getters returned, including their
        // result for an unset key, is written back as it is.
        setSavedEmail(savedEmail);
        setMessagingUrl(pushToken);
    }

    /**
     * Every method below only forwards to PreferenceStore.PreferenceHelper with this as the receiver.
     * Keys, default values and serialization live there, so changing what a value means is done in
     * PreferenceStore, not here.
     */
    public boolean getImageEditRequested() {
        return PreferenceStore.PreferenceHelper.getImageEditRequested(this);
    }

    /**
     * Stored as a String, so any unit format is the caller's to parse; getValdeLorDrinkUnits
     * returns it.
     */
    public void setValdeLorDrinkUnits(String value) {
        PreferenceStore.PreferenceHelper.setValdeLorDrinkUnits(this, value);
    }

    /**
     * The whole FilterList is handed over in one call. There is no per-filter setter here, so to
     * change one filter, read the list with getTapestryChildFilters, change it and pass it back.
     */
    @Override
    public void setTapestryChildFilters(FilterList list) {
        PreferenceStore.PreferenceHelper.setTapestryChildFilters(this, list);
    }

    public String getInAppNotificationString() {
        return PreferenceStore.PreferenceHelper.getInAppNotificationString(this);
    }

    /**
     * Takes a primitive int, so no null entry id can be stored through this method, and
     * getValdeLorEntryId reads it back as an int too.
     */
    @Override
    public void setValdeLorEntryId(int value) {
        PreferenceStore.PreferenceHelper.setValdeLorEntryId(this, value);
    }

    /**
     * The observation filters are a separate FilterList from the child filters, so each list has
     * to be read and written back on its own.
     */
    @Override
    public void setTapestryObservationFilters(FilterList list) {
        PreferenceStore.PreferenceHelper.setTapestryObservationFilters(this, list);
    }

    public int getInitialChunkSize() {
        return PreferenceStore.PreferenceHelper.getInitialChunkSize(this);
    }

    public void setCommentsListEtag(String value) {
        PreferenceStore.PreferenceHelper.setCommentsListEtag(this, value);
    }

    /**
     * Passes the page statuses as one PageDetailsList; getTapestryPageStatuses returns the list as
     * the helper reads it back.
     */
    public void setTapestryPageStatuses(PageDetailsList list) {
        PreferenceStore.PreferenceHelper.setTapestryPageStatuses(this, list);
    }

    /**
     * A long, as are the other times in this class (upload run, background entry, last sync, last
     * seen); the unit is whatever the caller of setLastAuthenticateTimestamp used.
     */
    public long getLastAuthenticateTimestamp() {
        return PreferenceStore.PreferenceHelper.getLastAuthenticateTimestamp(this);
    }

    /**
     * The API key and the upload key (setCurrentApiUploadKey) are two separate values; no code
     * here changes one when the other is set.
     */
    @Override
    public void setCurrentApiKey(String value) {
        PreferenceStore.PreferenceHelper.setCurrentApiKey(this, value);
    }

    /**
     * One of three session-related values kept apart here: this cookie string, the Authentication
     * object of setCurrentSessionToken and the plain string of setSessionToken. Code that signs in
     * or out has to decide which of them to write.
     */
    @Override
    public void setTapestrySessionCookie(String value) {
        PreferenceStore.PreferenceHelper.setTapestrySessionCookie(this, value);
    }

    /**
     * A boxed Integer, so unboxing it straight into an int throws NullPointerException whenever
     * the helper returns null; compare with null first.
     */
    public Integer getLastOnlineUser() {
        return PreferenceStore.PreferenceHelper.getLastOnlineUser(this);
    }

    @Override
    public void setCurrentApiUploadKey(String value) {
        PreferenceStore.PreferenceHelper.setCurrentApiUploadKey(this, value);
    }

    /**
     * Only the directory path is stored, as a String; nothing here creates or checks the
     * directory.
     */
    @Override
    public void setTempImageDir(String value) {
        PreferenceStore.PreferenceHelper.setTempImageDir(this, value);
    }

    /**
     * Reads back what setLockScreenMessages last stored, in whatever form the helper restores it.
     */
    public LockScreenMessages getLockScreenMessages() {
        return PreferenceStore.PreferenceHelper.getLockScreenMessages(this);
    }

    /**
     * Each call passes a whole ListOfIdsWithEtags; the author list and the child list
     * (setCurrentChildList) go through separate helper methods.
     */
    @Override
    public void setCurrentAuthorList(ListOfIdsWithEtags etags) {
        PreferenceStore.PreferenceHelper.setCurrentAuthorList(this, etags);
    }

    public void setTempVideoDir(String value) {
        PreferenceStore.PreferenceHelper.setTempVideoDir(this, value);
    }

    /**
     * clearAll reads this before its resets and writes it back afterwards, so it outlives
     * clearAll. A direct call to resetMainState or resetSessionState gets no such protection.
     */
    public String getMessagingUrl() {
        return PreferenceStore.PreferenceHelper.getMessagingUrl(this);
    }

    @Override
    public void setCurrentChildList(ListOfIdsWithEtags etags) {
        PreferenceStore.PreferenceHelper.setCurrentChildList(this, etags);
    }

    /**
     * Takes a long time value; getTimeLastUploadRun returns it, and comparing it with the current
     * time is the caller's work.
     */
    @Override
    public void setTimeLastUploadRun(long value) {
        PreferenceStore.PreferenceHelper.setTimeLastUploadRun(this, value);
    }

    public String getNotificationListEtag() {
        return PreferenceStore.PreferenceHelper.getNotificationListEtag(this);
    }

    /**
     * Accepts a boxed Integer, so null can be passed; what is stored for null is up to the helper.
     */
    @Override
    public void setCurrentSchoolId(Integer value) {
        PreferenceStore.PreferenceHelper.setCurrentSchoolId(this, value);
    }

    /**
     * Paired with getTimeOnEnterBackground; the value is whatever the caller passes, as nothing
     * here reads a clock.
     */
    @Override
    public void setTimeOnEnterBackground(long value) {
        PreferenceStore.PreferenceHelper.setTimeOnEnterBackground(this, value);
    }

    public String getObservationListEtag() {
        return PreferenceStore.PreferenceHelper.getObservationListEtag(this);
    }

    /**
     * Stores a whole Authentication object, unlike setTapestrySessionCookie and setSessionToken,
     * which take strings; getCurrentSessionToken returns the object.
     */
    @Override
    public void setCurrentSessionToken(Authentication authentication) {
        PreferenceStore.PreferenceHelper.setCurrentSessionToken(this, authentication);
    }

    /**
     * An int; the flags and reflections-flags counts go through their own setters.
     */
    @Override
    public void setVisibleAssessmentCount(int value) {
        PreferenceStore.PreferenceHelper.setVisibleAssessmentCount(this, value);
    }

    public boolean getPermissionsChecked() {
        return PreferenceStore.PreferenceHelper.getPermissionsChecked(this);
    }

    @Override
    public void setCurrentTab(String value) {
        PreferenceStore.PreferenceHelper.setCurrentTab(this, value);
    }

    @Override
    public void setVisibleFlagsCount(int value) {
        PreferenceStore.PreferenceHelper.setVisibleFlagsCount(this, value);
    }

    /**
     * The previous version and getAppVersion are two separate strings; comparing them to spot an
     * update is left to the caller.
     */
    public String getPreviousAppVersion() {
        return PreferenceStore.PreferenceHelper.getPreviousAppVersion(this);
    }

    /**
     * Boxed like setCurrentSchoolId, so null can be passed; getCurrentUserId returns an Integer,
     * so callers should check it before unboxing.
     */
    @Override
    public void setCurrentUserId(Integer value) {
        PreferenceStore.PreferenceHelper.setCurrentUserId(this, value);
    }

    public void setVisibleReflectionsFlagsCount(int value) {
        PreferenceStore.PreferenceHelper.setVisibleReflectionsFlagsCount(this, value);
    }

    /**
     * A different getter from getMessagingUrl. clearAll keeps the messaging URL across its resets,
     * but it does not read or restore this value.
     */
    public String getPushToken() {
        return PreferenceStore.PreferenceHelper.getPushToken(this);
    }

    @Override
    public void setCurrentUserList(UserListWithEmbeddedUsers users) {
        PreferenceStore.PreferenceHelper.setCurrentUserList(this, users);
    }

    /**
     * Write expiry and write token (setWriteValdeLorToken) form one pair, and the read expiry and
     * read token form another. The expiry is a long, so comparing it with a clock is up to the
     * caller.
     */
    public void setWriteValdeLorExpiry(long value) {
        PreferenceStore.PreferenceHelper.setWriteValdeLorExpiry(this, value);
    }

    public long getReadValdeLorExpiry() {
        return PreferenceStore.PreferenceHelper.getReadValdeLorExpiry(this);
    }

    @Override
    public void setCurrentUserObject(CurrentUser user) {
        PreferenceStore.PreferenceHelper.setCurrentUserObject(this, user);
    }

    public void setWriteValdeLorToken(String value) {
        PreferenceStore.PreferenceHelper.setWriteValdeLorToken(this, value);
    }

    public String getReadValdeLorToken() {
        return PreferenceStore.PreferenceHelper.getReadValdeLorToken(this);
    }

    public void setCurrentUserRefreshNeeded(boolean value) {
        PreferenceStore.PreferenceHelper.setCurrentUserRefreshNeeded(this, value);
    }

    /**
     * received401 is a boolean flag, while getReceived429 returns a long, so code handling both
     * must treat them as different kinds of value.
     */
    public boolean getReceived401() {
        return PreferenceStore.PreferenceHelper.getReceived401(this);
    }

    /**
     * An int version number; comparing it with the version the app expects happens outside this
     * class.
     */
    @Override
    public void setDbVersion(int value) {
        PreferenceStore.PreferenceHelper.setDbVersion(this, value);
    }

    public long getReceived429() {
        return PreferenceStore.PreferenceHelper.getReceived429(this);
    }

    @Override
    public void setDidDelete(boolean value) {
        PreferenceStore.PreferenceHelper.setDidDelete(this, value);
    }

    /**
     * Four separate reference-material booleans are read here: Created, Updated, Update2 and
     * Update3. Each has its own getter and setter.
     */
    public boolean getReferenceMaterialCreated() {
        return PreferenceStore.PreferenceHelper.getReferenceMaterialCreated(this);
    }

    @Override
    public void setDidFinishEditing(boolean value) {
        PreferenceStore.PreferenceHelper.setDidFinishEditing(this, value);
    }

    public boolean getReferenceMaterialUpdate2() {
        return PreferenceStore.PreferenceHelper.getReferenceMaterialUpdate2(this);
    }

    public void setEntriesListEtag(String value) {
        PreferenceStore.PreferenceHelper.setEntriesListEtag(this, value);
    }

    public boolean getReferenceMaterialUpdate3() {
        return PreferenceStore.PreferenceHelper.getReferenceMaterialUpdate3(this);
    }

    @Override
    public void setFilterChanged(boolean value) {
        PreferenceStore.PreferenceHelper.setFilterChanged(this, value);
    }

    public boolean getReferenceMaterialUpdated() {
        return PreferenceStore.PreferenceHelper.getReferenceMaterialUpdated(this);
    }

    @Override
    public void setGalleryBrowser(String value) {
        PreferenceStore.PreferenceHelper.setGalleryBrowser(this, value);
    }

    public boolean getRefreshDraftList() {
        return PreferenceStore.PreferenceHelper.getRefreshDraftList(this);
    }

    @Override
    public void setImageEditRequested(boolean value) {
        PreferenceStore.PreferenceHelper.setImageEditRequested(this, value);
    }

    public String getSavedEmail() {
        return PreferenceStore.PreferenceHelper.getSavedEmail(this);
    }

    public void setInAppNotificationString(String value) {
        PreferenceStore.PreferenceHelper.setInAppNotificationString(this, value);
    }

    public String getSearchText() {
        return PreferenceStore.PreferenceHelper.getSearchText(this);
    }

    @Override
    public void setInitialChunkSize(int value) {
        PreferenceStore.PreferenceHelper.setInitialChunkSize(this, value);
    }

    /**
     * Selected assessments and selected flags (getSelectedFlags) are single Strings, so any list
     * inside them is encoded and decoded by the caller or the helper.
     */
    public String getSelectedAssessments() {
        return PreferenceStore.PreferenceHelper.getSelectedAssessments(this);
    }

    @Override
    public void setLastAuthenticateTimestamp(long value) {
        PreferenceStore.PreferenceHelper.setLastAuthenticateTimestamp(this, value);
    }

    public String getSelectedFlags() {
        return PreferenceStore.PreferenceHelper.getSelectedFlags(this);
    }

    @Override
    public void setLastOnlineUser(Integer value) {
        PreferenceStore.PreferenceHelper.setLastOnlineUser(this, value);
    }

    public boolean getShouldLogout() {
        return PreferenceStore.PreferenceHelper.getShouldLogout(this);
    }

    public void setLockScreenMessages(LockScreenMessages messages) {
        PreferenceStore.PreferenceHelper.setLockScreenMessages(this, messages);
    }

    /**
     * Clearing is its own helper call rather than setGalleryBrowser with an empty value, so what
     * clearing does is decided in the helper.
     */
    public void clearGalleryBrowser() {
        PreferenceStore.PreferenceHelper.clearGalleryBrowser(this);
    }

    public boolean getShowChildGroups() {
        return PreferenceStore.PreferenceHelper.getShowChildGroups(this);
    }

    /**
     * clearAll relies on this setter to restore the value it read before resetting.
     */
    @Override
    public void setMessagingUrl(String value) {
        PreferenceStore.PreferenceHelper.setMessagingUrl(this, value);
    }

    public String getAppName() {
        return PreferenceStore.PreferenceHelper.getAppName(this);
    }

    public boolean getShowFirstRunMessage() {
        return PreferenceStore.PreferenceHelper.getShowFirstRunMessage(this);
    }

    public void setNotificationListEtag(String value) {
        PreferenceStore.PreferenceHelper.setNotificationListEtag(this, value);
    }

    public String getAppVersion() {
        return PreferenceStore.PreferenceHelper.getAppVersion(this);
    }

    public boolean getShowImageEditTutorial() {
        return PreferenceStore.PreferenceHelper.getShowImageEditTutorial(this);
    }

    public void setObservationListEtag(String value) {
        PreferenceStore.PreferenceHelper.setObservationListEtag(this, value);
    }

    /**
     * The current base URL is one of three URL strings here, next to getServerUrl and getFeedUrl;
     * each has its own getter and setter.
     */
    public String getBaseUrlCurrent() {
        return PreferenceStore.PreferenceHelper.getBaseUrlCurrent(this);
    }

    public FilterList getTapestryChildFilters() {
        return PreferenceStore.PreferenceHelper.getTapestryChildFilters(this);
    }

    public void setPermissionsChecked(boolean value) {
        PreferenceStore.PreferenceHelper.setPermissionsChecked(this, value);
    }

    /**
     * Offline authentication, PIN use, the PIN-locked state and the PIN offline deadline are
     * separate values; checking one tells nothing about the others.
     */
    public boolean getCanAuthenticateOffline() {
        return PreferenceStore.PreferenceHelper.getCanAuthenticateOffline(this);
    }

    public FilterList getTapestryObservationFilters() {
        return PreferenceStore.PreferenceHelper.getTapestryObservationFilters(this);
    }

    public void setIsPinLocked(boolean value) {
        PreferenceStore.PreferenceHelper.setIsPinLocked(this, value);
    }

    public boolean getCanUsePin() {
        return PreferenceStore.PreferenceHelper.getCanUsePin(this);
    }

    public PageDetailsList getTapestryPageStatuses() {
        return PreferenceStore.PreferenceHelper.getTapestryPageStatuses(this);
    }

    @Override
    public void setPreviousAppVersion(String value) {
        PreferenceStore.PreferenceHelper.setPreviousAppVersion(this, value);
    }

    public String getValdeLorCalendar() {
        return PreferenceStore.PreferenceHelper.getValdeLorCalendar(this);
    }

    public String getTapestrySessionCookie() {
        return PreferenceStore.PreferenceHelper.getTapestrySessionCookie(this);
    }

    @Override
    public void setPushToken(String value) {
        PreferenceStore.PreferenceHelper.setPushToken(this, value);
    }

    /**
     * The comment id and the entry id are both primitive ints, so each returns a number even when
     * nothing was stored, namely whatever default the helper uses.
     */
    public int getValdeLorCommentId() {
        return PreferenceStore.PreferenceHelper.getValdeLorCommentId(this);
    }

    public String getTempImageDir() {
        return PreferenceStore.PreferenceHelper.getTempImageDir(this);
    }

    public void setReadValdeLorExpiry(long value) {
        PreferenceStore.PreferenceHelper.setReadValdeLorExpiry(this, value);
    }

    public String getValdeLorDrinkUnits() {
        return PreferenceStore.PreferenceHelper.getValdeLorDrinkUnits(this);
    }

    public String getTempVideoDir() {
        return PreferenceStore.PreferenceHelper.getTempVideoDir(this);
    }

    @Override
    public void setReadValdeLorToken(String value) {
        PreferenceStore.PreferenceHelper.setReadValdeLorToken(this, value);
    }

    public int getValdeLorEntryId() {
        return PreferenceStore.PreferenceHelper.getValdeLorEntryId(this);
    }

    public long getTimeLastUploadRun() {
        return PreferenceStore.PreferenceHelper.getTimeLastUploadRun(this);
    }

    public void setReceived401(boolean value) {
        PreferenceStore.PreferenceHelper.setReceived401(this, value);
    }

    /**
     * Read separately from getCurrentApiUploadKey; a request needing both keys has to call both.
     */
    public String getCurrentApiKey() {
        return PreferenceStore.PreferenceHelper.getCurrentApiKey(this);
    }

    public long getTimeOnEnterBackground() {
        return PreferenceStore.PreferenceHelper.getTimeOnEnterBackground(this);
    }

    @Override
    public void setReceived429(long value) {
        PreferenceStore.PreferenceHelper.setReceived429(this, value);
    }

    public ListOfIdsWithEtags getCurrentAuthorList() {
        return PreferenceStore.PreferenceHelper.getCurrentAuthorList(this);
    }

    public long getWriteValdeLorExpiry() {
        return PreferenceStore.PreferenceHelper.getWriteValdeLorExpiry(this);
    }

    @Override
    public void setReferenceMaterialCreated(boolean value) {
        PreferenceStore.PreferenceHelper.setReferenceMaterialCreated(this, value);
    }

    public ListOfIdsWithEtags getCurrentChildList() {
        return PreferenceStore.PreferenceHelper.getCurrentChildList(this);
    }

    public String getWriteValdeLorToken() {
        return PreferenceStore.PreferenceHelper.getWriteValdeLorToken(this);
    }

    public void setReferenceMaterialUpdate2(boolean value) {
        PreferenceStore.PreferenceHelper.setReferenceMaterialUpdate2(this, value);
    }

    @Override
    public Integer getCurrentSchoolId() {
        return PreferenceStore.PreferenceHelper.getCurrentSchoolId(this);
    }

    public boolean getIsTablet() {
        return PreferenceStore.PreferenceHelper.getIsTablet(this);
    }

    public void setReferenceMaterialUpdate3(boolean value) {
        PreferenceStore.PreferenceHelper.setReferenceMaterialUpdate3(this, value);
    }

    public Authentication getCurrentSessionToken() {
        return PreferenceStore.PreferenceHelper.getCurrentSessionToken(this);
    }

    /**
     * Called by clearAll before resetSessionState. Calling it alone does not restore the saved
     * e-mail or the messaging URL the way clearAll does.
     */
    public void resetMainState() {
        PreferenceStore.PreferenceHelper.resetMainState(this);
    }

    public void setReferenceMaterialUpdated(boolean value) {
        PreferenceStore.PreferenceHelper.setReferenceMaterialUpdated(this, value);
    }

    public String getCurrentTab() {
        return PreferenceStore.PreferenceHelper.getCurrentTab(this);
    }

    /**
     * Called by clearAll after resetMainState; on its own it keeps none of the values clearAll
     * preserves.
     */
    public void resetSessionState() {
        PreferenceStore.PreferenceHelper.resetSessionState(this);
    }

    @Override
    public void setRefreshDraftList(boolean value) {
        PreferenceStore.PreferenceHelper.setRefreshDraftList(this, value);
    }

    @Override
    public Integer getCurrentUserId() {
        return PreferenceStore.PreferenceHelper.getCurrentUserId(this);
    }

    @Override
    public void setSavedEmail(String value) {
        PreferenceStore.PreferenceHelper.setSavedEmail(this, value);
    }

    /**
     * Returns a ValueRange from app.model rather than a plain id, so callers read the identifier
     * out of that object.
     */
    public ValueRange getTemporaryUserIdentifier() {
        return PreferenceStore.PreferenceHelper.getTemporaryUserIdentifier(this);
    }

    public void setSchoolSwitchRequested(boolean value) {
        PreferenceStore.PreferenceHelper.setSchoolSwitchRequested(this, value);
    }

    public UserListWithEmbeddedUsers getCurrentUserList() {
        return PreferenceStore.PreferenceHelper.getCurrentUserList(this);
    }

    @Override
    public void setAppName(String value) {
        PreferenceStore.PreferenceHelper.setAppName(this, value);
    }

    @Override
    public void setSearchText(String value) {
        PreferenceStore.PreferenceHelper.setSearchText(this, value);
    }

    public CurrentUser getCurrentUserObject() {
        return PreferenceStore.PreferenceHelper.getCurrentUserObject(this);
    }

    @Override
    public void setAppVersion(String value) {
        PreferenceStore.PreferenceHelper.setAppVersion(this, value);
    }

    @Override
    public void setSelectedAssessments(String value) {
        PreferenceStore.PreferenceHelper.setSelectedAssessments(this, value);
    }

    public boolean getCurrentUserRefreshNeeded() {
        return PreferenceStore.PreferenceHelper.getCurrentUserRefreshNeeded(this);
    }

    @Override
    public void setBaseUrlCurrent(String value) {
        PreferenceStore.PreferenceHelper.setBaseUrlCurrent(this, value);
    }

    @Override
    public void setSelectedFlags(String value) {
        PreferenceStore.PreferenceHelper.setSelectedFlags(this, value);
    }

    public int getDbVersion() {
        return PreferenceStore.PreferenceHelper.getDbVersion(this);
    }

    @Override
    public void setCanAuthenticateOffline(boolean value) {
        PreferenceStore.PreferenceHelper.setCanAuthenticateOffline(this, value);
    }

    @Override
    public void setShouldLogout(boolean value) {
        PreferenceStore.PreferenceHelper.setShouldLogout(this, value);
    }

    public boolean getDidDelete() {
        return PreferenceStore.PreferenceHelper.getDidDelete(this);
    }

    /**
     * Takes a String rather than a long, unlike the other times here, so the format of the
     * deadline is fixed by the caller that writes it.
     */
    public void setCanSavePINForOfflineUseUntil(String value) {
        PreferenceStore.PreferenceHelper.setCanSavePINForOfflineUseUntil(this, value);
    }

    @Override
    public void setShowChildGroups(boolean value) {
        PreferenceStore.PreferenceHelper.setShowChildGroups(this, value);
    }

    public boolean getDidFinishEditing() {
        return PreferenceStore.PreferenceHelper.getDidFinishEditing(this);
    }

    @Override
    public void setCanUsePin(boolean value) {
        PreferenceStore.PreferenceHelper.setCanUsePin(this, value);
    }

    @Override
    public void setShowFirstRunMessage(boolean value) {
        PreferenceStore.PreferenceHelper.setShowFirstRunMessage(this, value);
    }

    /**
     * The raw Class and the Object return leave the cast to the caller. If the returned object is
     * not of the type cast to, the ClassCastException surfaces at the caller's cast.
     */
    @Override
    public Object getObject(String key, Class c) {
        return PreferenceStore.PreferenceHelper.getObject(this, key, c);
    }

    @Override
    public void setValdeLorCalendar(String value) {
        PreferenceStore.PreferenceHelper.setValdeLorCalendar(this, value);
    }

    public void setShowImageEditTutorial(boolean value) {
        PreferenceStore.PreferenceHelper.setShowImageEditTutorial(this, value);
    }

    public String getGalleryBrowser() {
        return PreferenceStore.PreferenceHelper.getGalleryBrowser(this);
    }

    @Override
    public void setValdeLorCommentId(int value) {
        PreferenceStore.PreferenceHelper.setValdeLorCommentId(this, value);
    }

    @Override
    public void setIsTablet(boolean value) {
        PreferenceStore.PreferenceHelper.setIsTablet(this, value);
    }

    public boolean getFilterChanged() {
        return PreferenceStore.PreferenceHelper.getFilterChanged(this);
    }

    public String getCurrentApiUploadKey() {
        return PreferenceStore.PreferenceHelper.getCurrentApiUploadKey(this);
    }

    public int getVisibleFlagsCount() {
        return PreferenceStore.PreferenceHelper.getVisibleFlagsCount(this);
    }

    public boolean getIsPinLocked() {
        return PreferenceStore.PreferenceHelper.getIsPinLocked(this);
    }

    public String getServerUrl() {
        return PreferenceStore.PreferenceHelper.getServerUrl(this);
    }

    public void setServerUrl(String value) {
        PreferenceStore.PreferenceHelper.setServerUrl(this, value);
    }

    public String getUserAgent() {
        return PreferenceStore.PreferenceHelper.getUserAgent(this);
    }

    public void setUserAgent(String value) {
        PreferenceStore.PreferenceHelper.setUserAgent(this, value);
    }

    public String getFeedUrl() {
        return PreferenceStore.PreferenceHelper.getFeedUrl(this);
    }

    public void setFeedUrl(String value) {
        PreferenceStore.PreferenceHelper.setFeedUrl(this, value);
    }

    /**
     * A plain String session token, kept apart from the Authentication object of
     * getCurrentSessionToken and from the session cookie.
     */
    public String getSessionToken() {
        return PreferenceStore.PreferenceHelper.getSessionToken(this);
    }

    public void setSessionToken(String value) {
        PreferenceStore.PreferenceHelper.setSessionToken(this, value);
    }

    public String getCachedPath() {
        return PreferenceStore.PreferenceHelper.getCachedPath(this);
    }

    public void setCachedPath(String value) {
        PreferenceStore.PreferenceHelper.setCachedPath(this, value);
    }

    /**
     * A sync count read and written as an int; failed syncs are counted through setSyncFailCount
     * instead.
     */
    public int getSyncCount() {
        return PreferenceStore.PreferenceHelper.getSyncCount(this);
    }

    public void setSyncCount(int value) {
        PreferenceStore.PreferenceHelper.setSyncCount(this, value);
    }

    public String getMediaOption() {
        return PreferenceStore.PreferenceHelper.getMediaOption(this);
    }

    public void setMediaOption(String value) {
        PreferenceStore.PreferenceHelper.setMediaOption(this, value);
    }

    public boolean getHideDisabledGroups() {
        return PreferenceStore.PreferenceHelper.getHideDisabledGroups(this);
    }

    public void setHideDisabledGroups(boolean value) {
        PreferenceStore.PreferenceHelper.setHideDisabledGroups(this, value);
    }

    /**
     * isAutoLogout, isActive and isManualOperationState have no matching setters in this class;
     * their values are whatever the helper reads.
     */
    public boolean isAutoLogout() {
        return PreferenceStore.PreferenceHelper.isAutoLogout(this);
    }

    public boolean isActive() {
        return PreferenceStore.PreferenceHelper.isActive(this);
    }

    public boolean isManualOperationState() {
        return PreferenceStore.PreferenceHelper.isManualOperationState(this);
    }

    public boolean isAppChangeAvatarDirectory() {
        return PreferenceStore.PreferenceHelper.isAppChangeAvatarDirectory(this);
    }

    public void setAppChangeAvatarDirectory(boolean value) {
        PreferenceStore.PreferenceHelper.setAppChangeAvatarDirectory(this, value);
    }

    public void setSyncFailCount(int value) {
        PreferenceStore.PreferenceHelper.setSyncFailCount(this, value);
    }

    /**
     * Takes a primitive int, so a caller holding an Integer id must unbox it, and null cannot be
     * passed.
     */
    public void setUid(int value) {
        PreferenceStore.PreferenceHelper.setUid(this, value);
    }

    /**
     * Last sync time and last seen (getLastSeen) are separate longs, each with its own setter.
     */
    public long getLastSyncTime() {
        return PreferenceStore.PreferenceHelper.getLastSyncTime(this);
    }

    public void setLastSyncTime(long value) {
        PreferenceStore.PreferenceHelper.setLastSyncTime(this, value);
    }

    public long getLastSeen() {
        return PreferenceStore.PreferenceHelper.getLastSeen(this);
    }

    public void setLastSeen(long value) {
        PreferenceStore.PreferenceHelper.setLastSeen(this, value);
    }

    /**
     * Observations and unassigned observations each have their own changed flag; in this class,
     * setting one does not set the other.
     */
    public void setObservationsChanged(boolean value) {
        PreferenceStore.PreferenceHelper.setObservationsChanged(this, value);
    }

    public void setUnassignedObservationsChanged(boolean value) {
        PreferenceStore.PreferenceHelper.setUnassignedObservationsChanged(this, value);
    }

    public void setPendingText(String value) {
        PreferenceStore.PreferenceHelper.setPendingText(this, value);
    }
}
