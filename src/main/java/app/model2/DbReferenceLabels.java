/*
 * Pairs an int id with two required strings: an internal name and a display name. No method
 * changes a field after construction. equals and hashCode both use all three fields, so two labels
 * with the same id but different display names are unequal.
 */
package app.model2;

import kotlin.jvm.internal.Intrinsics;

public final class DbReferenceLabels {
    private int id;
    private String internalName;
    private String displayName;

    /**
     * A null for either name throws from checkNotNullParameter, and internalName is checked first.
     */
    public DbReferenceLabels(int id, String internalName, String displayName) {
        Intrinsics.checkNotNullParameter(internalName, "internalName");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        this.id = id;
        this.internalName = internalName;
        this.displayName = displayName;
    }

    public final int getId() {
        return this.id;
    }

    public final String getInternalName() {
        return this.internalName;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DbReferenceLabels)) {
            return false;
        } else {
            DbReferenceLabels other = (DbReferenceLabels)o;
            // id is compared first, so rows with different ids are rejected without any string
            // comparison.
            if (this.id != other.id) {
                return false;
            } else if (!Intrinsics.areEqual(this.internalName, other.internalName)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.displayName, other.displayName);
            }
        }
    }

    @Override
    public int hashCode() {
        // For example, id 1 with names "a" and "b" gives (1*31+97)*31+98 = 4066.
        return (this.id * 31 + this.internalName.hashCode()) * 31 + this.displayName.hashCode();
    }

    @Override
    public String toString() {
        return "DbReferenceLabels(id=" + this.id + ", internalName=" + this.internalName + ", displayName=" + this.displayName + ")";
    }
}
