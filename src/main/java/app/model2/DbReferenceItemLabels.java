/*
 * Links an int item id to a string label id with an int weight, under its own id. No method
 * changes a field after construction, and equals and hashCode cover all four fields, so an
 * instance keeps the same hash while it is a key. The constructor rejects a null labelId.
 */
package app.model2;

import kotlin.jvm.internal.Intrinsics;

public final class DbReferenceItemLabels {
    private int id;
    private int itemId;
    private String labelId;
    private int weight;

    public DbReferenceItemLabels(int id, int itemId, String labelId, int weight) {
        Intrinsics.checkNotNullParameter(labelId, "labelId");
        this.id = id;
        this.itemId = itemId;
        this.labelId = labelId;
        this.weight = weight;
    }

    public final int getId() {
        return this.id;
    }

    public final int getItemId() {
        return this.itemId;
    }

    public final String getLabelId() {
        return this.labelId;
    }

    public final int getWeight() {
        return this.weight;
    }

    /**
     * Checks the two ints before the string and the weight last, stopping at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DbReferenceItemLabels)) {
            return false;
        } else {
            DbReferenceItemLabels other = (DbReferenceItemLabels)o;
            if (this.id != other.id) {
                return false;
            } else if (this.itemId != other.itemId) {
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
        // For example, id 1, itemId 2, labelId "a" and weight 5 give ((1*31+2)*31+97)*31+5 =
        // 34725.
        return ((this.id * 31 + this.itemId) * 31 + this.labelId.hashCode()) * 31 + this.weight;
    }

    @Override
    public String toString() {
        // The labels match the Java field names, unlike the older row classes in this package.
        return "DbReferenceItemLabels(id=" + this.id + ", itemId=" + this.itemId + ", labelId=" + this.labelId + ", weight=" + this.weight + ")";
    }
}
