/*
 * Holds one tag row for a school and user, carrying two version strings, etag and flagsEtag, next
 * to its row id. All state passes through the five-argument constructor, which throws on a null
 * etag or flagsEtag; the other constructors supply zeros and empty strings. Every field but the
 * row id has a setter. Equality, hashing and the text form each use all five fields in declaration
 * order.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AssessmentTag {
    /**
     * Fixed after construction, since no setter exists.
     */
    private int rowId;
    private int schoolId;
    private int userId;
    @NotNull
    private String etag;
    @NotNull
    private String flagsEtag;

    public AssessmentTag(int rowId, int schoolId, int userId,@NotNull String etag,@NotNull String flagsEtag) {
        // Both checks run before any field is assigned, so a rejected call never yields a partly
        // filled object.
        Intrinsics.checkNotNullParameter(etag, "etag");
        Intrinsics.checkNotNullParameter(flagsEtag, "flagsEtag");
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.etag = etag;
        this.flagsEtag = flagsEtag;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public AssessmentTag() {
        // 0x1f sets all five mask bits, so both null strings become empty before the checks see
        // them.
        this(0, 0, 0, null, null, 0x1f, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public AssessmentTag(int rowId, int schoolId, int userId, String etag, String flagsEtag, int mask, DefaultConstructorMarker marker) {
        // Bit 16 is the last argument, flagsEtag. Mask 24 (8 plus 16) empties both version strings
        // while keeping the three given ids.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? "" : etag,
                (mask & 16) != 0 ? "" : flagsEtag);
    }

    @NotNull
    public final String getEtag() {
        return this.etag;
    }

    @NotNull
    public final String getFlagsEtag() {
        return this.flagsEtag;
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

    public final void setFlagsEtag(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.flagsEtag = value;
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
        } else if (!(other instanceof AssessmentTag)) {
            return false;
        } else {
            AssessmentTag that = (AssessmentTag)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (this.schoolId != that.schoolId) {
                return false;
            } else if (this.userId != that.userId) {
                return false;
            } else if (!Intrinsics.areEqual(this.etag, that.etag)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.flagsEtag, that.flagsEtag);
            }
        }
    }

    public int hashCode() {
        // Two tags whose etags match but whose flagsEtag differs are unequal. They usually hash
        // differently too, because flagsEtag is the last term folded in.
        return (((this.rowId * 31 + this.schoolId) * 31 + this.userId) * 31 + this.etag.hashCode()) * 31 + this.flagsEtag.hashCode();
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        int schoolId = this.schoolId;
        int userId = this.userId;
        String etag = this.etag;
        String flagsEtag = this.flagsEtag;
        StringBuilder builder = new StringBuilder();
        builder.append("DbAssessmentTags(id=");
        builder.append(rowId);
        builder.append(", schoolid=");
        builder.append(schoolId);
        builder.append(", userid=");
        builder.append(userId);
        builder.append(", etag=");
        builder.append(etag);
        builder.append(", flagsEtag=");
        builder.append(flagsEtag);
        builder.append(')');
        return builder.toString();
    }
}
