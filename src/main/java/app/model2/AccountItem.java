/*
 * Holds one db_users_can_work_offline row as a mutable value object. The eight-argument
 * constructor stores its values in declaration order. The no-arg constructor gives 0 for every int
 * and an empty string for both strings. Setters replace a field without validation, so any rule
 * linking the PIN, its expiry text and its blocked flag is left to callers.
 */
package app.model2;

/**
 * A row of db_users_can_work_offline: whether one user of a school may work offline, and the PIN kept for it.
 */
public final class AccountItem {
    private int id;
    private int schoolId;
    private int userId;
    /**
     * canWorkOffline, permissionFromYou and isPinBlocked are ints rather than booleans, so they
     * can hold any value; the defaults give only 0.
     */
    private int canWorkOffline;
    private int permissionFromYou;
    private String pin;
    /**
     * The until-value is kept as text and not parsed here, so comparing it with a time is left to
     * callers.
     */
    private String canSavePINForOfflineUseUntil;
    private int isPinBlocked;

    /**
     * Arguments are positional and several share a type, so swapping two ints or two strings still
     * compiles and silently fills the wrong fields.
     */
    public AccountItem(int id, int schoolId, int userId, int canWorkOffline, int permissionFromYou, String pin, String canSavePINForOfflineUseUntil, int isPinBlocked) {
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.canWorkOffline = canWorkOffline;
        this.permissionFromYou = permissionFromYou;
        this.pin = pin;
        this.canSavePINForOfflineUseUntil = canSavePINForOfflineUseUntil;
        this.isPinBlocked = isPinBlocked;
    }

    public AccountItem() {
        this(0, 0, 0, 0, 0, "", "", 0);
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final void setSchoolId(int value) {
        this.schoolId = value;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setUserId(int value) {
        this.userId = value;
    }

    public final int getCanWorkOffline() {
        return this.canWorkOffline;
    }

    public final void setCanWorkOffline(int value) {
        this.canWorkOffline = value;
    }

    public final int getPermissionFromYou() {
        return this.permissionFromYou;
    }

    public final void setPermissionFromYou(int value) {
        this.permissionFromYou = value;
    }

    public final String getPin() {
        return this.pin;
    }

    public final void setPin(String value) {
        this.pin = value;
    }

    public final String getCanSavePINForOfflineUseUntil() {
        return this.canSavePINForOfflineUseUntil;
    }

    public final void setCanSavePINForOfflineUseUntil(String value) {
        this.canSavePINForOfflineUseUntil = value;
    }

    public final int getIsPinBlocked() {
        return this.isPinBlocked;
    }

    public final void setIsPinBlocked(int value) {
        this.isPinBlocked = value;
    }
}
