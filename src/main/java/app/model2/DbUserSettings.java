/*
 * A mutable settings record for a user and course, built empty and filled through setters, with
 * title and description starting as "". equals and hashCode compare only title, description, state
 * and active. Records for different users, categories or courses, or with different priority or
 * level, count as equal when those four fields match. A HashSet of these keeps at most one entry
 * for each combination of title, description, state and active.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbUserSettings {

    private int id;

    private int userId;

    private int categoryId;

    private int courseId;

    /**
     * A plain int with no range enforced, and part of equality.
     */
    private int state;

    /**
     * Also an unchecked int, and also part of equality.
     */
    private int active;

    private String title = "";

    private String description = "";

    private int priority;

    private int level;

    /**
     * A compile-time constant copied into callers, so changing it requires recompiling them.
     */
    public static final int limit = 8;

    public static final DbUserSettings.Companion companion = new DbUserSettings.Companion((DefaultConstructorMarker)null);

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public final int getCourseId() {
        return this.courseId;
    }

    public final void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getActive() {
        return this.active;
    }

    public final void setActive(int active) {
        this.active = active;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals uses, title first. For example, title "a",
        // description "b", state 1 and active 0 give ((97*31+98)*31+1)*31+0 = 2983936.
        return ((this.title.hashCode() * 31 + this.description.hashCode()) * 31 + this.state) * 31 + this.active;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof DbUserSettings) {
            DbUserSettings other = (DbUserSettings)o;
            // id, userId, categoryId, courseId, priority and level play no part here. The two
            // strings are compared through Intrinsics.areEqual, and state and active as
            // primitives.
            if (Intrinsics.areEqual(other.title, this.title) && Intrinsics.areEqual(other.description, this.description) && other.state == this.state && other.active == this.active) {
                return true;
            }
        }

        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
