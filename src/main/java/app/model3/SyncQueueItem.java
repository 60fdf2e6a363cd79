/*
 * Represents one queue record as thirty-one mutable fields: ints, booleans and fifteen strings
 * that are never null. The primary constructor checks every string and then assigns each field.
 * The mask constructor and the no-argument constructor only pick values and delegate to it, and
 * copy() builds a new instance through it with rowId reset to zero. Most fields have setters, and
 * the String setters repeat the not-null check. archived, etag and the two relativeAccess
 * timestamps have no setters, so they keep their constructed values. getSortKey joins the entry
 * date and time into one string.
 */
package app.model3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SyncQueueItem {

    /**
     * Created once when the class initializes. The nested Companion declares no fields or methods,
     * so this instance carries no state.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * A static final int set from a constant, so Java inlines its value into every class that
     * reads it at compile time. Changing it means recompiling those readers.
     */
    public static final int LIMIT = 8;



    private String actionableType;

    private String additionalInfo;
    private int attemptCount;
    private boolean archived;
    private int batchId;
    private String createdAt;
    private String creationAuthoredAt;
    private boolean dirty;
    private String entryDate;
    private String entryDetail;
    private String entryTime;
    private int errorCode;
    private String etag;
    private boolean hidden;
    private boolean locked;
    private int rowId;
    private String operationUuid;
    private int ownerId;
    private boolean pinned;
    private int priority;
    private int retryCount;
    private String relativeAccessAuthoredAt;
    private String relativeAccessChangedAt;
    private int revision;
    private int sortOrder;
    private boolean synced;
    private String updateAuthoredAt;
    private String updatedAt;
    private int uploadAttempts;
    private String uploadStatusMessage;
    private String uuid;

    /**
     * Parameters are in a different order from the field declarations, and date and time land in
     * entryDate and entryTime. Any change to this list must be mirrored in the mask constructor,
     * the no-argument constructor and copy(), which each pass all thirty-one values by position.
     */
    public SyncQueueItem(int rowId,
                         String uuid,
                         int ownerId,
                         int revision,
                         int attemptCount,
                         int priority,
                         int retryCount,
                         int errorCode,
                         boolean synced,
                         boolean dirty,
                         boolean archived,
                         String date,
                         String time,
                         String actionableType,
                         String additionalInfo,
                         String entryDetail,
                         String creationAuthoredAt,
                         String updateAuthoredAt,
                         String relativeAccessAuthoredAt,
                         String relativeAccessChangedAt,
                         String createdAt,
                         String updatedAt,
                         boolean pinned,
                         boolean hidden,
                         boolean locked,
                         int sortOrder,
                         int batchId,
                         String operationUuid,
                         int uploadAttempts,
                         String uploadStatusMessage,
                         String etag) {
        // Intrinsics.checkNotNullParameter runs for all fifteen String parameters, each paired with its parameter
        // name, before any field is assigned. The int and boolean parameters get no such call.
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(actionableType, "actionableType");
        Intrinsics.checkNotNullParameter(additionalInfo, "additionalInfo");
        Intrinsics.checkNotNullParameter(entryDetail, "entryDetail");
        Intrinsics.checkNotNullParameter(creationAuthoredAt, "creationAuthoredAt");
        Intrinsics.checkNotNullParameter(updateAuthoredAt, "updateAuthoredAt");
        Intrinsics.checkNotNullParameter(relativeAccessAuthoredAt, "relativeAccessAuthoredAt");
        Intrinsics.checkNotNullParameter(relativeAccessChangedAt, "relativeAccessChangedAt");
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        Intrinsics.checkNotNullParameter(updatedAt, "updatedAt");
        Intrinsics.checkNotNullParameter(operationUuid, "operationUuid");
        Intrinsics.checkNotNullParameter(uploadStatusMessage, "uploadStatusMessage");
        Intrinsics.checkNotNullParameter(etag, "etag");
        // Fields are assigned only after every check has passed, so a null string throws before
        // any state is written.
        this.rowId = rowId;
        this.uuid = uuid;
        this.ownerId = ownerId;
        this.revision = revision;
        this.attemptCount = attemptCount;
        this.priority = priority;
        this.retryCount = retryCount;
        this.errorCode = errorCode;
        this.synced = synced;
        this.dirty = dirty;
        this.archived = archived;
        this.entryDate = date;
        this.entryTime = time;
        this.actionableType = actionableType;
        this.additionalInfo = additionalInfo;
        this.entryDetail = entryDetail;
        this.creationAuthoredAt = creationAuthoredAt;
        this.updateAuthoredAt = updateAuthoredAt;
        this.relativeAccessAuthoredAt = relativeAccessAuthoredAt;
        this.relativeAccessChangedAt = relativeAccessChangedAt;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.pinned = pinned;
        this.hidden = hidden;
        this.locked = locked;
        this.sortOrder = sortOrder;
        this.batchId = batchId;
        this.operationUuid = operationUuid;
        this.uploadAttempts = uploadAttempts;
        this.uploadStatusMessage = uploadStatusMessage;

        this.etag = etag;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public SyncQueueItem(int rowId,
                         String uuid,
                         int ownerId,
                         int revision,
                         int attemptCount,
                         int priority,
                         int retryCount,
                         int errorCode,
                         boolean synced,
                         boolean dirty,
                         boolean archived,
                         String date,
                         String time,
                         String actionableType,
                         String additionalInfo,
                         String entryDetail,
                         String creationAuthoredAt,
                         String updateAuthoredAt,
                         String relativeAccessAuthoredAt,
                         String relativeAccessChangedAt,
                         String createdAt,
                         String updatedAt,
                         boolean pinned,
                         boolean hidden,
                         boolean locked,
                         int sortOrder,
                         int batchId,
                         String operationUuid,
                         int uploadAttempts,
                         String uploadStatusMessage,
                         String etag,
                         int defaultsMask,
                         DefaultConstructorMarker marker) {
        // Bit n of defaultsMask covers the parameter at position n counted from zero, from 0x1 for
        // rowId through 0x40000000 for etag, so the top bit is never read. Example: mask 0x1802 is
        // 0x2 + 0x800 + 0x1000, which turns uuid, date and time into empty strings and keeps the
        // other twenty-eight arguments. A null passed in a string slot whose bit is clear fails
        // the not-null check in the primary constructor.
        this(
                (defaultsMask & 0x1) != 0 ? 0 : rowId,
                (defaultsMask & 0x2) != 0 ? "" : uuid,
                (defaultsMask & 0x4) != 0 ? 0 : ownerId,
                (defaultsMask & 0x8) != 0 ? 0 : revision,
                (defaultsMask & 0x10) != 0 ? 0 : attemptCount,
                (defaultsMask & 0x20) != 0 ? 0 : priority,
                (defaultsMask & 0x40) != 0 ? 0 : retryCount,
                (defaultsMask & 0x80) != 0 ? 0 : errorCode,
                (defaultsMask & 0x100) != 0 ? false : synced,
                (defaultsMask & 0x200) != 0 ? false : dirty,
                (defaultsMask & 0x400) != 0 ? false : archived,
                (defaultsMask & 0x800) != 0 ? "" : date,
                (defaultsMask & 0x1000) != 0 ? "" : time,
                (defaultsMask & 0x2000) != 0 ? "" : actionableType,
                (defaultsMask & 0x4000) != 0 ? "" : additionalInfo,
                (defaultsMask & 0x8000) != 0 ? "" : entryDetail,
                (defaultsMask & 0x10000) != 0 ? "" : creationAuthoredAt,
                (defaultsMask & 0x20000) != 0 ? "" : updateAuthoredAt,
                (defaultsMask & 0x40000) != 0 ? "" : relativeAccessAuthoredAt,
                (defaultsMask & 0x80000) != 0 ? "" : relativeAccessChangedAt,
                (defaultsMask & 0x100000) != 0 ? "" : createdAt,
                (defaultsMask & 0x200000) != 0 ? "" : updatedAt,
                (defaultsMask & 0x400000) != 0 ? false : pinned,
                (defaultsMask & 0x800000) != 0 ? false : hidden,
                (defaultsMask & 0x1000000) != 0 ? false : locked,
                (defaultsMask & 0x2000000) != 0 ? 0 : sortOrder,
                (defaultsMask & 0x4000000) != 0 ? 0 : batchId,
                (defaultsMask & 0x8000000) != 0 ? "" : operationUuid,
                (defaultsMask & 0x10000000) != 0 ? 0 : uploadAttempts,
                (defaultsMask & 0x20000000) != 0 ? "" : uploadStatusMessage,
                (defaultsMask & 0x40000000) != 0 ? "" : etag
        );
    }

    /**
     * Passes as literals the same values the mask constructor yields with all thirty-one bits set
     * (0x7fffffff), so no mask is evaluated.
     */
    public SyncQueueItem() {
        this(0, "", 0, 0, 0, 0, 0, 0, false, false, false, "", "", "", "", "", "", "", "", "", "", "",
                false, false, false, 0, 0, "", 0, "", "");
    }

    /**
     * Builds a new instance through the primary constructor with rowId forced to zero and every
     * other field read from this one. The strings are shared references, which String immutability
     * makes harmless. The not-null checks run again and pass, because each string field got its
     * value through a checked constructor or setter. No equals is declared, so the copy and the
     * original are never equal to each other.
     */
    public final SyncQueueItem copy() {
        return new SyncQueueItem(
                0, // rowId
                this.uuid,
                this.ownerId,
                this.revision,
                this.attemptCount,
                this.priority,
                this.retryCount,
                this.errorCode,
                this.synced,
                this.dirty,
                this.archived,
                this.entryDate,
                this.entryTime,
                this.actionableType,
                this.additionalInfo,
                this.entryDetail,
                this.creationAuthoredAt,
                this.updateAuthoredAt,
                this.relativeAccessAuthoredAt,
                this.relativeAccessChangedAt,
                this.createdAt,
                this.updatedAt,
                this.pinned,
                this.hidden,
                this.locked,
                this.sortOrder,
                this.batchId,
                this.operationUuid,
                this.uploadAttempts,
                this.uploadStatusMessage,
                this.etag
        );
    }

    public final String getActionableType() {
        return this.actionableType;
    }

    public final String getAdditionalInfo() {
        return this.additionalInfo;
    }

    public final int getAttemptCount() {
        return this.attemptCount;
    }

    public final int getBatchId() {
        return this.batchId;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final String getCreationAuthoredAt() {
        return this.creationAuthoredAt;
    }

    public final String getEntryDate() {
        return this.entryDate;
    }

    public final String getEntryDetail() {
        return this.entryDetail;
    }

    public final String getEntryTime() {
        return this.entryTime;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getEtag() {
        return this.etag;
    }

    public final String getOperationUuid() {
        return this.operationUuid;
    }

    public final int getOwnerId() {
        return this.ownerId;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getRelativeAccessAuthoredAt() {
        return this.relativeAccessAuthoredAt;
    }

    public final String getRelativeAccessChangedAt() {
        return this.relativeAccessChangedAt;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final int getRevision() {
        return this.revision;
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final String getUpdateAuthoredAt() {
        return this.updateAuthoredAt;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    public final int getUploadAttempts() {
        return this.uploadAttempts;
    }

    public final String getUploadStatusMessage() {
        return this.uploadStatusMessage;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final boolean isArchived() {
        return this.archived;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final boolean isSynced() {
        return this.synced;
    }

    public final void setActionableType(String str) {
        // Like every String setter here, rejects null under the placeholder name <set-?> before
        // assigning, which keeps the field non-null for getSortKey and copy().
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.actionableType = str;
    }

    public final void setAdditionalInfo(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.additionalInfo = str;
    }

    public final void setAttemptCount(int i) {
        this.attemptCount = i;
    }

    public final void setBatchId(int i) {
        this.batchId = i;
    }

    public final void setCreatedAt(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.createdAt = str;
    }

    public final void setCreationAuthoredAt(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.creationAuthoredAt = str;
    }

    public final void setDirty(boolean z) {
        this.dirty = z;
    }

    public final void setEntryDate(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.entryDate = str;
    }

    public final void setEntryDetail(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.entryDetail = str;
    }

    public final void setEntryTime(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.entryTime = str;
    }

    public final void setErrorCode(int i) {
        this.errorCode = i;
    }

    public final void setHidden(boolean z) {
        this.hidden = z;
    }

    public final void setLocked(boolean z) {
        this.locked = z;
    }

    public final void setOperationUuid(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.operationUuid = str;
    }

    public final void setOwnerId(int i) {
        this.ownerId = i;
    }

    public final void setPinned(boolean z) {
        this.pinned = z;
    }

    public final void setPriority(int i) {
        this.priority = i;
    }

    public final void setRetryCount(int i) {
        this.retryCount = i;
    }

    public final void setRevision(int i) {
        this.revision = i;
    }

    /**
     * After construction, this is the only way to change rowId. A result of copy() keeps rowId 0
     * until this is called.
     */
    public final void setRowId(int i) {
        this.rowId = i;
    }

    public final void setSortOrder(int i) {
        this.sortOrder = i;
    }

    public final void setSynced(boolean z) {
        this.synced = z;
    }

    public final void setUpdateAuthoredAt(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.updateAuthoredAt = str;
    }

    public final void setUpdatedAt(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.updatedAt = str;
    }

    public final void setUploadAttempts(int i) {
        this.uploadAttempts = i;
    }

    public final void setUploadStatusMessage(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.uploadStatusMessage = str;
    }

    /**
     * copy() carries uuid and operationUuid over unchanged, so a copy shares both with its
     * original until this setter or setOperationUuid gives it new ones.
     */
    public final void setUuid(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.uuid = str;
    }


    /**
     * Declares no members beyond its two constructors. The public one takes a marker it does not
     * read and delegates to the private one, which does nothing.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /** The order the care-diary lists sort entries by: the entry's date, then its time. */
    public final String getSortKey() {
        // Joins date and time with one space. For example, date "d" and time "t" give "d t", and
        // with both fields empty the key is a single space. Comparing keys as strings orders by
        // date first only if every entryDate has the same length.
        return this.entryDate + " " + this.entryTime;
    }
}
