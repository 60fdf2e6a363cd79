/*
 * Holds one permissions record as four mutable values, three ints and a non-null string, with
 * equality by value. The four-argument constructor is the one that checks the string and stores
 * the fields. The mask constructor and the no-argument constructor replace chosen arguments with
 * zero or an empty string and then delegate to it. equals, hashCode and toString read all four
 * fields, and id has no setter, so it keeps its constructed value.
 */
package app.model3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbPermissions {
    private int id;
    private String permissionsObject;
    private int schoolId;
    private int userId;

    public final String getPermissionsObject() {
        return this.permissionsObject;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final int getUserId() {
        return this.userId;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public DbPermissions() {
        this(0, 0, 0, null, 0xf, null);
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public DbPermissions(int id, int schoolId, int userId, String permissionsObject, int defaultsMask,
                         DefaultConstructorMarker marker) {
        // Example: (5, 7, 9, null, 0x8, null) keeps 5, 7 and 9 and swaps the null string for an
        // empty one, so the not-null check in the next constructor passes. With bit 0x8 clear, a
        // null string makes that check throw.
        this((defaultsMask & 0x1) != 0 ? 0 : id,
                (defaultsMask & 0x2) != 0 ? 0 : schoolId,
                (defaultsMask & 0x4) != 0 ? 0 : userId,
                (defaultsMask & 0x8) != 0 ? "" : permissionsObject);
    }

    public DbPermissions(int id, int schoolId, int userId, String permissionsObject) {
        Intrinsics.checkNotNullParameter(permissionsObject, "permissionsObject");
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.permissionsObject = permissionsObject;
    }

    public final int getId() {
        return this.id;
    }

    public final void setPermissionsObject(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.permissionsObject = str;
    }

    public final void setSchoolId(int i) {
        this.schoolId = i;
    }

    public final void setUserId(int i) {
        this.userId = i;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DbPermissions)) return false;
        DbPermissions that = (DbPermissions) other;
        if (this.id != that.id) return false;
        if (this.schoolId != that.schoolId) return false;
        if (this.userId != that.userId) return false;
        if (!Intrinsics.areEqual(this.permissionsObject, that.permissionsObject)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the factor 31 in int arithmetic, which wraps silently on overflow.
        // For id 1, schoolId 2, userId 3 and string "a" (hash 97) the steps give 1, 33, 1026 and
        // then 31903. The setters change three of the hashed fields, so an instance's hash changes
        // when they are called.
        int result = this.id;
        result = result * 31 + this.schoolId;
        result = result * 31 + this.userId;
        result = result * 31 + this.permissionsObject.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DbPermissions(id=" + this.id + ", schoolId=" + this.schoolId + ", userId=" + this.userId + ", permissionsObject=" + this.permissionsObject + ")";
    }
}
