/*
 * A mutable record of one user's progress in a course, built empty and filled through setters.
 * name and title start as "", and status starts at 1. equals and hashCode use only schoolId,
 * userId, courseId, title, progress, lastUpdated and enrolled, so id, name and status never affect
 * comparison. Any setter on one of those seven fields changes the hash, so an instance should not
 * be changed while it is stored in a hash-based collection.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbUserProgress {

    private int id;

    private int schoolId;

    private int userId;

    private int courseId;

    /**
     * Starts as "" and stays non-null through its setter, but takes no part in equality.
     */
    private String name = "";

    private long lastUpdated;

    private String title = "";

    private int progress;

    /**
     * Starts at 1 and, like name, is left out of equality.
     */
    private int status = 1;

    private int enrolled;
    /**
     * A compile-time constant copied into callers, so changing it requires recompiling them.
     */
    public static final int limit = 8;

    /**
     * The single shared instance of the Companion class, which has no members.
     */
    public static final DbUserProgress.Companion companion = new DbUserProgress.Companion((DefaultConstructorMarker)null);

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final int getCourseId() {
        return this.courseId;
    }

    public final void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final long getLastUpdated() {
        return this.lastUpdated;
    }

    public final void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getEnrolled() {
        return this.enrolled;
    }

    public final void setEnrolled(int enrolled) {
        this.enrolled = enrolled;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the seven values into an array and hashes it the way Arrays.hashCode
        // does, so argument order matters. The list matches the fields equals compares.
        return java.util.Objects.hash(this.schoolId, this.userId, this.courseId, this.title, this.progress, this.lastUpdated, this.enrolled);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null and for any other type.
        if (o != null && o instanceof DbUserProgress) {
            DbUserProgress other = (DbUserProgress)o;
            // title is compared with Intrinsics.areEqual and the rest as primitives, with
            // lastUpdated compared as a long.
            if (other.schoolId == this.schoolId && other.userId == this.userId && other.courseId == this.courseId && Intrinsics.areEqual(other.title, this.title) && other.progress == this.progress && other.lastUpdated == this.lastUpdated && other.enrolled == this.enrolled) {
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
