/*
 * Holds one filter row for a school and user, with the filter itself stored as a non-null string
 * in filterObject. The four-argument constructor assigns everything after rejecting a null filter,
 * and the other constructors feed it zeros and an empty string. The filter string can be read
 * through getFilterObject or getEtag and replaced with setFilterObject. equals, hashCode and
 * toString use the row id, both ids and the filter string.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChildFilter {
    /**
     * Only a constructor sets it, since there is no setter.
     */
    private int rowId;
    private int schoolId;
    private int userId;
    @NotNull
    private String filterObject;

    public ChildFilter(int rowId, int schoolId, int userId,@NotNull String filterObject) {
        Intrinsics.checkNotNullParameter(filterObject, "filter_object");
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.filterObject = filterObject;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public ChildFilter() {
        // 0xf sets all four bits, so the null filter becomes an empty string before the null
        // check.
        this(0, 0, 0, null, 0xf, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public ChildFilter(int rowId, int schoolId, int userId, String filterObject, int mask, DefaultConstructorMarker marker) {
        // Mask 8 keeps the three given ids and uses an empty filter string, the same filter value
        // the no-argument constructor gives.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? "" : filterObject);
    }

    @NotNull
    public final String getFilterObject() {
        return this.filterObject;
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

    public final void setFilterObject(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.filterObject = value;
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
        } else if (!(other instanceof ChildFilter)) {
            return false;
        } else {
            ChildFilter that = (ChildFilter)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (this.schoolId != that.schoolId) {
                return false;
            } else if (this.userId != that.userId) {
                return false;
            } else {
                return Intrinsics.areEqual(this.filterObject, that.filterObject);
            }
        }
    }

    public int hashCode() {
        // With rowId 0, schoolId 1 and userId 2, the int part is (0*31+1)*31+2 = 33. The result is
        // then 33*31 plus the filter string's hash, wrapping on overflow.
        return ((this.rowId * 31 + this.schoolId) * 31 + this.userId) * 31 + this.filterObject.hashCode();
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        int schoolId = this.schoolId;
        int userId = this.userId;
        String filterObject = this.filterObject;
        StringBuilder builder = new StringBuilder();
        builder.append("DbChildFilters(id=");
        builder.append(rowId);
        builder.append(", schoolid=");
        builder.append(schoolId);
        builder.append(", userid=");
        builder.append(userId);
        builder.append(", filter_object=");
        builder.append(filterObject);
        builder.append(')');
        return builder.toString();
    }

    /** The name ValdeLorActivity reads the filter query (for example "&id=3,5") by. */
    public final String getEtag() {
        // Reads the same field as getFilterObject, so setFilterObject changes what this returns.
        return this.filterObject;
    }
}
