package app.model;

import h5.EnumEntries;
import h5.EnumEntriesKt;

public enum SelectionState {
    Idle,
    Selected,
    Hidden;

    /**
     * Entries list built once from values(), in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
