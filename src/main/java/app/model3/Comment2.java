/*
 * Holds one db_comments row: a care-diary comment with its content, permissions, timestamps and
 * upload bookkeeping, all as plain mutable fields. The 31-argument constructor stores each value
 * as given, in declaration order. The no-arg constructor gives 0, false or an empty string for
 * every field except status. Each getter and setter touches only its own field, so callers must
 * keep related fields in step, such as the two parent references or the upload fields.
 */
package app.model3;

/**
 * A row of db_comments: one care-diary comment as stored on the device, with its upload state.
 */
public final class Comment2 {
    private int id;
    /**
     * The comment has two identities, a string uuid and an int commentId, which are set
     * separately. Either one may still hold its default (empty or 0) while the other is filled.
     */
    private String uuid;
    private int schoolId;
    private int userId;
    private int childId;
    private int commentId;
    /**
     * commentableId holds the id of the item commented on as an int; this class does not record
     * what kind of item that is.
     */
    private int commentableId;
    /**
     * The parent is referenced both by parentCommentId and by parentCommentUuid. Their defaults
     * are 0 and an empty string, and setting one leaves the other unchanged.
     */
    private int parentCommentId;
    private String parentCommentUuid;
    private String date;
    /**
     * author is an int id, with the display name held separately in authorName, so updating one
     * does not update the other.
     */
    private int author;
    private String authorName;
    private String comment;
    /**
     * canReply, canDelete, canLike and canSeeWhoLikes are per-comment booleans stored as given,
     * and all default to false.
     */
    private boolean canReply;
    private boolean canDelete;
    /**
     * likes is a String, not a count, so it holds the likes in whatever text form the caller
     * stores, and it is not parsed here.
     */
    private String likes;
    private boolean canLike;
    private boolean canSeeWhoLikes;
    /**
     * seen and deleted are plain booleans that default to false.
     */
    private boolean seen;
    private boolean deleted;
    /**
     * Four times are kept as text (creationAuthoredAt, updateAuthoredAt, createdAt and updatedAt)
     * and one, timestamp, as an int; none of them is parsed or compared here.
     */
    private String creationAuthoredAt;
    private String updateAuthoredAt;
    private String createdAt;
    private String updatedAt;
    /**
     * timestamp is an int, so any value given to it must fit in 32 bits.
     */
    private int timestamp;
    /**
     * updateObject is free text, kept as given, with an empty default.
     */
    private String updateObject;
    private int status;
    /**
     * operationUuid, uploadAttempts and uploadStatusMessage together hold the upload state.
     * uploadAttempts is a plain int that changes only through setUploadAttempts, and this class
     * has no increment method or upper limit for it.
     */
    private String operationUuid;
    private int uploadAttempts;
    private String uploadStatusMessage;
    /**
     * etag is stored as an opaque string, and nothing here checks it against the other fields.
     */
    private String etag;

    /**
     * The 31 parameters are positional and many share a type. For instance, swapping userId and
     * childId, or comment and authorName, still compiles and fills the wrong fields.
     */
    public Comment2(int id, String uuid, int schoolId, int userId, int childId, int commentId, int commentableId, int parentCommentId, String parentCommentUuid, String date, int author, String authorName, String comment, boolean canReply, boolean canDelete, String likes, boolean canLike, boolean canSeeWhoLikes, boolean seen, boolean deleted, String creationAuthoredAt, String updateAuthoredAt, String createdAt, String updatedAt, int timestamp, String updateObject, int status, String operationUuid, int uploadAttempts, String uploadStatusMessage, String etag) {
        this.id = id;
        this.uuid = uuid;
        this.schoolId = schoolId;
        this.userId = userId;
        this.childId = childId;
        this.commentId = commentId;
        this.commentableId = commentableId;
        this.parentCommentId = parentCommentId;
        this.parentCommentUuid = parentCommentUuid;
        this.date = date;
        this.author = author;
        this.authorName = authorName;
        this.comment = comment;
        this.canReply = canReply;
        this.canDelete = canDelete;
        this.likes = likes;
        this.canLike = canLike;
        this.canSeeWhoLikes = canSeeWhoLikes;
        this.seen = seen;
        this.deleted = deleted;
        this.creationAuthoredAt = creationAuthoredAt;
        this.updateAuthoredAt = updateAuthoredAt;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.timestamp = timestamp;
        this.updateObject = updateObject;
        this.status = status;
        this.operationUuid = operationUuid;
        this.uploadAttempts = uploadAttempts;
        this.uploadStatusMessage = uploadStatusMessage;
        this.etag = etag;
    }

