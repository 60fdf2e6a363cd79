/*
 * Holds one named flag row: a row id, an int enable value and a non-null feature name. The
 * three-argument constructor rejects a null name and assigns all fields. The other two
 * constructors fill in zeros and an empty name. The enable value is a plain int that this class
 * never limits to 0 or 1, and equals, hashCode and toString use all three fields.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeatureFlag {
    private int rowId;
    /**
     * Defaults to 0; the constructor and setEnable both accept any int.
     */
    private int enable;
    @NotNull
    private String featureName;

    public FeatureFlag(int rowId, int enable,@NotNull String featureName) {
        Intrinsics.checkNotNullParameter(featureName, "featureName");
        this.rowId = rowId;
        this.enable = enable;
        this.featureName = featureName;
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public FeatureFlag() {
        // Mask 7 is binary 111, setting all three bits, so the result is 0, 0 and an empty name.
        this(0, 0, null, 7, null);
    }

    // Uses the default value for every argument whose bit is set in mask.
    public FeatureFlag(int rowId, int enable, String featureName, int mask, DefaultConstructorMarker marker) {
        // Mask 4 keeps rowId and enable but uses an empty feature name.
        this((mask & 1) != 0 ? 0 : rowId,
                (mask & 2) != 0 ? 0 : enable,
                (mask & 4) != 0 ? "" : featureName);
    }

    public final int getEnable() {
        return this.enable;
    }

    @NotNull
    public final String getFeatureName() {
        return this.featureName;
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final void setEnable(int value) {
        this.enable = value;
    }

    public final void setFeatureName(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.featureName = value;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FeatureFlag)) {
            return false;
        } else {
            FeatureFlag that = (FeatureFlag)other;
            if (this.rowId != that.rowId) {
                return false;
            } else if (this.enable != that.enable) {
                return false;
            } else {
                return Intrinsics.areEqual(this.featureName, that.featureName);
            }
        }
    }

    public int hashCode() {
        // With rowId 2 and enable 1, the int part is 2*31+1 = 63. The result is then 63*31 plus
        // the name's hash.
        return (this.rowId * 31 + this.enable) * 31 + this.featureName.hashCode();
    }

    @NotNull
    public String toString() {
        int rowId = this.rowId;
        int enable = this.enable;
        String featureName = this.featureName;
        StringBuilder builder = new StringBuilder();
        builder.append("DbFeatureFlags(id=");
        builder.append(rowId);
        builder.append(", enable=");
        builder.append(enable);
        builder.append(", featureName=");
        builder.append(featureName);
        builder.append(')');
        return builder.toString();
    }
}
