/*
 * Holds one db_sessions row: the stored session JSON and its expiry, keyed by row, school and
 * user. The class only carries these values; it neither parses sessionObject nor compares
 * sessionExpiry with the clock. The no-arg constructor gives 0, 0, 0, an empty string and 0L.
 */
package app.model2;

/**
 * A row of db_sessions: one stored session (the Authentication as JSON) and its expiry.
 */
public final class Session {
    private int rowId;
    private int schoolId;
    private int userId;
    private String sessionObject;
    /**
     * The expiry is kept as a long, unlike the int timestamps of the other rows here, so values
     * beyond 32 bits fit.
     */
    private long sessionExpiry;

    public Session(int rowId, int schoolId, int userId, String sessionObject, long sessionExpiry) {
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.sessionObject = sessionObject;
        this.sessionExpiry = sessionExpiry;
    }

    public Session() {
        this(0, 0, 0, "", 0L);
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

    public final String getSessionObject() {
        return this.sessionObject;
    }

    public final void setSessionObject(String value) {
        this.sessionObject = value;
    }

    public final long getSessionExpiry() {
        return this.sessionExpiry;
    }

    public final void setSessionExpiry(long value) {
        this.sessionExpiry = value;
    }
}
