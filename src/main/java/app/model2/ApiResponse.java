/*
 * Carries one db_users row: a user of a school as a JSON string, seen from viewingUserId. The
 * class does not parse userObject; it only holds it together with its etag and unseen-message
 * state. Constructors and setters take values in as given, and the no-arg constructor starts every
 * int at 0 and every string empty.
 */
package app.model2;

/**
 * A row of db_users: one user of a school as JSON, as seen by the viewing user.
 */
public final class ApiResponse {
    private int id;
    private int schoolId;
    /**
     * There are two separate ids, one for the user the JSON describes and one for the viewer, and
     * each is set on its own.
     */
    private int userId;
    private int viewingUserId;
    private String userObject;
    /**
     * The etag is stored as an opaque string next to the JSON, and nothing here checks that the
     * two match.
     */
    private String etag;
    private String lastUnseenMessageAt;
    /**
     * This int flag sits alongside lastUnseenMessageAt, and setting one does not change the other.
     */
    private int hasUnseenMessage;

    public ApiResponse(int id, int schoolId, int userId, int viewingUserId, String userObject, String etag, String lastUnseenMessageAt, int hasUnseenMessage) {
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.viewingUserId = viewingUserId;
        this.userObject = userObject;
        this.etag = etag;
        this.lastUnseenMessageAt = lastUnseenMessageAt;
        this.hasUnseenMessage = hasUnseenMessage;
    }

    public ApiResponse() {
        this(0, 0, 0, 0, "", "", "", 0);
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

    public final int getViewingUserId() {
        return this.viewingUserId;
    }

    public final void setViewingUserId(int value) {
        this.viewingUserId = value;
    }

    public final String getUserObject() {
        return this.userObject;
    }

    public final void setUserObject(String value) {
        this.userObject = value;
    }

    public final String getEtag() {
        return this.etag;
    }

    public final void setEtag(String value) {
        this.etag = value;
    }

    public final String getLastUnseenMessageAt() {
        return this.lastUnseenMessageAt;
    }

    public final void setLastUnseenMessageAt(String value) {
        this.lastUnseenMessageAt = value;
    }

    public final int getHasUnseenMessage() {
        return this.hasUnseenMessage;
    }

    public final void setHasUnseenMessage(int value) {
        this.hasUnseenMessage = value;
    }
}
