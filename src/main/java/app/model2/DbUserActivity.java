/*
 * A mutable record of one user activity, created with the no-argument constructor and filled
 * through setters. Strings start as "" and status starts at 1. equals and hashCode compare only
 * schoolId, userId, courseId, sectionId, description, url, score, timestamp, count and rank,
 * leaving out id, name and status. So two records that differ only in id, name or status are equal
 * and hash alike, and a HashSet keeps just one of them. Every setter on a compared field changes
 * the hash.
 */
package app.model2;

import java.util.Arrays;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbUserActivity {

    private int id;

    private int schoolId;

    private int userId;

    private int courseId;

    private int sectionId;

    /**
     * Starts as "" and the setter rejects null, so name is never null, although equals ignores it.
     */
    private String name = "";

    private String description = "";

    private long timestamp;

    private String url = "";

    private int score;

    /**
     * Starts at 1, not 0. setStatus accepts any int, and equals ignores status.
     */
    private int status = 1;

    private int count;

    private int rank;

    /**
     * A compile-time constant, so other classes get the value 8 copied in at compile time and must
     * be recompiled if it changes.
     */
    public static final int limit = 8;

    /**
     * The single shared instance of the Companion class, which has no members.
     */
    public static final DbUserActivity.Companion companion = new DbUserActivity.Companion((DefaultConstructorMarker)null);

    public final int getId() {
        return this.id;
    }

    /**
     * id is excluded from equals and hashCode, so changing it never changes either result.
     */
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

    public final int getSectionId() {
        return this.sectionId;
    }

    public final void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final int getScore() {
        return this.score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode boxes each value and combines them with multiplier 31, starting from 1,
        // and timestamp is hashed as a Long. The field list matches equals exactly, so equal
        // objects always get equal hashes.
        return Arrays.hashCode(new Object[]{this.schoolId, this.userId, this.courseId, this.sectionId, this.description, this.url, this.score, this.timestamp, this.count, this.rank});
    }

    @Override
    public boolean equals(Object o) {
        // instanceof already returns false for null, so a null argument gives false.
        if (o != null && o instanceof DbUserActivity) {
            DbUserActivity other = (DbUserActivity)o;
            // description and url go through Intrinsics.areEqual, which treats two nulls as equal.
            // The other eight fields are compared as primitives.
            if (other.schoolId == this.schoolId && other.userId == this.userId && other.courseId == this.courseId && other.sectionId == this.sectionId && Intrinsics.areEqual(other.description, this.description) && Intrinsics.areEqual(other.url, this.url) && other.score == this.score && other.timestamp == this.timestamp && other.count == this.count && other.rank == this.rank) {
                return true;
            }
        }

        return false;
    }

    public static final class Companion {
        /**
         * Private no-argument constructor. The marker constructor below is the only public way in,
         * and it ignores its argument.
         */
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
