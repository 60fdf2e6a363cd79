/*
 * Holds one stored child row: row id, school id, user id, child id, a non-null childObject string,
 * a non-null etag and an int expires value. The seven-argument constructor assigns all fields
 * after null-checking the two strings, and the other two constructors feed it defaults. Setters
 * cover every field but the row id. getId and getData return the same fields as getChildId and
 * getChildObject, so code using either pair sees the same data.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Child2 {
    /**
     * No setter, so only a constructor sets it.
     */
    private int rowId;
    private int schoolId;
    private int userId;
    private int childId;
    @NotNull
    private String childObject;
    @NotNull
    private String etag;
    /**
     * An int, unlike the long expires in DraftObservation, so values beyond Integer.MAX_VALUE
     * cannot be held here; it defaults to 0.
     */
    private int expires;

    public Child2(int rowId, int schoolId, int userId, int childId,@NotNull String childObject,@NotNull String etag, int expires) {
        // A null childObject or etag throws here, so getData and getChildObject never return null.
        Intrinsics.checkNotNullParameter(childObject, "child_object");
        Intrinsics.checkNotNullParameter(etag, "etag");
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.childId = childId;
        this.childObject = childObject;
        this.etag = etag;
        this.expires = expires;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public Child2() {
        // 0x7f is 127, binary 1111111: all seven bits are set, so both null strings become empty
        // and every int becomes 0.
        this(0, 0, 0, 0, null, null, 0, 0x7f, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public Child2(int rowId, int schoolId, int userId, int childId, String childObject, String etag, int expires, int mask, DefaultConstructorMarker marker) {
        // The mask bits run 1, 2, 4, 8, 16, 32 and 64 in argument order. Mask 48 (16 plus 32)
        // keeps the four ids and expires but empties childObject and etag.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? 0 : childId,
                (mask & 16) != 0 ? "" : childObject,
                (mask & 32) != 0 ? "" : etag,
                (mask & 64) != 0 ? 0 : expires);
    }

    @NotNull
    public final String getChildObject() {
        return this.childObject;
    }

    public final int getChildId() {
        return this.childId;
    }

    @NotNull
    public final String getEtag() {
        return this.etag;
    }

    public final int getExpires() {
        return this.expires;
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

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Child2)) {
            return false;
        } else {
            Child2 that = (Child2)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (this.schoolId != that.schoolId) {
                return false;
            } else if (this.userId != that.userId) {
                return false;
            } else if (this.childId != that.childId) {
                return false;
            } else if (!Intrinsics.areEqual(this.childObject, that.childObject)) {
                return false;
            } else if (!Intrinsics.areEqual(this.etag, that.etag)) {
                return false;
            } else {
                return this.expires == that.expires;
            }
        }
    }

    public final void setChildObject(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.childObject = value;
    }

    public final void setChildId(int value) {
        this.childId = value;
    }

    public final void setEtag(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.etag = value;
    }

    public final void setExpires(int value) {
        this.expires = value;
    }

    public final void setSchoolId(int value) {
        this.schoolId = value;
    }

    public final void setUserId(int value) {
        this.userId = value;
    }

    public int hashCode() {
        // Each field after the first multiplies the running value by 31, so rowId ends up
        // multiplied by 31 six times, wrapping on overflow. expires is added last as a plain int.
        return (((((this.rowId * 31 + this.schoolId) * 31 + this.userId) * 31 + this.childId) * 31 + this.childObject.hashCode()) * 31 + this.etag.hashCode()) * 31 + this.expires;
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        int schoolId = this.schoolId;
        int userId = this.userId;
        int childId = this.childId;
        String childObject = this.childObject;
        String etag = this.etag;
        int expires = this.expires;
        StringBuilder builder = new StringBuilder();
        builder.append("DbChild(id=");
        builder.append(rowId);
        builder.append(", schoolid=");
        builder.append(schoolId);
        builder.append(", userid=");
        builder.append(userId);
        builder.append(", childid=");
        builder.append(childId);
        builder.append(", child_object=");
        builder.append(childObject);
        builder.append(", etag=");
        builder.append(etag);
        builder.append(", expires=");
        builder.append(expires);
        builder.append(')');
        return builder.toString();
    }

    // The names SleepActivity reads the child's id and stored object by.
    public final int getId() {
        return this.childId;
    }

    /**
     * Returns the same field as getChildObject, so a later setChildObject changes what this
     * returns.
     */
    public final String getData() {
        return this.childObject;
    }
}
