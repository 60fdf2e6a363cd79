/*
 * Holds a note, a label and a count for a school and user, beside a row id. No constructor takes
 * values: fields start as empty strings and zeros and are filled one at a time through setters.
 * Equality and hashing both leave out the row id. Two records with different row ids but matching
 * other fields are therefore equal and hash alike.
 */
package app.model2;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserRecord {
    @NotNull
    private String note = "";
    @NotNull
    private String label = "";
    private int count;
    private int rowId;
    private int schoolId;
    private int userId;

    public final int getCount() {
        return this.count;
    }

    @NotNull
    public final String getLabel() {
        return this.label;
    }

    @NotNull
    public final String getNote() {
        return this.note;
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final int getUserId() {
        return this.userId;
    }

    // Compares every field except the row id.
    public boolean equals(@Nullable Object other) {
        boolean result = false;
        // The instanceof test already rejects null, so a null argument returns false.
        if (other != null && other instanceof UserRecord) {
            UserRecord that = (UserRecord)other;
            if (that.schoolId == this.schoolId && that.userId == this.userId && that.count == this.count && Intrinsics.areEqual(that.label, this.label) && Intrinsics.areEqual(that.note, this.note)) {
                result = true;
            }
        }

        return result;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setLabel(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.label = value;
    }

    public final void setNote(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.note = value;
    }

    public final void setRowId(int value) {
        this.rowId = value;
    }

    public final void setSchoolId(int value) {
        this.schoolId = value;
    }

    public final void setUserId(int value) {
        this.userId = value;
    }

    public int hashCode() {
        // Leaves out rowId to stay consistent with equals. With schoolId 1, userId 2 and count 3,
        // the int part is (1*31+2)*31+3 = 1026.
        return (((this.schoolId * 31 + this.userId) * 31 + this.count) * 31 + this.label.hashCode()) * 31 + this.note.hashCode();
    }
}
