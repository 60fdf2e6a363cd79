package app.assessment;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;

import com.weltalia.tapestryandroid.objects.Authentication;
import com.weltalia.tapestryandroid.objects.CurrentUser;
import com.weltalia.tapestryandroid.objects.FilterList;
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags;
import com.weltalia.tapestryandroid.objects.PageDetailsList;
import com.weltalia.tapestryandroid.objects.UserListWithEmbeddedUsers;

import model.StoredSettings;

/**
 * View model exposing the app's shared preferences through the default
 * implementations of {@link PreferenceStore}.
 */
public final class PreferencesViewModel extends AndroidViewModel implements PreferenceStore {
    /**
     * Set once from the Application and kept for the life of the view model. Every delegated
     * getter and save method reads and writes through it.
     */
    private final SharedPreferences prefs;

    /**
     * The Application comes from AndroidViewModel, so the preferences are obtained from an
     * application-level context. This lets the view model outlive configuration changes without
     * holding on to an activity.
     */
    public PreferencesViewModel(Application application) {
        super(application);
        // The same provider that AppPreferences uses. Which store is returned is decided by
        // PreferencesProvider, not here.
        prefs = PreferencesProvider.INSTANCE.getPreferences(application);
    }

    /**
     * Every method below only forwards to PreferenceStore.DefaultImpls with this as the receiver.
     * This class has no clear(), reset() or clearAll(), so wiping values or resetting
     * SessionManager has to go through AppPreferences.
     */
    public boolean isThirdFlagSet() {
        return PreferenceStore.DefaultImpls.isThirdFlagSet(this);
    }

