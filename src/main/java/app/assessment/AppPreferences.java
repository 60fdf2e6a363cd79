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

import kotlin.jvm.internal.DefaultConstructorMarker;
import model.StoredSettings;
import session.SessionManager;

/**
 * Preference store backed by the app's shared preferences; every value is read and
 * written through the default implementations of {@link PreferenceStore}.
 */
public class AppPreferences implements PreferenceStore {
    /**
     * Set once in the constructor and never reassigned. getSharedPreferences() hands it to every
     * delegated body, so all getters and save methods on one instance share this single store.
     */
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        // PreferencesProvider chooses the preferences from the given context. This class never
        // picks a file name or mode itself.
        prefs = PreferencesProvider.INSTANCE.getPreferences(context);
    }

    /**
     * Every method below only forwards to PreferenceStore.DefaultImpls with this as the receiver.
     * Keys, default values and serialization live there, so changing what a value means is done in
     * PreferenceStore, not here.
     */
    public String getThirdText() {
        return PreferenceStore.DefaultImpls.getThirdText(this);
    }

    public long getThirdLongValue() {
        return PreferenceStore.DefaultImpls.getThirdLongValue(this);
    }

    @Override
    public void saveFifteenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveFifteenthSwitch(this, value);
    }

    public String getSixteenthText() {
        return PreferenceStore.DefaultImpls.getSixteenthText(this);
    }

    @Override
    public void saveFirstSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveFirstSwitch(this, value);
    }

    public String getSeventeenthText() {
        return PreferenceStore.DefaultImpls.getSeventeenthText(this);
    }

    @Override
    public void saveTwentiethSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveTwentiethSwitch(this, value);
    }

    public String getEighteenthText() {
        return PreferenceStore.DefaultImpls.getEighteenthText(this);
    }

    @Override
    public void saveSecondSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveSecondSwitch(this, value);
    }

    public String getNineteenthText() {
        return PreferenceStore.DefaultImpls.getNineteenthText(this);
    }

    @Override
    public void saveUserList(UserListWithEmbeddedUsers users) {
        PreferenceStore.DefaultImpls.saveUserList(this, users);
    }

    public boolean isSixteenthFlagSet() {
        return PreferenceStore.DefaultImpls.isSixteenthFlagSet(this);
    }

    @Override
    public void saveEighteenthString(String value) {
        PreferenceStore.DefaultImpls.saveEighteenthString(this, value);
    }

    public boolean isSeventeenthFlagSet() {
        return PreferenceStore.DefaultImpls.isSeventeenthFlagSet(this);
    }

    @Override
    public void saveSecondFilterList(FilterList list) {
        PreferenceStore.DefaultImpls.saveSecondFilterList(this, list);
    }

    public FilterList getFirstFilterList() {
        return PreferenceStore.DefaultImpls.getFirstFilterList(this);
    }

    public boolean isFirstFlagSet() {
        return PreferenceStore.DefaultImpls.isFirstFlagSet(this);
    }

    public FilterList getSecondFilterList() {
        return PreferenceStore.DefaultImpls.getSecondFilterList(this);
    }

    @Override
    public void saveAuthentication(Authentication authentication) {
        PreferenceStore.DefaultImpls.saveAuthentication(this, authentication);
    }

    public PageDetailsList getPageDetailsList() {
        return PreferenceStore.DefaultImpls.getPageDetailsList(this);
    }

    @Override
    public void saveFirstEtagList(ListOfIdsWithEtags etags) {
        PreferenceStore.DefaultImpls.saveFirstEtagList(this, etags);
    }

    public String getTwentiethText() {
        return PreferenceStore.DefaultImpls.getTwentiethText(this);
    }

    @Override
    public void saveNineteenthString(String value) {
        PreferenceStore.DefaultImpls.saveNineteenthString(this, value);
    }

    public String getTwentyFirstText() {
        return PreferenceStore.DefaultImpls.getTwentyFirstText(this);
    }

    /**
     * The result is typed as Object whatever class is passed, so callers must cast it themselves.
     * The raw Class parameter gives no compile-time check that the cast matches the type that was
     * asked for.
     */
    @Override
    public Object getObject(String key, Class type) {
        return PreferenceStore.DefaultImpls.getObject(this, key, type);
    }

    public String getTwentySecondText() {
        return PreferenceStore.DefaultImpls.getTwentySecondText(this);
    }

    @Override
    public void saveSeventeenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveSeventeenthSwitch(this, value);
    }

    public long getFourthLongValue() {
        return PreferenceStore.DefaultImpls.getFourthLongValue(this);
    }

    @Override
    public void saveTwentyThirdString(String value) {
        PreferenceStore.DefaultImpls.saveTwentyThirdString(this, value);
    }

    public long getSixthLongValue() {
        return PreferenceStore.DefaultImpls.getSixthLongValue(this);
    }

    public boolean isSecondFlagSet() {
        return PreferenceStore.DefaultImpls.isSecondFlagSet(this);
    }

    public String getTwentyThirdText() {
        return PreferenceStore.DefaultImpls.getTwentyThirdText(this);
    }

    @Override
    public void saveSecondEtagList(ListOfIdsWithEtags etags) {
        PreferenceStore.DefaultImpls.saveSecondEtagList(this, etags);
    }

    /**
     * Only delegates and leaves SessionManager untouched. Use clearAll() when the session must be
     * reset as well.
     */
    public void reset() {
        PreferenceStore.DefaultImpls.reset(this);
    }

    public String getSixthText() {
        return PreferenceStore.DefaultImpls.getSixthText(this);
    }

    /**
     * Unlike clear() and reset(), this also resets SessionManager. Callers that only want the
     * stored values gone should use one of those instead.
     */
    public void clearAll() {
        PreferenceStore.DefaultImpls.clearAll(this);
        // Runs only after the delegated clearAll returns. If that call throws, the session is
        // never reset.
        SessionManager.INSTANCE.reset();
    }

    @Override
    public void saveSixteenthString(String value) {
        PreferenceStore.DefaultImpls.saveSixteenthString(this, value);
    }

    public void saveFirstString(String value) {
        PreferenceStore.DefaultImpls.saveFirstString(this, value);
    }

    @Override
    public void saveTwentyFirstString(String value) {
        PreferenceStore.DefaultImpls.saveTwentyFirstString(this, value);
    }

    public void saveSecondString(String value) {
        PreferenceStore.DefaultImpls.saveSecondString(this, value);
    }

    @Override
    public void saveTwentySecondString(String value) {
        PreferenceStore.DefaultImpls.saveTwentySecondString(this, value);
    }

    public void saveThirdString(String value) {
        PreferenceStore.DefaultImpls.saveThirdString(this, value);
    }

    @Override
    public void saveSecondInt(int value) {
        PreferenceStore.DefaultImpls.saveSecondInt(this, value);
    }

    public void saveThirdInt(int value) {
        PreferenceStore.DefaultImpls.saveThirdInt(this, value);
    }

    @Override
    public void saveFifthInt(int value) {
        PreferenceStore.DefaultImpls.saveFifthInt(this, value);
    }

    public void saveFirstLong(long value) {
        PreferenceStore.DefaultImpls.saveFirstLong(this, value);
    }

    @Override
    public void saveFourthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveFourthSwitch(this, value);
    }

    /**
     * Takes a boxed Integer, so null can be passed. What a null does to the stored entry is
     * decided by the delegated body.
     */
    public void saveThirdOptionalInt(Integer value) {
        PreferenceStore.DefaultImpls.saveThirdOptionalInt(this, value);
    }

    @Override
    public void saveSeventhSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveSeventhSwitch(this, value);
    }

    public void saveLockScreenMessages(LockScreenMessages messages) {
        PreferenceStore.DefaultImpls.saveLockScreenMessages(this, messages);
    }

    @Override
    public void saveThirteenthString(String value) {
        PreferenceStore.DefaultImpls.saveThirteenthString(this, value);
    }

    public void saveNinthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveNinthSwitch(this, value);
    }

    /**
     * This is the one member every DefaultImpls call relies on from this class. Changing what it
     * returns changes where every delegated getter and save method here reads and writes.
     */
    @Override
    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    @Override
    public void saveEighthString(String value) {
        PreferenceStore.DefaultImpls.saveEighthString(this, value);
    }

    public void saveSeventeenthString(String value) {
        PreferenceStore.DefaultImpls.saveSeventeenthString(this, value);
    }

    @Override
    public void saveEleventhString(String value) {
        PreferenceStore.DefaultImpls.saveEleventhString(this, value);
    }

    @Override
    public void saveSeventhString(String value) {
        PreferenceStore.DefaultImpls.saveSeventhString(this, value);
    }

    public void saveTenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveTenthSwitch(this, value);
    }

    /**
     * Returns a boxed Integer. Assigning it straight to an int throws NullPointerException if the
     * delegated body returns null.
     */
    @Override
    public Integer getFirstOptionalNumber() {
        return PreferenceStore.DefaultImpls.getFirstOptionalNumber(this);
    }

    public ListOfIdsWithEtags getFirstEtagList() {
        return PreferenceStore.DefaultImpls.getFirstEtagList(this);
    }

    public void saveThirdLong(long value) {
        PreferenceStore.DefaultImpls.saveThirdLong(this, value);
    }

    @Override
    public void saveSixthLong(long value) {
        PreferenceStore.DefaultImpls.saveSixthLong(this, value);
    }

    @Override
    public void saveFirstFilterList(FilterList list) {
        PreferenceStore.DefaultImpls.saveFirstFilterList(this, list);
    }

    public void saveEleventhSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveEleventhSwitch(this, value);
    }

    @Override
    public void saveTwentyFourthString(String value) {
        PreferenceStore.DefaultImpls.saveTwentyFourthString(this, value);
    }

    @Override
    public void saveFirstInt(int value) {
        PreferenceStore.DefaultImpls.saveFirstInt(this, value);
    }

    public void saveTwelfthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveTwelfthSwitch(this, value);
    }

    @Override
    public void saveFourthLong(long value) {
        PreferenceStore.DefaultImpls.saveFourthLong(this, value);
    }

    @Override
    public Integer getSecondOptionalNumber() {
        return PreferenceStore.DefaultImpls.getSecondOptionalNumber(this);
    }

    public void saveThirteenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveThirteenthSwitch(this, value);
    }

    @Override
    public void saveFifthLong(long value) {
        PreferenceStore.DefaultImpls.saveFifthLong(this, value);
    }

    @Override
    public void saveCurrentUser(CurrentUser user) {
        PreferenceStore.DefaultImpls.saveCurrentUser(this, user);
    }

    public void saveFourteenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveFourteenthSwitch(this, value);
    }

    @Override
    public void saveNinthString(String value) {
        PreferenceStore.DefaultImpls.saveNinthString(this, value);
    }

    @Override
    public void saveFourthString(String value) {
        PreferenceStore.DefaultImpls.saveFourthString(this, value);
    }

    public void saveTwentiethString(String value) {
        PreferenceStore.DefaultImpls.saveTwentiethString(this, value);
    }

    @Override
    public void saveSixthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveSixthSwitch(this, value);
    }

    public ListOfIdsWithEtags getSecondEtagList() {
        return PreferenceStore.DefaultImpls.getSecondEtagList(this);
    }

    public void saveNineteenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveNineteenthSwitch(this, value);
    }

    @Override
    public void saveTwentySeventhString(String value) {
        PreferenceStore.DefaultImpls.saveTwentySeventhString(this, value);
    }

    @Override
    public void saveTwentyFirstSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveTwentyFirstSwitch(this, value);
    }

    public void savePageDetailsList(PageDetailsList list) {
        PreferenceStore.DefaultImpls.savePageDetailsList(this, list);
    }

    @Override
    public void saveFourthInt(int value) {
        PreferenceStore.DefaultImpls.saveFourthInt(this, value);
    }

    /**
     * Reads back through the same store that saveAuthentication writes to, since both go through
     * getSharedPreferences() on this instance.
     */
    public Authentication getAuthentication() {
        return PreferenceStore.DefaultImpls.getAuthentication(this);
    }

    public void saveTwentyFifthString(String value) {
        PreferenceStore.DefaultImpls.saveTwentyFifthString(this, value);
    }

    @Override
    public void saveThirdSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveThirdSwitch(this, value);
    }

    /**
     * There is no matching save method for StoredSettings on this class. The value is only read
     * here.
     */
    public StoredSettings getStoredSettings() {
        return PreferenceStore.DefaultImpls.getStoredSettings(this);
    }

    public void saveTwentySixthString(String value) {
        PreferenceStore.DefaultImpls.saveTwentySixthString(this, value);
    }

    @Override
    public void saveSixteenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveSixteenthSwitch(this, value);
    }

    public UserListWithEmbeddedUsers getUserList() {
        return PreferenceStore.DefaultImpls.getUserList(this);
    }

    @Override
    public void saveFifthString(String value) {
        PreferenceStore.DefaultImpls.saveFifthString(this, value);
    }

    public CurrentUser getCurrentUser() {
        return PreferenceStore.DefaultImpls.getCurrentUser(this);
    }

    /**
     * Only delegates and does not reset SessionManager. clearAll() is the variant that does both.
     */
    public void clear() {
        PreferenceStore.DefaultImpls.clear(this);
    }

    /**
     * Primitive int, so this can never be null, unlike getThirdOptionalNumber().
     */
    public int getThirdNumber() {
        return PreferenceStore.DefaultImpls.getThirdNumber(this);
    }

    @Override
    public void saveFourteenthString(String value) {
        PreferenceStore.DefaultImpls.saveFourteenthString(this, value);
    }

    public String getNinthText() {
        return PreferenceStore.DefaultImpls.getNinthText(this);
    }

    @Override
    public void saveSecondLong(long value) {
        PreferenceStore.DefaultImpls.saveSecondLong(this, value);
    }

    public int getFourthNumber() {
        return PreferenceStore.DefaultImpls.getFourthNumber(this);
    }

    @Override
    public void saveFifteenthString(String value) {
        PreferenceStore.DefaultImpls.saveFifteenthString(this, value);
    }

    public long getFirstLongValue() {
        return PreferenceStore.DefaultImpls.getFirstLongValue(this);
    }

    @Override
    public void saveFirstOptionalInt(Integer value) {
        PreferenceStore.DefaultImpls.saveFirstOptionalInt(this, value);
    }

    /**
     * Boxed result. Check for null before unboxing, as with the other optional getters.
     */
    public Integer getThirdOptionalNumber() {
        return PreferenceStore.DefaultImpls.getThirdOptionalNumber(this);
    }

    @Override
    public void saveSecondOptionalInt(Integer value) {
        PreferenceStore.DefaultImpls.saveSecondOptionalInt(this, value);
    }

    public LockScreenMessages getLockScreenMessages() {
        return PreferenceStore.DefaultImpls.getLockScreenMessages(this);
    }

    @Override
    public void saveSixthInt(int value) {
        PreferenceStore.DefaultImpls.saveSixthInt(this, value);
    }

    public String getTwelfthText() {
        return PreferenceStore.DefaultImpls.getTwelfthText(this);
    }

    public String getFirstText() {
        return PreferenceStore.DefaultImpls.getFirstText(this);
    }

    public String getThirteenthText() {
        return PreferenceStore.DefaultImpls.getThirteenthText(this);
    }

    @Override
    public void saveSeventhInt(int value) {
        PreferenceStore.DefaultImpls.saveSeventhInt(this, value);
    }

    public String getFourteenthText() {
        return PreferenceStore.DefaultImpls.getFourteenthText(this);
    }

    @Override
    public void saveFifthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveFifthSwitch(this, value);
    }

    public long getSecondLongValue() {
        return PreferenceStore.DefaultImpls.getSecondLongValue(this);
    }

    @Override
    public void saveTenthString(String value) {
        PreferenceStore.DefaultImpls.saveTenthString(this, value);
    }

    public String getFifteenthText() {
        return PreferenceStore.DefaultImpls.getFifteenthText(this);
    }

    public String getSecondText() {
        return PreferenceStore.DefaultImpls.getSecondText(this);
    }

    public boolean isEighthFlagSet() {
        return PreferenceStore.DefaultImpls.isEighthFlagSet(this);
    }

    // Default-argument constructor: bit 0 of the mask means "use the application context".
    public AppPreferences(Context context, int mask, DefaultConstructorMarker marker) {
        // For example, a mask of 1 or 3 ignores the context argument and uses
        // App.Companion.getContext(), while a mask of 0 or 2 keeps the given context. The marker
        // is never read and only makes this signature distinct from the one-argument constructor.
        this((mask & 1) != 0 ? App.Companion.getContext() : context);
    }
}
