/*
 * Holds one stored notification row: school, user and notification ids, the notification content
 * as a string, and an etag string. Both strings must be non-null at construction and in their
 * setters, and hashCode depends on that when it hashes them without a null check. equals and
 * hashCode cover all six fields, so two rows that differ only in etag are unequal. The mask
 * constructor fills in "" or 0 for flagged arguments before delegating to the six-argument
 * constructor. The no-argument constructor uses it with every bit set.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbNotifications {

    private int id;

    private int schoolId;

    private int userId;

    private int notificationId;

    private String notificationObject;

    /**
     * Compared and hashed like every other field, so replacing it through setEtag changes equals
     * and hashCode.
     */
    private String etag;

    public final String getEtag() {
        return this.etag;
    }

    public final void setEtag(String etag) {
        Intrinsics.checkNotNullParameter(etag, "<set-?>");
        this.etag = etag;
    }

    public final String getNotificationObject() {
        return this.notificationObject;
    }

    public final void setNotificationObject(String notificationObject) {
        Intrinsics.checkNotNullParameter(notificationObject, "<set-?>");
        this.notificationObject = notificationObject;
    }

    /**
     * Both strings are checked before any field is assigned, so a null argument aborts
     * construction before anything is set.
     */
    public DbNotifications(
            int id,
            int schoolId,
            int userId,
            int notificationId,
            String notificationObject,
            String etag) {
        Intrinsics.checkNotNullParameter(notificationObject, "notification_object");
        Intrinsics.checkNotNullParameter(etag, "etag");
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.notificationId = notificationId;
        this.notificationObject = notificationObject;
        this.etag = etag;
    }

    public final int getId() {
        return this.id;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final int getNotificationId() {
        return this.notificationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DbNotifications)) {
            return false;
        } else {
            DbNotifications other = (DbNotifications)o;
            if (this.id != other.id) {
                return false;
            } else if (this.schoolId != other.schoolId) {
                return false;
            } else if (this.userId != other.userId) {
                return false;
            } else if (this.notificationId != other.notificationId) {
                return false;
            } else if (!Intrinsics.areEqual(this.notificationObject, other.notificationObject)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.etag, other.etag);
            }
        }
    }

    public final void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public int hashCode() {
        // Uses the same multiplier-31 fold in field order. For example, with every int 0 the
        // result is notificationObject.hashCode()*31 + etag.hashCode().
        return (((((this.id * 31 + this.schoolId) * 31 + this.userId) * 31 + this.notificationId) * 31 + this.notificationObject.hashCode()) * 31) + this.etag.hashCode();
    }

    @Override
    public String toString() {
        // The labels schoolid, userid, notificationid and notification_object differ from the Java
        // field names.
        return "DbNotifications(id=" + this.id + ", " +
                "schoolid=" + this.schoolId +
                ", userid=" + this.userId +
                ", notificationid=" + this.notificationId +
                ", notification_object=" + this.notificationObject +
                ", etag=" + this.etag +
                ")";
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public DbNotifications() {
        // 0x3f is 63, which sets bits 1 through 32, one bit per constructor argument. Both null
        // strings are therefore replaced by "" before the null checks.
        this(0, 0, 0, 0, null, null, 0x3f, null);
    }

    // Fills in defaults for the arguments whose bit is set in mask
    public DbNotifications(int id, int schoolId, int userId, int notificationId, String notificationObject, String etag, int mask, DefaultConstructorMarker marker) {
        // Bits 16 and 32 select the two strings. An argument whose bit is clear is passed through
        // unchanged, including null, which the delegated constructor then rejects.
        this((mask & 1) != 0 ? 0 : id,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? 0 : notificationId,
                (mask & 16) != 0 ? "" : notificationObject,
                (mask & 32) != 0 ? "" : etag);
    }

    /**
     * If an id changes after the object was put in a HashSet or used as a HashMap key, the entry
     * stays under its old hash.
     */
    public final void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }
}
