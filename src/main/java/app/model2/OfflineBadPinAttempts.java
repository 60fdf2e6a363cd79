/*
 * Holds one timestamped record for a school and user, keyed by recordId. All four fields are
 * primitives, so no constructor or setter needs a null check. recordId has no setter, while school
 * id, user id and timestamp can be replaced. equals, hashCode and toString use all four fields.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OfflineBadPinAttempts {
    /**
     * Set only through a constructor.
     */
    private int recordId;
    private int schoolId;
    private int userId;
    private long timestamp;

    public OfflineBadPinAttempts(int recordId, int schoolId, int userId, long timestamp) {
        this.recordId = recordId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public OfflineBadPinAttempts() {
        // 0xf sets all four bits, giving three zeros and a timestamp of 0L.
        this(0, 0, 0, 0L, 0xf, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public OfflineBadPinAttempts(int recordId, int schoolId, int userId, long timestamp, int mask, DefaultConstructorMarker marker) {
        // Mask 8 keeps the three ids and sets the timestamp to 0L.
        this((mask & 1) != 0 ? 0 : recordId,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? 0L : timestamp);
    }

    public final int getRecordId() {
        return this.recordId;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setSchoolId(int value) {
        this.schoolId = value;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final void setUserId(int value) {
        this.userId = value;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OfflineBadPinAttempts)) {
            return false;
        } else {
            OfflineBadPinAttempts that = (OfflineBadPinAttempts)other;
            if (this.recordId != that.recordId) {
                return false;
            } else if (this.schoolId != that.schoolId) {
                return false;
            } else if (this.userId != that.userId) {
                return false;
            } else {
                return this.timestamp == that.timestamp;
            }
        }
    }

    public int hashCode() {
        // With recordId, schoolId and userId all 1, the int part is (1*31+1)*31+1 = 993.
        // Long.hashCode folds the timestamp's high and low halves by exclusive or, so a timestamp
        // of 5 adds 5 after the final multiply by 31.
        return ((this.recordId * 31 + this.schoolId) * 31 + this.userId) * 31 + Long.hashCode(this.timestamp);
    }

    public String toString() {
        int recordId = this.recordId;
        int schoolId = this.schoolId;
        int userId = this.userId;
        long timestamp = this.timestamp;
        StringBuilder builder = new StringBuilder();
        // The printed text starts with DbUsersCanWorkOfflineBadPinAttempts and shows recordId
        // under the label id.
        builder.append("DbUsersCanWorkOfflineBadPinAttempts(id=");
        builder.append(recordId);
        builder.append(", schoolid=");
        builder.append(schoolId);
        builder.append(", userid=");
        builder.append(userId);
        builder.append(", timestamp=");
        builder.append(timestamp);
        builder.append(')');
        return builder.toString();
    }
}
