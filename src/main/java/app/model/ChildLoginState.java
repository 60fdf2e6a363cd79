/*
 * Holds the mutable, serializable state of a child's login: a first name, a child id and a count
 * of remaining attempts, each read and written through plain getters and setters. The first name
 * starts as an empty string, and its setter rejects null, so it is never null. Both ints start at
 * zero.
 */
package app.model;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/*
The state of login by a child
*/

public final class ChildLoginState implements Serializable {
    public ChildLoginState() {
        this.childFirstName = "";
    }

    private String childFirstName;
    private int childId;
    private int remainingAttempts;

    public final String getChildFirstName() {
        return this.childFirstName;
    }

    public final int getChildId() {
        return this.childId;
    }

    public final int getRemainingAttempts() {
        return this.remainingAttempts;
    }

    public final void setChildFirstName(String childFirstName) {
        // checkNotNullParameter throws on a null argument, so the empty-string default is replaced
        // only by a non-null name.
        Intrinsics.checkNotNullParameter(childFirstName, "<set-?>");
        this.childFirstName = childFirstName;
    }

    public final void setChildId(int childId) {
        this.childId = childId;
    }

    /**
     * The value is stored as given, and nothing here bounds it by MAX_ATTEMPTS or by zero.
     */
    public final void setRemainingAttempts(int remainingAttempts) {
        this.remainingAttempts = remainingAttempts;
    }

    public static final Companion Companion = new Companion(null);

    public static final int MAX_ATTEMPTS = 8;

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
