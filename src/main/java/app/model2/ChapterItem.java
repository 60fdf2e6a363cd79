/*
 * Holds one db_users_can_receive_push_notifications row as a plain mutable record. The
 * six-argument constructor stores each int in declaration order, the no-arg constructor sets all
 * six to 0, and setters overwrite their field without checks.
 */
package app.model2;

/**
 * A row of db_users_can_receive_push_notifications.
 */
public final class ChapterItem {
    private int id;
    private int schoolId;
    private int userId;
    /**
     * The three permission-style fields are ints rather than booleans, so a caller can store any
     * value in them; the defaults give 0.
     */
    private int canReceivePushNotifications;
    private int permissionFromYou;
    private int namePermissionFromYou;

    /**
     * All six parameters are ints, so the compiler cannot catch arguments passed in the wrong
     * order. For example, ChapterItem(1, 2, 3, 1, 0, 0) gives id 1, school 2, user 3 and
     * canReceivePushNotifications 1.
     */
    public ChapterItem(int id, int schoolId, int userId, int canReceivePushNotifications, int permissionFromYou, int namePermissionFromYou) {
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.canReceivePushNotifications = canReceivePushNotifications;
        this.permissionFromYou = permissionFromYou;
        this.namePermissionFromYou = namePermissionFromYou;
    }

    public ChapterItem() {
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

    public final int getCanReceivePushNotifications() {
        return this.canReceivePushNotifications;
    }

    public final void setCanReceivePushNotifications(int value) {
        this.canReceivePushNotifications = value;
    }

    public final int getPermissionFromYou() {
        return this.permissionFromYou;
    }

    public final void setPermissionFromYou(int value) {
        this.permissionFromYou = value;
    }

    public final int getNamePermissionFromYou() {
        return this.namePermissionFromYou;
    }

    public final void setNamePermissionFromYou(int value) {
        this.namePermissionFromYou = value;
    }
}
