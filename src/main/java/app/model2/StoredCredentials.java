/*
 * Holds one db_stored_credentials row: the email, password and PIN for a school and user, plus two
 * int flags for fingerprint use. The eight-argument constructor stores each value in declaration
 * order, and the no-arg constructor gives zero ids and flags and empty strings. Setters overwrite
 * single fields, so changing the PIN leaves canFingerPin as it was.
 */
package app.model2;

/**
 * A row of db_stored_credentials: the sign-in details kept for one school and user.
 */
public final class StoredCredentials {
    private int rowId;
    private int schoolId;
    private int userId;
    /**
     * The three strings are kept exactly as passed, with no trimming, format check or
     * transformation in this class.
     */
    private String email;
    private String password;
    private String pin;
    /**
     * canFingerPin and canFingerPassword are separate ints, one for each kind of secret, and both
     * default to 0.
     */
    private int canFingerPin;
    private int canFingerPassword;

    /**
     * email, password and pin are consecutive String parameters, so passing them out of order
     * still compiles.
     */
    public StoredCredentials(int rowId, int schoolId, int userId, String email, String password, String pin, int canFingerPin, int canFingerPassword) {
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.email = email;
        this.password = password;
        this.pin = pin;
        this.canFingerPin = canFingerPin;
        this.canFingerPassword = canFingerPassword;
    }

    public StoredCredentials() {
        this(0, 0, 0, "", "", "", 0, 0);
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final void setRowId(int value) {
        this.rowId = value;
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

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String value) {
        this.email = value;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String value) {
        this.password = value;
    }

    public final String getPin() {
        return this.pin;
    }

    public final void setPin(String value) {
        this.pin = value;
    }

    public final int getCanFingerPin() {
        return this.canFingerPin;
    }

    public final void setCanFingerPin(int value) {
        this.canFingerPin = value;
    }

    public final int getCanFingerPassword() {
        return this.canFingerPassword;
    }

    public final void setCanFingerPassword(int value) {
        this.canFingerPassword = value;
    }
}
