/*
 * Holds one fault report row for a school and user: a contact email, a fault description and an
 * upload attempt counter beside the row id. The six-argument constructor rejects a null email or
 * description and assigns every field. The other constructors route into it with zeros and empty
 * strings. All fields except the row id can be replaced through setters, and equals, hashCode and
 * toString cover all six.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Fault {
    /**
     * No setter, so only a constructor sets it.
     */
    private int rowId;
    private int schoolId;
    private int userId;
    @NotNull
    private String email;
    @NotNull
    private String faultDescription;
    /**
     * Starts at 0 by default and changes only through setUploadAttempts; nothing in this class
     * bounds it.
     */
    private int uploadAttempts;

    public Fault(int rowId, int schoolId, int userId,@NotNull String email,@NotNull String faultDescription, int uploadAttempts) {
        // Both strings are checked before any assignment, so a null for either throws and no
        // object is returned.
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(faultDescription, "faultDescription");
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.email = email;
        this.faultDescription = faultDescription;
        this.uploadAttempts = uploadAttempts;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public Fault() {
        // 0x3f sets all six bits, so email and description become empty strings and the ints
        // become 0.
        this(0, 0, 0, null, null, 0, 0x3f, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public Fault(int rowId, int schoolId, int userId, String email, String faultDescription, int uploadAttempts, int mask, DefaultConstructorMarker marker) {
        // Mask 8 keeps every given value except email, which becomes empty. Mask 24 empties email
        // and description together.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? "" : email,
                (mask & 16) != 0 ? "" : faultDescription,
                (mask & 32) != 0 ? 0 : uploadAttempts);
    }

    @NotNull
    public final String getEmail() {
        return this.email;
    }

    @NotNull
    public final String getFaultDescription() {
        return this.faultDescription;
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
        } else if (!(other instanceof Fault)) {
            return false;
        } else {
            Fault that = (Fault)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (this.schoolId != that.schoolId) {
                return false;
            } else if (this.userId != that.userId) {
                return false;
            } else if (!Intrinsics.areEqual(this.email, that.email)) {
                return false;
            } else if (!Intrinsics.areEqual(this.faultDescription, that.faultDescription)) {
                return false;
            } else {
                return this.uploadAttempts == that.uploadAttempts;
            }
        }
    }

    public final void setEmail(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.email = value;
    }

    public final void setFaultDescription(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.faultDescription = value;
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
        // With rowId 1, schoolId 0 and userId 4, the int part is (1*31+0)*31+4 = 965. Email,
        // description and the counter are then folded in, each step multiplying by 31 and wrapping
        // on overflow.
        return ((((this.rowId * 31 + this.schoolId) * 31 + this.userId) * 31 + this.email.hashCode()) * 31 + this.faultDescription.hashCode()) * 31 + this.uploadAttempts;
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        int schoolId = this.schoolId;
        int userId = this.userId;
        String email = this.email;
        String faultDescription = this.faultDescription;
        int uploadAttempts = this.uploadAttempts;
        StringBuilder builder = new StringBuilder();
        builder.append("DbFaults(id=");
        builder.append(rowId);
        builder.append(", schoolid=");
        builder.append(schoolId);
        builder.append(", userid=");
        builder.append(userId);
        builder.append(", email=");
        builder.append(email);
        builder.append(", faultDescription=");
        builder.append(faultDescription);
        builder.append(", uploadAttempts=");
        builder.append(uploadAttempts);
        builder.append(')');
        return builder.toString();
    }
}
