/*
 * Holds one row of stored filter data tied to a school and a user, with the filter itself kept as
 * one string. Equality and hashing cover all four fields. After construction only schoolId, userId
 * and filterObject can be changed. The six-argument constructor puts defaults in place of the
 * arguments flagged in a bit mask, then delegates to the four-argument constructor, which rejects
 * a null filterObject.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbFilters {

    private int id;

    private int schoolId;

    private int userId;

    /**
     * Never null, because the constructor and the setter both reject null. hashCode relies on this
     * when it calls filterObject.hashCode() without a null check.
     */
    private String filterObject;

    public final String getFilterObject() {
        return this.filterObject;
    }

    public final void setFilterObject(String filterObject) {
        Intrinsics.checkNotNullParameter(filterObject, "<set-?>");
        this.filterObject = filterObject;
    }

    public DbFilters(int id, int schoolId, int userId, String filterObject) {
        // The check runs before any field is assigned, so a null argument stops construction at
        // this point.
        Intrinsics.checkNotNullParameter(filterObject, "filter_object");
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.filterObject = filterObject;
    }

    public final int getId() {
        return this.id;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final int getUserId() {
        return this.userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DbFilters)) {
            return false;
        } else {
            DbFilters other = (DbFilters)o;
            if (this.id != other.id) {
                return false;
            } else if (this.schoolId != other.schoolId) {
                return false;
            } else if (this.userId != other.userId) {
                return false;
            } else {
                return Intrinsics.areEqual(this.filterObject, other.filterObject);
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and int overflow wraps. For
        // example, id 1, schoolId 2, userId 3 and filter "a" give ((1*31+2)*31+3)*31+97 = 31903.
        return ((this.id * 31 + this.schoolId) * 31 + this.userId) * 31 + this.filterObject.hashCode();
    }

    @Override
    public String toString() {
        // The labels schoolid, userid and filter_object are spelled differently from the Java
        // field names, so a log search must use these spellings.
        return "DbFilters(id=" + this.id + ", schoolid=" + this.schoolId + ", userid=" + this.userId + ", filter_object=" + this.filterObject + ")";
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public DbFilters() {
        // Mask 0xf sets bits 1, 2, 4 and 8, so all four arguments are replaced and the null string
        // becomes "" before the null check runs.
        this(0, 0, 0, null, 0xf, null);
    }

    // Fills in defaults for the arguments whose bit is set in mask
    public DbFilters(int id, int schoolId, int userId, String filterObject, int mask, DefaultConstructorMarker marker) {
        // Each bit maps to one parameter: 1 is id, 2 is schoolId, 4 is userId and 8 is
        // filterObject. A clear bit keeps the passed value, so passing null with bit 8 clear fails
        // the check in the delegated constructor. The marker argument is ignored.
        this((mask & 1) != 0 ? 0 : id,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? "" : filterObject);
    }

    /**
     * Changing schoolId or userId changes hashCode, so an instance held as a key in a hash-based
     * collection should not be changed this way.
     */
    public final void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }
}
