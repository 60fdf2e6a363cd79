/*
 * Three selection states, Idle, Selected and Hidden, with their entries cached once.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SelectionState {
    Idle,
    Selected,
    Hidden;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
