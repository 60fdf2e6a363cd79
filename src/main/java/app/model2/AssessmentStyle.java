/*
 * Holds one style row for a school and user: row id, school id, user id and a non-null etag
 * string. The four-argument constructor does all assignment, and the no-argument and mask
 * constructors route into it with zeros and an empty etag as defaults. School id, user id and etag
 * can be changed later. equals, hashCode and toString cover all four fields.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AssessmentStyle {
    /**
     * No setter exists, so only a constructor sets it.
     */
    private int rowId;
    private int schoolId;
    private int userId;
    @NotNull
    private String etag;

    public AssessmentStyle(int rowId, int schoolId, int userId,@NotNull String etag) {
        Intrinsics.checkNotNullParameter(etag, "etag");
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.etag = etag;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public AssessmentStyle() {
        // Mask 0xf is 15, binary 1111, so all four defaults apply and the null etag becomes an
        // empty string before the null check sees it.
        this(0, 0, 0, null, 0xf, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public AssessmentStyle(int rowId, int schoolId, int userId, String etag, int mask, DefaultConstructorMarker marker) {
        // Bit 8 controls etag, so mask 8 keeps the three given ids and empties only the etag.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? "" : etag);
    }

    @NotNull
    public final String getEtag() {
        return this.etag;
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

    public final void setEtag(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.etag = value;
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
        } else if (!(other instanceof AssessmentStyle)) {
            return false;
        } else {
            AssessmentStyle that = (AssessmentStyle)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (this.schoolId != that.schoolId) {
                return false;
            } else if (this.userId != that.userId) {
                return false;
            } else {
                return Intrinsics.areEqual(this.etag, that.etag);
            }
        }
    }

    public int hashCode() {
        // With rowId 1, schoolId 2 and userId 3, the int part is (1*31+2)*31+3 = 1026. The result
        // is then 1026*31 plus the etag's hash, and all int steps wrap on overflow.
        return ((this.rowId * 31 + this.schoolId) * 31 + this.userId) * 31 + this.etag.hashCode();
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        int schoolId = this.schoolId;
        int userId = this.userId;
        String etag = this.etag;
        StringBuilder builder = new StringBuilder();
        builder.append("DbAssessmentStyles(id=");
        builder.append(rowId);
        builder.append(", schoolid=");
        builder.append(schoolId);
        builder.append(", userid=");
        builder.append(userId);
        builder.append(", etag=");
        builder.append(etag);
        builder.append(')');
        return builder.toString();
    }
}
