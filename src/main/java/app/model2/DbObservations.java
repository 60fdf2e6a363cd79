/*
 * Holds one stored observation row: school, user and observation ids, the observation content and
 * an etag as strings, a long expires value, and two int fields, hasBeenViewed and
 * isAwaitingUpdate. All nine fields take part in equals and hashCode, and most have setters, so
 * any update changes the hash. The constructor and setters keep the strings non-null. The mask
 * constructor replaces flagged arguments with 0, 0L or "" before delegating, and this is how the
 * no-argument constructor produces an all-default row.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbObservations {

    private int id;

    private int schoolId;

    private int userId;

    private int observationId;

    private String observationObject;

    private String etag;

    /**
     * A plain long with no unit or check applied here, and the setter accepts any value, including
     * negatives.
     */
    private long expires;

    /**
     * Held as an int, and nothing in this class limits it to 0 or 1.
     */
    private int hasBeenViewed;

    /**
     * An unchecked int, like hasBeenViewed.
     */
    private int isAwaitingUpdate;

    public final String getEtag() {
        return this.etag;
    }

    public final void setEtag(String etag) {
        Intrinsics.checkNotNullParameter(etag, "<set-?>");
        this.etag = etag;
    }

    public final long getExpires() {
        return this.expires;
    }

    public final void setExpires(long expires) {
        this.expires = expires;
    }

    public final int getHasBeenViewed() {
        return this.hasBeenViewed;
    }

    public final void setHasBeenViewed(int hasBeenViewed) {
        this.hasBeenViewed = hasBeenViewed;
    }

    public final String getObservationObject() {
        return this.observationObject;
    }

    public final void setObservationObject(String observationObject) {
        Intrinsics.checkNotNullParameter(observationObject, "<set-?>");
        this.observationObject = observationObject;
    }

    /**
     * The nine arguments follow field order, and only the two strings are validated, both before
     * any assignment.
     */
    public DbObservations(
            int id,
            int schoolId,
            int userId,
            int observationId,
            String observationObject,
            String etag,
            long expires,
            int hasBeenViewed,
            int isAwaitingUpdate) {
        Intrinsics.checkNotNullParameter(observationObject, "observation_object");
        Intrinsics.checkNotNullParameter(etag, "etag");
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.observationId = observationId;
        this.observationObject = observationObject;
        this.etag = etag;
        this.expires = expires;
        this.hasBeenViewed = hasBeenViewed;
        this.isAwaitingUpdate = isAwaitingUpdate;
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

    public final int getObservationId() {
        return this.observationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DbObservations)) {
            return false;
        } else {
            DbObservations other = (DbObservations)o;
            if (this.id != other.id) {
                return false;
            } else if (this.schoolId != other.schoolId) {
                return false;
            } else if (this.userId != other.userId) {
                return false;
            } else if (this.observationId != other.observationId) {
                return false;
            } else if (!Intrinsics.areEqual(this.observationObject, other.observationObject)) {
                return false;
            } else if (!Intrinsics.areEqual(this.etag, other.etag)) {
                return false;
            } else if (this.expires != other.expires) {
                return false;
            } else if (this.hasBeenViewed != other.hasBeenViewed) {
                return false;
            } else {
                return this.isAwaitingUpdate == other.isAwaitingUpdate;
            }
        }
    }

    /**
     * Any int value round-trips through this getter and the setter below.
     */
    public final int getIsAwaitingUpdate() {
        return this.isAwaitingUpdate;
    }

    public final void setIsAwaitingUpdate(int isAwaitingUpdate) {
        this.isAwaitingUpdate = isAwaitingUpdate;
    }

    public final void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds expires to an int by XOR-ing its upper and lower 32 bits. For
        // example, 1L and 1L<<32 both contribute 1.
        return (((((((this.id * 31 + this.schoolId) * 31 + this.userId) * 31 + this.observationId) * 31 + this.observationObject.hashCode()) * 31 + this.etag.hashCode()) * 31 + Long.hashCode(this.expires)) * 31 + this.hasBeenViewed) * 31 + this.isAwaitingUpdate;
    }

    @Override
    public String toString() {
        // Labels such as schoolid, observationid and observation_object differ from the Java
        // names, while hasBeenViewed and isAwaitingUpdate keep theirs.
        return "DbObservations(id=" + this.id + ", " +
                "schoolid=" + this.schoolId +
                ", userid=" + this.userId +
                ", observationid=" + this.observationId +
                ", observation_object=" + this.observationObject +
                ", etag=" + this.etag +
                ", expires=" + this.expires +
                ", hasBeenViewed=" + this.hasBeenViewed +
                ", isAwaitingUpdate=" + this.isAwaitingUpdate +
                ")";
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public DbObservations() {
        // 0x1ff is 511, which sets nine bits for the nine arguments. Every argument is replaced,
        // including the two null strings, and 0L fills expires.
        this(0, 0, 0, 0, null, null, 0L, 0, 0, 0x1ff, null);
    }

    // Fills in defaults for the arguments whose bit is set in mask
    public DbObservations(
            int id,
            int schoolId,
            int userId,
            int observationId,
            String observationObject,
            String etag,
            long expires,
            int hasBeenViewed,
            int isAwaitingUpdate,
            int mask,
            DefaultConstructorMarker marker) {
        // The bits double from 1 for id to 256 for isAwaitingUpdate. A caller that wants defaults
        // only for the last three arguments would pass 64|128|256 = 448.
        this((mask & 1) != 0 ? 0 : id,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? 0 : observationId,
                (mask & 16) != 0 ? "" : observationObject,
                (mask & 32) != 0 ? "" : etag,
                (mask & 64) != 0 ? 0L : expires,
                (mask & 128) != 0 ? 0 : hasBeenViewed,
                (mask & 256) != 0 ? 0 : isAwaitingUpdate);
    }

    /**
     * Changing an id changes hashCode, so take the object out of any hash-based collection first.
     */
    public final void setObservationId(int observationId) {
        this.observationId = observationId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }
}
