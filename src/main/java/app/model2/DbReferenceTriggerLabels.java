/*
 * Links a trigger id and a label id, both strings, with an int weight and its own int id. No field
 * has a setter, and equality and hashing span all four fields. Two links with the same trigger and
 * label but different weights therefore stay distinct in sets and maps.
 */
package app.model2;

import kotlin.jvm.internal.Intrinsics;

public final class DbReferenceTriggerLabels {
    private int id;
    private String triggerId;
    private String labelId;
    private int weight;

    /**
     * triggerId is checked before labelId, and either one being null aborts construction before
     * any field is set.
     */
    public DbReferenceTriggerLabels(int id, String triggerId, String labelId, int weight) {
        Intrinsics.checkNotNullParameter(triggerId, "triggerId");
        Intrinsics.checkNotNullParameter(labelId, "labelId");
        this.id = id;
        this.triggerId = triggerId;
        this.labelId = labelId;
        this.weight = weight;
    }

    public final int getId() {
        return this.id;
    }

    public final String getTriggerId() {
        return this.triggerId;
    }

    public final String getLabelId() {
        return this.labelId;
    }

    public final int getWeight() {
        return this.weight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DbReferenceTriggerLabels)) {
            return false;
        } else {
            DbReferenceTriggerLabels other = (DbReferenceTriggerLabels)o;
            // Checks id, then the two strings, then weight, returning false at the first
            // difference.
            if (this.id != other.id) {
                return false;
            } else if (!Intrinsics.areEqual(this.triggerId, other.triggerId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.labelId, other.labelId)) {
                return false;
            } else {
                return this.weight == other.weight;
            }
        }
    }

    @Override
    public int hashCode() {
        // For example, id 1, triggerId "a", labelId "b" and weight 2 give ((1*31+97)*31+98)*31+2 =
        // 126048.
        return ((this.id * 31 + this.triggerId.hashCode()) * 31 + this.labelId.hashCode()) * 31 + this.weight;
    }

    @Override
    public String toString() {
        return "DbReferenceTriggerLabels(id=" + this.id + ", triggerId=" + this.triggerId + ", labelId=" + this.labelId + ", weight=" + this.weight + ")";
    }
}