    @Override
    public void saveFifteenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveFifteenthSwitch(this, value);
    }

    public boolean isFourthFlagSet() {
        return PreferenceStore.DefaultImpls.isFourthFlagSet(this);
    }

    @Override
    public void saveFirstSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveFirstSwitch(this, value);
    }

    public boolean isFifthFlagSet() {
        return PreferenceStore.DefaultImpls.isFifthFlagSet(this);
    }

    @Override
    public void saveTwentiethSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveTwentiethSwitch(this, value);
    }

    public String getEighthText() {
        return PreferenceStore.DefaultImpls.getEighthText(this);
    }

    @Override
    public void saveSecondSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveSecondSwitch(this, value);
    }

    public boolean isSixthFlagSet() {
        return PreferenceStore.DefaultImpls.isSixthFlagSet(this);
    }

    @Override
    public void saveUserList(UserListWithEmbeddedUsers users) {
        PreferenceStore.DefaultImpls.saveUserList(this, users);
    }

    public long getFirstLongValue() {
        return PreferenceStore.DefaultImpls.getFirstLongValue(this);
    }

    @Override
    public void saveEighteenthString(String value) {
        PreferenceStore.DefaultImpls.saveEighteenthString(this, value);
    }

    /**
     * Boxed result. Unboxing it into an int throws NullPointerException if the delegated body
     * returns null.
     */
    public Integer getThirdOptionalNumber() {
        return PreferenceStore.DefaultImpls.getThirdOptionalNumber(this);
    }

    @Override
    public void saveSecondFilterList(FilterList list) {
        PreferenceStore.DefaultImpls.saveSecondFilterList(this, list);
    }

    public String getTenthText() {
        return PreferenceStore.DefaultImpls.getTenthText(this);
    }

    public String getEleventhText() {
        return PreferenceStore.DefaultImpls.getEleventhText(this);
    }

    @Override
    public void saveAuthentication(Authentication authentication) {
        PreferenceStore.DefaultImpls.saveAuthentication(this, authentication);
    }

    public String getTwelfthText() {
        return PreferenceStore.DefaultImpls.getTwelfthText(this);
    }

    @Override
    public void saveFirstEtagList(ListOfIdsWithEtags etags) {
        PreferenceStore.DefaultImpls.saveFirstEtagList(this, etags);
    }

    public boolean isSeventhFlagSet() {
        return PreferenceStore.DefaultImpls.isSeventhFlagSet(this);
    }

    @Override
    public void saveNineteenthString(String value) {
        PreferenceStore.DefaultImpls.saveNineteenthString(this, value);
    }

    public boolean isEighthFlagSet() {
        return PreferenceStore.DefaultImpls.isEighthFlagSet(this);
    }

    /**
     * The result is typed as Object, so callers cast it to the class they passed. Nothing checks
     * at compile time that the two agree.
     */
    @Override
    public Object getObject(String key, Class type) {
        return PreferenceStore.DefaultImpls.getObject(this, key, type);
    }

    public boolean isNinthFlagSet() {
        return PreferenceStore.DefaultImpls.isNinthFlagSet(this);
    }

    @Override
    public void saveSeventeenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveSeventeenthSwitch(this, value);
    }

    public boolean isTenthFlagSet() {
        return PreferenceStore.DefaultImpls.isTenthFlagSet(this);
    }

    @Override
    public void saveTwentyThirdString(String value) {
        PreferenceStore.DefaultImpls.saveTwentyThirdString(this, value);
    }

    public boolean isEleventhFlagSet() {
        return PreferenceStore.DefaultImpls.isEleventhFlagSet(this);
    }

    public boolean isTwelfthFlagSet() {
        return PreferenceStore.DefaultImpls.isTwelfthFlagSet(this);
    }

    @Override
    public void saveSecondEtagList(ListOfIdsWithEtags etags) {
        PreferenceStore.DefaultImpls.saveSecondEtagList(this, etags);
    }

    public boolean isThirteenthFlagSet() {
        return PreferenceStore.DefaultImpls.isThirteenthFlagSet(this);
    }

    public String getSixteenthText() {
        return PreferenceStore.DefaultImpls.getSixteenthText(this);
    }

    @Override
    public void saveSixteenthString(String value) {
        PreferenceStore.DefaultImpls.saveSixteenthString(this, value);
    }

    public String getSeventeenthText() {
        return PreferenceStore.DefaultImpls.getSeventeenthText(this);
    }

    @Override
    public void saveTwentyFirstString(String value) {
        PreferenceStore.DefaultImpls.saveTwentyFirstString(this, value);
    }

    public String getEighteenthText() {
        return PreferenceStore.DefaultImpls.getEighteenthText(this);
    }

    @Override
    public void saveTwentySecondString(String value) {
        PreferenceStore.DefaultImpls.saveTwentySecondString(this, value);
    }

    public String getNineteenthText() {
        return PreferenceStore.DefaultImpls.getNineteenthText(this);
    }

    @Override
    public void saveSecondInt(int value) {
        PreferenceStore.DefaultImpls.saveSecondInt(this, value);
    }

    public boolean isFourteenthFlagSet() {
        return PreferenceStore.DefaultImpls.isFourteenthFlagSet(this);
    }

    @Override
    public void saveFifthInt(int value) {
        PreferenceStore.DefaultImpls.saveFifthInt(this, value);
    }

    public boolean isFifteenthFlagSet() {
        return PreferenceStore.DefaultImpls.isFifteenthFlagSet(this);
    }

    @Override
    public void saveFourthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveFourthSwitch(this, value);
    }

    public FilterList getFirstFilterList() {
        return PreferenceStore.DefaultImpls.getFirstFilterList(this);
    }

    @Override
    public void saveSeventhSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveSeventhSwitch(this, value);
    }

    public PageDetailsList getPageDetailsList() {
        return PreferenceStore.DefaultImpls.getPageDetailsList(this);
    }

    @Override
    public void saveThirteenthString(String value) {
        PreferenceStore.DefaultImpls.saveThirteenthString(this, value);
    }

    public String getTwentiethText() {
        return PreferenceStore.DefaultImpls.getTwentiethText(this);
    }

    /**
     * The only state this class gives the delegated bodies. Returning anything else changes where
     * every getter and save method here reads and writes.
     */
    @Override
    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    @Override
    public void saveEighthString(String value) {
        PreferenceStore.DefaultImpls.saveEighthString(this, value);
    }

    public long getFourthLongValue() {
        return PreferenceStore.DefaultImpls.getFourthLongValue(this);
    }

    @Override
    public void saveEleventhString(String value) {
        PreferenceStore.DefaultImpls.saveEleventhString(this, value);
    }

    @Override
    public void saveSeventhString(String value) {
        PreferenceStore.DefaultImpls.saveSeventhString(this, value);
    }

    public long getFifthLongValue() {
        return PreferenceStore.DefaultImpls.getFifthLongValue(this);
    }

    /**
     * Boxed Integer. Check for null before using it as an int.
     */
    @Override
    public Integer getFirstOptionalNumber() {
        return PreferenceStore.DefaultImpls.getFirstOptionalNumber(this);
    }

    public boolean isEighteenthFlagSet() {
        return PreferenceStore.DefaultImpls.isEighteenthFlagSet(this);
    }

    @Override
    public void saveSixthLong(long value) {
        PreferenceStore.DefaultImpls.saveSixthLong(this, value);
    }

    @Override
    public void saveFirstFilterList(FilterList list) {
        PreferenceStore.DefaultImpls.saveFirstFilterList(this, list);
    }

    public void saveSixthString(String value) {
        PreferenceStore.DefaultImpls.saveSixthString(this, value);
    }

    @Override
    public void saveTwentyFourthString(String value) {
        PreferenceStore.DefaultImpls.saveTwentyFourthString(this, value);
    }

    @Override
    public void saveFirstInt(int value) {
        PreferenceStore.DefaultImpls.saveFirstInt(this, value);
    }

    public void saveTwelfthString(String value) {
        PreferenceStore.DefaultImpls.saveTwelfthString(this, value);
    }

    @Override
    public void saveFourthLong(long value) {
        PreferenceStore.DefaultImpls.saveFourthLong(this, value);
    }

    @Override
    public Integer getSecondOptionalNumber() {
        return PreferenceStore.DefaultImpls.getSecondOptionalNumber(this);
    }

    public void saveEighthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveEighthSwitch(this, value);
    }

    @Override
    public void saveFifthLong(long value) {
        PreferenceStore.DefaultImpls.saveFifthLong(this, value);
    }

    @Override
    public void saveCurrentUser(CurrentUser user) {
        PreferenceStore.DefaultImpls.saveCurrentUser(this, user);
    }

    public void saveTenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveTenthSwitch(this, value);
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

    public void saveEighteenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveEighteenthSwitch(this, value);
    }

    @Override
    public void saveTwentySeventhString(String value) {
        PreferenceStore.DefaultImpls.saveTwentySeventhString(this, value);
    }

    @Override
    public void saveTwentyFirstSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveTwentyFirstSwitch(this, value);
    }

    @Override
    public void saveFourthInt(int value) {
        PreferenceStore.DefaultImpls.saveFourthInt(this, value);
    }

    @Override
    public void saveThirdSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveThirdSwitch(this, value);
    }

    @Override
    public void saveSixteenthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveSixteenthSwitch(this, value);
    }

    @Override
    public void saveFifthString(String value) {
        PreferenceStore.DefaultImpls.saveFifthString(this, value);
    }

    @Override
    public void saveFourteenthString(String value) {
        PreferenceStore.DefaultImpls.saveFourteenthString(this, value);
    }

    @Override
    public void saveSecondLong(long value) {
        PreferenceStore.DefaultImpls.saveSecondLong(this, value);
    }

    public String getThirdText() {
        return PreferenceStore.DefaultImpls.getThirdText(this);
    }

    @Override
    public void saveFifteenthString(String value) {
        PreferenceStore.DefaultImpls.saveFifteenthString(this, value);
    }

    public boolean isFirstFlagSet() {
        return PreferenceStore.DefaultImpls.isFirstFlagSet(this);
    }

    /**
     * Takes a boxed Integer, so null is a legal argument. Its effect on the stored entry is
     * decided by the delegated body.
     */
    @Override
    public void saveFirstOptionalInt(Integer value) {
        PreferenceStore.DefaultImpls.saveFirstOptionalInt(this, value);
    }

    public String getFourthText() {
        return PreferenceStore.DefaultImpls.getFourthText(this);
    }

    @Override
    public void saveSecondOptionalInt(Integer value) {
        PreferenceStore.DefaultImpls.saveSecondOptionalInt(this, value);
    }

    /**
     * Primitive int, so this never returns null, unlike the optional-number getters.
     */
    public int getFirstNumber() {
        return PreferenceStore.DefaultImpls.getFirstNumber(this);
    }

    @Override
    public void saveSixthInt(int value) {
        PreferenceStore.DefaultImpls.saveSixthInt(this, value);
    }

    public String getFifthText() {
        return PreferenceStore.DefaultImpls.getFifthText(this);
    }

    public int getSecondNumber() {
        return PreferenceStore.DefaultImpls.getSecondNumber(this);
    }

    @Override
    public void saveSeventhInt(int value) {
        PreferenceStore.DefaultImpls.saveSeventhInt(this, value);
    }

    /**
     * Reads back what saveAuthentication stored, because both go through getSharedPreferences() on
     * this instance.
     */
    public Authentication getAuthentication() {
        return PreferenceStore.DefaultImpls.getAuthentication(this);
    }

    @Override
    public void saveFifthSwitch(boolean value) {
        PreferenceStore.DefaultImpls.saveFifthSwitch(this, value);
    }

    public String getSeventhText() {
        return PreferenceStore.DefaultImpls.getSeventhText(this);
    }

    @Override
    public void saveTenthString(String value) {
        PreferenceStore.DefaultImpls.saveTenthString(this, value);
    }

    /**
     * This class has no save method for StoredSettings. It only reads the value.
     */
    public StoredSettings getStoredSettings() {
        return PreferenceStore.DefaultImpls.getStoredSettings(this);
    }

    public CurrentUser getCurrentUser() {
        return PreferenceStore.DefaultImpls.getCurrentUser(this);
    }
}
