/*
 * Holds a trigger as an int id with an internal name and a display name, both required to be
 * non-null. No method changes a field after construction, and equals and hashCode both use all
 * three fields. The class has the same shape as DbReferenceLabels, but instances of the two
 * classes never compare equal, because each equals checks its own type.
 */
package app.model2;

import kotlin.jvm.internal.Intrinsics;

public final class DbReferenceTriggers {
    private int id;
    private String internalName;
    private String displayName;

    /**
     * internalName is checked before displayName, and either one being null stops construction.
     */
    public DbReferenceTriggers(int id, String internalName, String displayName) {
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
        } else if (!(o instanceof DbReferenceTriggers)) {
            return false;
        } else {
            DbReferenceTriggers other = (DbReferenceTriggers)o;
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
        // For example, id 2 with names "a" and "a" gives (2*31+97)*31+97 = 5026.
        return (this.id * 31 + this.internalName.hashCode()) * 31 + this.displayName.hashCode();
    }

    @Override
    public String toString() {
        return "DbReferenceTriggers(id=" + this.id + ", internalName=" + this.internalName + ", displayName=" + this.displayName + ")";
    }
}
