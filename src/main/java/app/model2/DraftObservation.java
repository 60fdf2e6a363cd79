/*
 * Holds one saved draft observation for a school and user: a draftUuid string, the observation
 * text and a long expires value beside the row id. The six-argument constructor rejects null
 * strings and assigns every field. The other two constructors route into it with zeros and empty
 * strings as defaults. Every field except the row id has a setter, and equals, hashCode and
 * toString use all six, comparing expires by exact long value.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DraftObservation {
    /**
     * No setter, so only a constructor sets it.
     */
    private int rowId;
    private int schoolId;
    private int userId;
    @NotNull
    private String draftUuid;
    @NotNull
    private String observationObject;
    /**
     * A long, so values past the int range fit; it is 0L when defaulted.
     */
    private long expires;

    public DraftObservation(int rowId, int schoolId, int userId,@NotNull String draftUuid,@NotNull String observationObject, long expires) {
        // A null draftUuid or observationObject throws before any field is assigned.
        Intrinsics.checkNotNullParameter(draftUuid, "draftuuid");
        Intrinsics.checkNotNullParameter(observationObject, "observation_object");
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.draftUuid = draftUuid;
        this.observationObject = observationObject;
        this.expires = expires;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public DraftObservation() {
        // 0x3f is 63, binary 111111, setting all six bits. The expires default is the long literal
        // 0L to match the field's type.
        this(0, 0, 0, null, null, 0L, 0x3f, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public DraftObservation(int rowId, int schoolId, int userId, String draftUuid, String observationObject, long expires, int mask, DefaultConstructorMarker marker) {
        // Bit 32 is expires, so mask 32 alone keeps every given value but sets expires to 0L.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? "" : draftUuid,
                (mask & 16) != 0 ? "" : observationObject,
                (mask & 32) != 0 ? 0L : expires);
    }

    @NotNull
    public final String getDraftUuid() {
        return this.draftUuid;
    }

    public final long getExpires() {
        return this.expires;
    }

    public final int getRowId() {
        return this.rowId;
    }

    @NotNull
    public final String getObservationObject() {
        return this.observationObject;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setDraftUuid(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.draftUuid = value;
    }

    public final void setExpires(long value) {
        this.expires = value;
    }

    public final void setObservationObject(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.observationObject = value;
    }

    public final void setSchoolId(int value) {
        this.schoolId = value;
    }

    public final void setUserId(int value) {
        this.userId = value;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DraftObservation)) {
            return false;
        } else {
            DraftObservation that = (DraftObservation)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (this.schoolId != that.schoolId) {
                return false;
            } else if (this.userId != that.userId) {
                return false;
            } else if (!Intrinsics.areEqual(this.draftUuid, that.draftUuid)) {
                return false;
            } else if (!Intrinsics.areEqual(this.observationObject, that.observationObject)) {
                return false;
            } else {
                return this.expires == that.expires;
            }
        }
    }

    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits of expires by exclusive or. An expires of
        // 1L<<32 therefore contributes 1, the same as an expires of 1.
        return ((((this.rowId * 31 + this.schoolId) * 31 + this.userId) * 31 + this.draftUuid.hashCode()) * 31 + this.observationObject.hashCode()) * 31 + Long.hashCode(this.expires);
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        int schoolId = this.schoolId;
        int userId = this.userId;
        String draftUuid = this.draftUuid;
        String observationObject = this.observationObject;
        long expires = this.expires;
        StringBuilder builder = new StringBuilder();
        builder.append("DbDraftObservations(id=");
        builder.append(rowId);
        builder.append(", schoolid=");
        builder.append(schoolId);
        builder.append(", userid=");
        builder.append(userId);
        builder.append(", draftuuid=");
        builder.append(draftUuid);
        builder.append(", observation_object=");
        builder.append(observationObject);
        builder.append(", expires=");
        builder.append(expires);
        builder.append(')');
        return builder.toString();
    }
}
