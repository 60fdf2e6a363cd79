/*
 * Holds three ints and two strings that are never null: a label and a start time, stored from the
 * name and time parameters after both are checked. The mask constructor and the no-argument
 * constructor replace chosen arguments with zero or an empty string and delegate to the checking
 * constructor. rank and level have no setters, and no equals or hashCode is declared.
 */
package app.model3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TimedItem {
    private int rank;
    private int count;
    private String label;
    private String startTime;
    private int level;

    public TimedItem(int rank, int count, String name, String time, int level) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(time, "time");
        this.rank = rank;
        this.count = count;
        this.label = name;
        this.startTime = time;
        this.level = level;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public TimedItem() {
        // Both strings are passed as null, but mask 0x1f sets all five bits, so they become empty
        // strings before the not-null checks run.
        this(0, 0, null, null, 0, 0x1f, null);
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public TimedItem(int rank, int count, String name, String time, int level, int defaultsMask,
                     DefaultConstructorMarker marker) {
        // Here bits 0x4 and 0x8 are the two strings. For example, mask 0x4 with (1, 2, null, "t",
        // 3) stores an empty label and keeps the start time "t", while the same call with mask 0
        // throws at the label check.
        this((defaultsMask & 0x1) != 0 ? 0 : rank,
                (defaultsMask & 0x2) != 0 ? 0 : count,
                (defaultsMask & 0x4) != 0 ? "" : name,
                (defaultsMask & 0x8) != 0 ? "" : time,
                (defaultsMask & 0x10) != 0 ? 0 : level);
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getRank() {
        return this.rank;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getStartTime() {
        return this.startTime;
    }

    public final void setLabel(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.label = str;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final void setStartTime(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.startTime = str;
    }


}
