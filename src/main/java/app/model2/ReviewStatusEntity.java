/*
 * Holds one db_user_review_status row as a mutable record of six ints. The full constructor copies
 * them in order, the no-arg constructor makes every field 0, and setters replace fields with no
 * checks. Keeping likesCount and lastLikedTimestamp in step is therefore up to the caller.
 */
package app.model2;

/**
 * A row of db_user_review_status: how often the app review was offered and liked.
 */
public final class ReviewStatusEntity {
    private int id;
    private int schoolId;
    private int userId;
    /**
     * This field is a counter, but it changes only through setLikesCount, because the class has no
     * increment method.
     */
    private int likesCount;
    /**
     * Both timestamps are ints, unlike Session's long expiry, so any value given to them must fit
     * in 32 bits; the default is 0.
     */
    private int lastOfferedTimestamp;
    private int lastLikedTimestamp;

    public ReviewStatusEntity(int id, int schoolId, int userId, int likesCount, int lastOfferedTimestamp, int lastLikedTimestamp) {
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.likesCount = likesCount;
        this.lastOfferedTimestamp = lastOfferedTimestamp;
        this.lastLikedTimestamp = lastLikedTimestamp;
    }

    public ReviewStatusEntity() {
        this(0, 0, 0, 0, 0, 0);
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final void setSchoolId(int value) {
        this.schoolId = value;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setUserId(int value) {
        this.userId = value;
    }

    public final int getLikesCount() {
        return this.likesCount;
    }

    public final void setLikesCount(int value) {
        this.likesCount = value;
    }

    public final int getLastOfferedTimestamp() {
        return this.lastOfferedTimestamp;
    }

    public final void setLastOfferedTimestamp(int value) {
        this.lastOfferedTimestamp = value;
    }

    public final int getLastLikedTimestamp() {
        return this.lastLikedTimestamp;
    }

    public final void setLastLikedTimestamp(int value) {
        this.lastLikedTimestamp = value;
    }
}