    /** A comment as the server sends it (status 11, which the day's readers take) until set otherwise. */
    public Comment2() {
        // Tracing the arguments: position 27, the status, is 11; every other int is 0, every
        // boolean false and every string empty.
        this(0, "", 0, 0, 0, 0, 0, 0, "", "", 0, "", "", false, false, "", false, false, false, false, "", "", "", "", 0, "", 11, "", 0, "", "");
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(String value) {
        this.uuid = value;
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

    public final int getChildId() {
        return this.childId;
    }

    public final void setChildId(int value) {
        this.childId = value;
    }

    public final int getCommentId() {
        return this.commentId;
    }

    public final void setCommentId(int value) {
        this.commentId = value;
    }

    public final int getCommentableId() {
        return this.commentableId;
    }

    public final void setCommentableId(int value) {
        this.commentableId = value;
    }

    public final int getParentCommentId() {
        return this.parentCommentId;
    }

    public final void setParentCommentId(int value) {
        this.parentCommentId = value;
    }

    public final String getParentCommentUuid() {
        return this.parentCommentUuid;
    }

    public final void setParentCommentUuid(String value) {
        this.parentCommentUuid = value;
    }

    public final String getDate() {
        return this.date;
    }

    public final void setDate(String value) {
        this.date = value;
    }

    public final int getAuthor() {
        return this.author;
    }

    public final void setAuthor(int value) {
        this.author = value;
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final void setAuthorName(String value) {
        this.authorName = value;
    }

    public final String getComment() {
        return this.comment;
    }

    public final void setComment(String value) {
        this.comment = value;
    }

    public final boolean getCanReply() {
        return this.canReply;
    }

    public final void setCanReply(boolean value) {
        this.canReply = value;
    }

    public final boolean getCanDelete() {
        return this.canDelete;
    }

    public final void setCanDelete(boolean value) {
        this.canDelete = value;
    }

    public final String getLikes() {
        return this.likes;
    }

    /**
     * setLikes replaces the whole likes text, so adding or removing one like means building the
     * new string outside this class.
     */
    public final void setLikes(String value) {
        this.likes = value;
    }

    public final boolean getCanLike() {
        return this.canLike;
    }

    public final void setCanLike(boolean value) {
        this.canLike = value;
    }

    public final boolean getCanSeeWhoLikes() {
        return this.canSeeWhoLikes;
    }

    public final void setCanSeeWhoLikes(boolean value) {
        this.canSeeWhoLikes = value;
    }

    public final boolean getSeen() {
        return this.seen;
    }

    public final void setSeen(boolean value) {
        this.seen = value;
    }

    public final boolean getDeleted() {
        return this.deleted;
    }

    public final void setDeleted(boolean value) {
        this.deleted = value;
    }

    public final String getCreationAuthoredAt() {
        return this.creationAuthoredAt;
    }

    public final void setCreationAuthoredAt(String value) {
        this.creationAuthoredAt = value;
    }

    public final String getUpdateAuthoredAt() {
        return this.updateAuthoredAt;
    }

    public final void setUpdateAuthoredAt(String value) {
        this.updateAuthoredAt = value;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final void setCreatedAt(String value) {
        this.createdAt = value;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    public final void setUpdatedAt(String value) {
        this.updatedAt = value;
    }

    public final int getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(int value) {
        this.timestamp = value;
    }

    public final String getUpdateObject() {
        return this.updateObject;
    }

    public final void setUpdateObject(String value) {
        this.updateObject = value;
    }

    public final int getStatus() {
        return this.status;
    }

    /**
     * setStatus accepts any int with no check, and the value is not interpreted in this class.
     */
    public final void setStatus(int value) {
        this.status = value;
    }

    public final String getOperationUuid() {
        return this.operationUuid;
    }

    public final void setOperationUuid(String value) {
        this.operationUuid = value;
    }

    public final int getUploadAttempts() {
        return this.uploadAttempts;
    }

    /**
     * Setting the attempt count leaves uploadStatusMessage and status unchanged.
     */
    public final void setUploadAttempts(int value) {
        this.uploadAttempts = value;
    }

    public final String getUploadStatusMessage() {
        return this.uploadStatusMessage;
    }

    public final void setUploadStatusMessage(String value) {
        this.uploadStatusMessage = value;
    }

    public final String getEtag() {
        return this.etag;
    }

    public final void setEtag(String value) {
        this.etag = value;
    }
}
