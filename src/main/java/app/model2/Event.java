/*
 * Holds one event row for a school and user: a non-null event text and an upload attempt counter
 * beside the row id. The five-argument constructor rejects a null event text and assigns all
 * fields. The no-argument and mask constructors feed it zeros and an empty string. The counter
 * changes only through setUploadAttempts, and equals, hashCode and toString use all five fields.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Event {
    /**
     * No setter, so only a constructor sets it.
     */
    private int rowId;
    private int schoolId;
    private int userId;
    @NotNull
    private String eventObject;
    /**
     * No method here increments this counter. It defaults to 0 and moves only when
     * setUploadAttempts is called with a new value.
     */
    private int uploadAttempts;

    public Event(int rowId, int schoolId, int userId,@NotNull String eventObject, int uploadAttempts) {
        // The message names the parameter event_oject, the same label toString prints for this
        // field.
        Intrinsics.checkNotNullParameter(eventObject, "event_oject");
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.eventObject = eventObject;
        this.uploadAttempts = uploadAttempts;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public Event() {
        // 0x1f sets all five bits, so the event text becomes empty and the counter starts at 0.
        this(0, 0, 0, null, 0, 0x1f, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public Event(int rowId, int schoolId, int userId, String eventObject, int uploadAttempts, int mask, DefaultConstructorMarker marker) {
        // Bit 16 is uploadAttempts, so mask 16 keeps the given event but sets the counter to 0.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? "" : eventObject,
                (mask & 16) != 0 ? 0 : uploadAttempts);
    }

    @NotNull
    public final String getEventObject() {
        return this.eventObject;
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final int getUploadAttempts() {
        return this.uploadAttempts;
    }

    public final int getUserId() {
        return this.userId;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Event)) {
            return false;
        } else {
            Event that = (Event)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (this.schoolId != that.schoolId) {
                return false;
            } else if (this.userId != that.userId) {
                return false;
            } else if (!Intrinsics.areEqual(this.eventObject, that.eventObject)) {
                return false;
            } else {
                return this.uploadAttempts == that.uploadAttempts;
            }
        }
    }

    public final void setEventObject(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.eventObject = value;
    }

    public final void setSchoolId(int value) {
        this.schoolId = value;
    }

    public final void setUploadAttempts(int value) {
        this.uploadAttempts = value;
    }

    public final void setUserId(int value) {
        this.userId = value;
    }

    public int hashCode() {
        // Because uploadAttempts is hashed, changing the counter after storing the event in a hash
        // set changes the bucket it is looked up in.
        return (((this.rowId * 31 + this.schoolId) * 31 + this.userId) * 31 + this.eventObject.hashCode()) * 31 + this.uploadAttempts;
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        int schoolId = this.schoolId;
        int userId = this.userId;
        String eventObject = this.eventObject;
        int uploadAttempts = this.uploadAttempts;
        StringBuilder builder = new StringBuilder();
        builder.append("DbEvents(id=");
        builder.append(rowId);
        builder.append(", schoolid=");
        builder.append(schoolId);
        builder.append(", userid=");
        builder.append(userId);
        builder.append(", event_oject=");
        builder.append(eventObject);
        builder.append(", upload_attempts=");
        builder.append(uploadAttempts);
        builder.append(')');
        return builder.toString();
    }
}
