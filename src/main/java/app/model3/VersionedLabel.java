/*
 * Holds four ints and a label that is never null; the constructor checks its name parameter and
 * stores it as label. The mask constructor and the no-argument constructor substitute zero or an
 * empty string and then delegate to it. rank and level have no setters, and no equals or hashCode
 * is declared, so equality is identity.
 */
package app.model3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VersionedLabel {
    private int count;
    private int level;
    private String label;
    private int rank;
    private int version;

    public VersionedLabel(int rank, int count, int version, String name, int level) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.rank = rank;
        this.count = count;
        this.version = version;
        this.label = name;
        this.level = level;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public VersionedLabel() {
        this(0, 0, 0, null, 0, 0x1f, null);
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public VersionedLabel(int rank, int count, int version, String name, int level, int defaultsMask,
                          DefaultConstructorMarker marker) {
        // Bit order follows this class's parameters, rank first. For example, mask 0x11 with (1,
        // 2, 3, "x", 5) yields rank 0, count 2, version 3, label "x" and level 0.
        this((defaultsMask & 0x1) != 0 ? 0 : rank,
                (defaultsMask & 0x2) != 0 ? 0 : count,
                (defaultsMask & 0x4) != 0 ? 0 : version,
                (defaultsMask & 0x8) != 0 ? "" : name,
                (defaultsMask & 0x10) != 0 ? 0 : level);
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getVersion() {
        return this.version;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setVersion(int i) {
        this.version = i;
    }

    public final void setLabel(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.label = str;
    }

    public final void setCount(int i) {
        this.count = i;
    }
}
