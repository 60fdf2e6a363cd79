/*
 * Holds one row of assessment text: a numeric row id plus non-null assessment id, title,
 * description and etag strings. The two extra constructors both route into the five-argument one,
 * which rejects null strings; the no-argument form supplies zeros and empty strings instead. Every
 * field but the row id can be replaced through setters. equals, hashCode and toString all read the
 * same five fields, so two instances are equal exactly when all five match.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AssessmentDescription {
    /**
     * No setter exists, so only a constructor sets this and it stays fixed for the object's life.
     */
    private int rowId;
    @NotNull
    private String assessmentId;
    @NotNull
    private String title;
    @NotNull
    private String description;
    @NotNull
    private String etag;

    public AssessmentDescription(int rowId,@NotNull String assessmentId,@NotNull String title,@NotNull String description,@NotNull String etag) {
        // Each check throws at once if a null reaches a string parameter, so these fields are
        // never null and hashCode can call hashCode on them without a guard.
        Intrinsics.checkNotNullParameter(assessmentId, "assessmentid");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(etag, "etag");
        this.rowId = rowId;
        this.assessmentId = assessmentId;
        this.title = title;
        this.description = description;
        this.etag = etag;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public AssessmentDescription() {
        // Mask 0x1f is 31, binary 11111, so all five bits are set. Each null here is therefore
        // replaced by 0 or an empty string before the main constructor's null checks run.
        this(0, null, null, null, null, 0x1f, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public AssessmentDescription(int rowId, String assessmentId, String title, String description, String etag, int mask, DefaultConstructorMarker marker) {
        // Bit 1 picks rowId, 2 assessmentId, 4 title, 8 description and 16 etag. For example, mask
        // 6 keeps the given rowId, description and etag but uses empty strings for assessmentId
        // and title. The marker argument is not read.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? "" : assessmentId,
                (mask & 4) != 0 ? "" : title,
                (mask & 8) != 0 ? "" : description,
                (mask & 16) != 0 ? "" : etag);
    }

    @NotNull
    public final String getAssessmentId() {
        return this.assessmentId;
    }

    @NotNull
    public final String getDescription() {
        return this.description;
    }

    @NotNull
    public final String getEtag() {
        return this.etag;
    }

    public final int getRowId() {
        return this.rowId;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setAssessmentId(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.assessmentId = value;
    }

    public final void setDescription(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.description = value;
    }

    public final void setEtag(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.etag = value;
    }

    public final void setTitle(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.title = value;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AssessmentDescription)) {
            return false;
        } else {
            AssessmentDescription that = (AssessmentDescription)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (!Intrinsics.areEqual(this.assessmentId, that.assessmentId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, that.description)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.etag, that.etag);
            }
        }
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31 in int arithmetic, which wraps
        // on overflow; with rowId 2 the first step is 2*31 = 62 plus the assessment id's hash.
        // Since setters change hashed fields, an instance changed while held in a hash set or as a
        // map key is then looked up under its new hash.
        return (((this.rowId * 31 + this.assessmentId.hashCode()) * 31 + this.title.hashCode()) * 31 + this.description.hashCode()) * 31 + this.etag.hashCode();
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        String assessmentId = this.assessmentId;
        String title = this.title;
        String description = this.description;
        String etag = this.etag;
        StringBuilder builder = new StringBuilder();
        // The printed text uses the label DbAssessmentDescriptions and lower-case field labels, so
        // anything searching this output must match these labels.
        builder.append("DbAssessmentDescriptions(id=");
        builder.append(rowId);
        builder.append(", assessmentid=");
        builder.append(assessmentId);
        builder.append(", title=");
        builder.append(title);
        builder.append(", description=");
        builder.append(description);
        builder.append(", etag=");
        builder.append(etag);
        builder.append(')');
        return builder.toString();
    }
}
