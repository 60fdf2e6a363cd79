/*
 * Holds one recently used filter for a school and a user, stored as a readable string, a raw
 * string and a selected flag. The constructor and both string setters reject null, so both strings
 * can be hashed directly. Equality covers all six fields, so toggling selected makes an object
 * unequal to its earlier state. The mask constructor puts 0, "" or false in place of flagged
 * arguments and delegates to the six-argument constructor.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbRecentFilters {
    private int id;

    private int schoolId;

    private int userId;

    /**
     * Set separately from rawFilter, and nothing in this class keeps the two strings consistent
     * with each other.
     */
    private String readableFilter;

    private String rawFilter;

    private boolean selected;

    public DbRecentFilters(
            int id,
            int schoolId,
            int userId,
            String readableFilter,
            String rawFilter,
            boolean selected) {
        // The checks run before any assignment and in argument order, so a null readableFilter is
        // reported even when rawFilter is also null.
        Intrinsics.checkNotNullParameter(readableFilter, "readable_filter");
        Intrinsics.checkNotNullParameter(rawFilter, "raw_filter");
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.readableFilter = readableFilter;
        this.rawFilter = rawFilter;
        this.selected = selected;
    }

    public final int getId() {
        return this.id;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final String getReadableFilter() {
        return this.readableFilter;
    }

    public final String getRawFilter() {
        return this.rawFilter;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DbRecentFilters)) {
            return false;
        } else {
            DbRecentFilters other = (DbRecentFilters)o;
            if (this.id != other.id) {
                return false;
            } else if (this.schoolId != other.schoolId) {
                return false;
            } else if (this.userId != other.userId) {
                return false;
            } else if (!Intrinsics.areEqual(this.readableFilter, other.readableFilter)) {
                return false;
            } else if (!Intrinsics.areEqual(this.rawFilter, other.rawFilter)) {
                return false;
            } else {
                // selected is compared last, after all the other fields have matched.
                return this.selected == other.selected;
            }
        }
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public int hashCode() {
        // Folds the other five fields with multiplier 31, then multiplies once more to leave room
        // for selected, which is added at the end.
        int result = ((((this.id * 31 + this.schoolId) * 31 + this.userId) * 31 + this.readableFilter.hashCode()) * 31 + this.rawFilter.hashCode()) * 31;
        byte selectedHash;
        // selected contributes 1 or 0, so two rows that differ only in selected have hashes
        // exactly one apart.
        if (this.selected) {
            selectedHash = 1;
        } else {
            selectedHash = 0;
        }

        return result + selectedHash;
    }

    @Override
    public String toString() {
        // The labels schoolid, userid, readable_filter and raw_filter differ from the Java field
        // names.
        return "DbRecentFilters(id=" + this.id + ", schoolid=" + this.schoolId + ", userid=" + this.userId + ", readable_filter=" + this.readableFilter + ", raw_filter=" + this.rawFilter + ", selected=" + this.selected + ")";
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public DbRecentFilters() {
        // 0x3f is 63, which covers all six arguments: false replaces selected, and "" replaces
        // both null strings.
        this(0, 0, 0, null, null, false, 0x3f, null);
    }

    // Fills in defaults for the arguments whose bit is set in mask
    public DbRecentFilters(int id, int schoolId, int userId, String readableFilter, String rawFilter, boolean selected, int mask, DefaultConstructorMarker marker) {
        // Mask bit 32 controls selected; with that bit clear, the passed boolean is kept.
        this((mask & 1) != 0 ? 0 : id,
                (mask & 2) != 0 ? 0 : schoolId,
                (mask & 4) != 0 ? 0 : userId,
                (mask & 8) != 0 ? "" : readableFilter,
                (mask & 16) != 0 ? "" : rawFilter,
                (mask & 32) != 0 ? false : selected);
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setReadableFilter(String readableFilter) {
        Intrinsics.checkNotNullParameter(readableFilter, "<set-?>");
        this.readableFilter = readableFilter;
    }

    public final void setRawFilter(String rawFilter) {
        Intrinsics.checkNotNullParameter(rawFilter, "<set-?>");
        this.rawFilter = rawFilter;
    }

    /**
     * Changes the results of both equals and hashCode for this instance.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
