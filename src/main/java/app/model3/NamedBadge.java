/*
 * Holds five mutable values, four ints and a label string that is never null. The main constructor
 * checks the string and stores its name parameter as label. The other two constructors fill in
 * zeros or an empty string and delegate to it. level and rank have no setters, and no equals or
 * hashCode is declared, so two instances with equal fields are still unequal.
 */
package app.model3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NamedBadge {
    private int level;
    private int count;
    private int version;
    private String label;
    private int rank;

    public NamedBadge(int level, int count, int version, String name, int rank) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.level = level;
        this.count = count;
        this.version = version;
        this.label = name;
        this.rank = rank;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public NamedBadge() {
        this(0, 0, 0, null, 0, 0x1f, null);
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public NamedBadge(int level, int count, int version, String name, int rank, int defaultsMask,
                      DefaultConstructorMarker marker) {
        // Bits follow parameter order: 0x1 level, 0x2 count, 0x4 version, 0x8 name, 0x10 rank. For
        // example, mask 0x6 with (4, 5, 6, "x", 7) yields level 4, count 0, version 0, label "x"
        // and rank 7.
        this((defaultsMask & 0x1) != 0 ? 0 : level,
                (defaultsMask & 0x2) != 0 ? 0 : count,
                (defaultsMask & 0x4) != 0 ? 0 : version,
                (defaultsMask & 0x8) != 0 ? "" : name,
                (defaultsMask & 0x10) != 0 ? 0 : rank);
    }

    public final int getRank() {
        return this.rank;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setLabel(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.label = str;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final void setVersion(int i) {
        this.version = i;
    }

}
