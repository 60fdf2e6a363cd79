/*
 * Keeps two process-wide caches keyed by a ValueRange owner: pending tags and parents, and owner
 * tags, parents and styles. Each setter drops its cache when given a different owner, then stores
 * the given object by reference and raises a flag. Each getter returns the stored value only for
 * an equal owner. The ready checks need every flag of one cache plus the styles flag, so the
 * setters may be called in any order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.model.ValueRange;

/**
 * Provide application scoped access to cached values.
 */
public final class UserSessionStore {
    /**
     * This is the only instance, since the constructor is private; its methods all act on the
     * static fields below.
     */
    public static final UserSessionStore instance = new UserSessionStore();

    /**
     * The Set flags, not emptiness, record what was supplied: an empty JSONObject stored by a
     * setter still counts as set.
     */
    private static boolean pendingTagsSet = false;
    private static boolean pendingParentsSet = false;
    private static ValueRange pendingOwner;
    private static JSONObject pendingTags = new JSONObject();
    private static JSONObject pendingParents = new JSONObject();
    private static int pendingTagCount = 0;

    private static boolean ownerTagsSet = false;
    private static boolean ownerParentsSet = false;
    private static boolean stylesSet = false;
    private static JSONObject ownerTags = new JSONObject();
    private static JSONObject ownerParents = new JSONObject();
    private static List styles = new ArrayList<>();
    private static ValueRange owner;
    private static int ownerTagCount = 0;

    private UserSessionStore() {

    }

    /**
     * Get if pending tags, pending parents and styles are all present for the owner.
     */
    public boolean isPendingReady(ValueRange forOwner) {
        if (Intrinsics.areEqual(pendingOwner, forOwner)) {
            // stylesSet is owner-side state. clearPending leaves it alone, and it reflects
            // whichever owner last called setOwnerStyles, not forOwner.
            return pendingTagsSet && pendingParentsSet && stylesSet;
        }
        return false;
    }

    /**
     * Get if all parts of the owner cache are present.
     */
    public boolean isOwnerReady(ValueRange forOwner) {
        if (Intrinsics.areEqual(owner, forOwner)) {
            // Example: setOwnerTags, setOwnerParents and setOwnerStyles all called for A make this
            // true for A and false for any B not equal to A.
            return ownerTagsSet && ownerParentsSet && stylesSet;
        }
        return false;
    }

    /**
     * Empty all pending information.
     */
    public void clearPending() {
        pendingTags = new JSONObject();
        pendingParents = new JSONObject();
        pendingTagsSet = false;
        pendingParentsSet = false;
        pendingTagCount = 0;
    }

    /**
     * Clean up the pending data collection if it's just changing owner.
     */
    public void resetPendingIfChanged(ValueRange userIdentifier) {
        // Intrinsics.areEqual is null-safe, so while pendingOwner is still null, a null argument
        // counts as the same owner and nothing is cleared. clearPending does not reset
        // pendingOwner.
        if (Intrinsics.areEqual(pendingOwner, userIdentifier)) {
            return;
        }
        clearPending();
    }

    /**
     * Clear out all owner data.
     */
    public void clearOwner() {
        ownerTags = new JSONObject();
        ownerParents = new JSONObject();
        styles = new ArrayList<>();
        ownerTagsSet = false;
        ownerParentsSet = false;
        stylesSet = false;
        ownerTagCount = 0;
    }

    /**
     * Clear up the current owner data if it's for a different owner.
     */
    public void clearOwnerIfChanged(ValueRange userIdentifier) {
        if (Intrinsics.areEqual(owner, userIdentifier)) {
            return;
        }
        clearOwner();
    }

    public int getOwnerTagCount(ValueRange forOwner) {
        // For another owner the result is 0, and the other getters return new empty objects, so
        // writes into those never reach the cache. For the matching owner they return the stored
        // object itself, so changes made through it are seen by later readers.
        if (!Intrinsics.areEqual(owner, forOwner)) return 0;
        return ownerTagCount;
    }

    public JSONObject getPendingParents(ValueRange forOwner) {
        if (!Intrinsics.areEqual(pendingOwner, forOwner)) return new JSONObject();
        return pendingParents;
    }

    public JSONObject getPendingTags(ValueRange forOwner) {
        if (!Intrinsics.areEqual(pendingOwner, forOwner)) return new JSONObject();
        return pendingTags;
    }

    public JSONObject getOwnerParents(ValueRange forOwner) {
        if (!Intrinsics.areEqual(owner, forOwner)) return new JSONObject();
        return ownerParents;
    }

    public List getOwnerStyles(ValueRange forOwner) {
        if (!Intrinsics.areEqual(owner, forOwner)) return new ArrayList<>();
        return styles;
    }

    public JSONObject getOwnerTags(ValueRange forOwner) {
        if (!Intrinsics.areEqual(owner, forOwner)) return new JSONObject();
        return ownerTags;
    }

    /**
     * Example: setPendingTags(tags, A) then setPendingParents(p, B) clears A's tags. After that,
     * getPendingTags(B) yields an empty object, and isPendingReady(B) stays false until tags are
     * set for B.
     */
    public void setPendingParents(JSONObject parents, ValueRange forOwner) {
        resetPendingIfChanged(forOwner);
        pendingOwner = forOwner;
        pendingParents = parents;
        pendingParentsSet = true;
    }

    public void setPendingTags(JSONObject tags, ValueRange forOwner) {
        resetPendingIfChanged(forOwner);
        pendingOwner = forOwner;
        pendingTags = tags;
        pendingTagsSet = true;
        // The count is taken once here, so keys added later through the stored JSONObject do not
        // change it. A null tags throws at this call after the fields above have already been
        // assigned.
        pendingTagCount = tags.length();
    }

    public int getPendingTagCount(ValueRange forOwner) {
        if (!Intrinsics.areEqual(pendingOwner, forOwner)) return 0;
        return pendingTagCount;
    }

    public void setOwnerParents(JSONObject parents, ValueRange forOwner) {
        clearOwnerIfChanged(forOwner);
        owner = forOwner;
        ownerParents = parents;
        ownerParentsSet = true;
    }

    /**
     * The parameter shadows the static field, hence the class-qualified assignment.
     */
    public void setOwnerStyles(List styles, ValueRange forOwner) {
        clearOwnerIfChanged(forOwner);
        owner = forOwner;
        UserSessionStore.styles = styles;
        stylesSet = true;
    }

    public void setOwnerTags(JSONObject tags, ValueRange forOwner) {
        clearOwnerIfChanged(forOwner);
        owner = forOwner;
        ownerTags = tags;
        ownerTagsSet = true;
        // Example: tags with three keys for A give getOwnerTagCount(A) = 3. A later owner setter
        // called for B clears the cache, so the count for B reads 0 until tags are set again.
        ownerTagCount = tags.length();
    }
}
