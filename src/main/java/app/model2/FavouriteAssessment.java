/*
 * Links a school id and a user id to an assessment id string, next to a row id. The four-argument
 * constructor rejects a null assessment id and assigns all fields. The no-argument and mask
 * constructors supply zeros and an empty string. Equality covers all four fields, so two rows
 * linking the same user to the same assessment but with different row ids are unequal.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FavouriteAssessment {
    /**
     * No setter, so only a constructor sets it.
     */
    private int rowId;
    private int schoolId;
    private int userId;
    @NotNull
    private String assessmentId;

    public FavouriteAssessment(int rowId, int schoolId, int userId,@NotNull String assessmentId) {
        Intrinsics.checkNotNullParameter(assessmentId, "assessmentid");
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.assessmentId = assessmentId;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public FavouriteAssessment() {
        // 0xf sets all four bits, so the assessment id becomes an empty string and the ids become
        // 0.
        this(0, 0, 0, null, 0xf, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public FavouriteAssessment(int rowId, int schoolId, int userId, String assessmentId, int mask, DefaultConstructorMarker marker) {
        // Mask 1 keeps the given school id, user id and assessment id but sets rowId to 0.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? "" : assessmentId);
    }

    @NotNull
    public final String getAssessmentId() {
        return this.assessmentId;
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

    public final void setAssessmentId(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.assessmentId = value;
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
        } else if (!(other instanceof FavouriteAssessment)) {
            return false;
        } else {
            FavouriteAssessment that = (FavouriteAssessment)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (this.schoolId != that.schoolId) {
                return false;
            } else if (this.userId != that.userId) {
                return false;
            } else {
                // The string comparison comes last, after the three int checks have all matched.
                return Intrinsics.areEqual(this.assessmentId, that.assessmentId);
            }
        }
    }

    public int hashCode() {
        // With rowId 3, schoolId 1 and userId 1, the int part is (3*31+1)*31+1 = 2915. The result
        // is then 2915*31 plus the assessment id's hash, wrapping on overflow.
        return ((this.rowId * 31 + this.schoolId) * 31 + this.userId) * 31 + this.assessmentId.hashCode();
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        int schoolId = this.schoolId;
        int userId = this.userId;
        String assessmentId = this.assessmentId;
        StringBuilder builder = new StringBuilder();
        builder.append("DbFavouriteAssessment(id=");
        builder.append(rowId);
        builder.append(", schoolid=");
        builder.append(schoolId);
        builder.append(", userid=");
        builder.append(userId);
        builder.append(", assessmentid=");
        builder.append(assessmentId);
        builder.append(')');
        return builder.toString();
    }
}
